/*
 * A modal dialog for choosing and configuring a filter. A scrolled FilterTypeComposite on the left
 * lists filter types, a MainFilterComposite on the right shows the editor for the selected type,
 * and a FilterStatisticsComposite below it shows the match count or an error. Type-change events
 * from the list swap the editor. Events from the editor update the statistics strip and decide
 * whether OK is enabled. After the dialog closes, getFilter returns the filter of the last
 * selected reference.
 */
package pl.edu.agh.cast.filter.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.registry.FilterReference;
import pl.edu.agh.cast.filter.util.Messages;

/**
 * A modal dialog for creating a new filter. Creates two subcomposite objects -
 * filter selection composite and filter definition composite and handles
 * communication between everything...
 * 
 */
public class NewFilterDialog extends Dialog {

	private Iterable<Object> values;
	private MainFilterComposite filterComposite;
	private PropertyType propertyType;
	private int filterTypeCompositeWidth;
	private String titleLabel;

	/**
	 * The resize flag is added to the inherited shell style. The values and property type are
	 * passed on to the filter editors and the type list.
	 */
	public NewFilterDialog(Shell parentShell, String titleLabel, PropertyType propertyType, Iterable<Object> values) {
		super(parentShell);
		this.setShellStyle(getShellStyle() | SWT.RESIZE);
		this.values = values;
		this.propertyType = propertyType;
		this.titleLabel = titleLabel;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// The first column holds the type list, which spans two rows. The second column holds the
		// editor on top and the statistics strip beneath it.
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 5;
		composite.setLayout(layout);

		ScrolledComposite ftScrollComposite = new ScrolledComposite(composite,
				SWT.V_SCROLL | SWT.H_SCROLL);
		final FilterTypeComposite filterTypeComposite = new FilterTypeComposite(
				ftScrollComposite, SWT.NONE, propertyType);
		ftScrollComposite.setContent(filterTypeComposite);
		// The scrolled content gets an explicit size because this ScrolledComposite does not use
		// the expand flags, so content without a size would not show.
		filterTypeComposite.setSize(filterTypeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		GridData data = new GridData();
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		// The column width comes from the type list's getMaxWidth, so the list column is sized to
		// that value rather than to a fixed number.
		this.filterTypeCompositeWidth = filterTypeComposite.getMaxWidth();
		data.widthHint = filterTypeCompositeWidth;
		data.verticalSpan = 2;

		ftScrollComposite.setLayoutData(data);

		data = new GridData();
		data.grabExcessVerticalSpace = true;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.widthHint = 300;
		data.heightHint = 150;

		ScrolledComposite fScrollComposite = new ScrolledComposite(composite,
				SWT.V_SCROLL | SWT.H_SCROLL);
		filterComposite = new MainFilterComposite(fScrollComposite, SWT.NONE);

		fScrollComposite.setContent(filterComposite);
		// The expand flags make the editor fill the viewport. The 300x150 hints set the initial
		// size of this cell.
		fScrollComposite.setExpandHorizontal(true);
		fScrollComposite.setExpandVertical(true);
		fScrollComposite.setLayoutData(data);

		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = false;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.END;
		data.heightHint = 23;

		final FilterStatisticsComposite filterStatComposite = new FilterStatisticsComposite(composite, SWT.NONE);
		filterStatComposite.setLayoutData(data);

		filterTypeComposite
				.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(final PropertyChangeEvent evt) {
						if ("FilterTypeComposite.filterTypeChanged".equals(evt
								.getPropertyName())) {
							FilterReference filterRef = (FilterReference) evt
									.getNewValue();
							// Each type change disables OK and shows the incorrect-configuration
							// message until the editor reports otherwise. A reference with no
							// composite name leaves the previous editor visible while OK stays
							// disabled.
							getButton(IDialogConstants.OK_ID).setEnabled(false);
							filterStatComposite.setErrorMessage(Messages.DefaultFilterComposite_IncorrectFilterConfiguration);
							if (filterRef.getFilterCompositeName() != null){
								filterComposite.changeFilterComposite(filterRef, values);
								// The content is resized to the new top editor's preferred size so
								// the scrollbars match it.
								filterComposite.setSize(filterComposite.getPreferredSizeOfTopComponent());
							}
						}
					}
				});

		filterComposite
				.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(final PropertyChangeEvent evt) {
						if ("FilterComposite.FilterMatchingStarted".equals(evt
								.getPropertyName())) {
							filterStatComposite.setMatchingInProgress();
							// The Boolean in the event decides whether OK becomes enabled when
							// matching starts.
							getButton(IDialogConstants.OK_ID).setEnabled((Boolean) evt.getNewValue());
						} else if ("FilterComposite.FilterMatchingCalculated"
								.equals(evt.getPropertyName())) {
							// The update is skipped once the strip is disposed, for example when a
							// result arrives after the dialog has closed.
							if (filterStatComposite.isDisposed() == false ){
								filterStatComposite.setMatchingElementsNo((Integer) evt
										.getNewValue());
							}
						} else if ("FilterComposite.FilterNotConfigured".equals(evt.getPropertyName())) {
							filterStatComposite.setErrorMessage((String) evt.getNewValue());
							getButton(IDialogConstants.OK_ID).setEnabled(false);
						}
					}
				});

		return composite;
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		Control buttonBar = super.createButtonBar(parent);
		// OK starts disabled. getButton works only after the superclass has created the buttons.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return buttonBar;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(
				this.titleLabel + " " + "-" + " " +
				Messages.NewFilterDialog_SetFilter
				);
		newShell.setMinimumSize(400, 270);
	}
	
	@Override
	public int open() {
		// The JFace Dialog blocks in open until it closes. Any matching job still running for the
		// shown editor is then cancelled.
		int result = super.open();
		filterComposite.cancelMatchingElementsJob();
		return result;
	}

	/**
	 * This fails the assertion in MainFilterComposite if no filter type was ever selected.
	 */
	public IFilter<?> getFilter() {
		return filterComposite.getFilter();
	}
}
