/*
 * Contract for a merge dialog page: it builds its widgets, takes the initial and later
 * MergeConfiguration, and reacts to being shown, being completed, or having its group calculation
 * canceled.
 */
package pl.edu.agh.cast.ui.merge.dialog.page;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.ui.merge.config.MergeConfiguration;

public interface IMergePage {

	/**
	 * Executed after configuration change.
	 * @param configuration
	 */
	public void configurationChanged(MergeConfiguration configuration);

	public void pageShown();

	public void groupsCalculationCanceled();

	public boolean pageComplete();

	public Composite getContent();

	public String getTitle();

	public Composite createContent(Composite parent);

	public void revealInitialConfiguration(MergeConfiguration mergeConfiguration);
}
