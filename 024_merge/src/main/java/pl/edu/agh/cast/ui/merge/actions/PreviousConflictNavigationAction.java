package pl.edu.agh.cast.ui.merge.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.ui.merge.dialog.components.MergePreviewComposite;
import pl.edu.agh.cast.ui.merge.dialog.page.MergeConfigurationPage;
import pl.edu.agh.cast.ui.merge.util.ConflictedGroupsIterator;
import pl.edu.agh.cast.ui.merge.util.ImageProvider;
import pl.edu.agh.cast.ui.merge.util.Messages;

/**
 * Selects in the preview the previous group that is or was conflicted, or is skipped, wrapping around
 * at the start. Enabled while such a group other than the selected one exists.
 */
public class PreviousConflictNavigationAction extends Action {

	private final MergeConfigurationPage page;

	private final MergePreviewComposite previewComposite;

	public PreviousConflictNavigationAction(MergeConfigurationPage page, MergePreviewComposite previewComposite) {
		super(Messages.PreviousConflictNavigationAction_PreviousConflict, ImageDescriptor.createFromImage(ImageProvider.PREVIOUS));
		setToolTipText(Messages.PreviousConflictNavigationAction_PreviousConflict);
		this.page = page;
		this.previewComposite = previewComposite;
	}

	private MergeGroup resolvePrevious() {
		return ConflictedGroupsIterator.getPrevious(this.page.getMergeConfiguration().getFilteredGroups(),
				this.previewComposite.getSelection());
	}

	@Override
	public boolean isEnabled() {
		MergeGroup previous = resolvePrevious();
		return previous != null && previous != this.previewComposite.getSelection();
	}

	@Override
	public void run() {
		this.previewComposite.setSelection(resolvePrevious());
	}

}
