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
 * Selects in the preview the next group that is or was conflicted, or is skipped, wrapping around
 * at the end. Enabled while such a group other than the selected one exists.
 */
public class NextConflictNavigationAction extends Action {

	private final MergeConfigurationPage page;

	private final MergePreviewComposite previewComposite;

	public NextConflictNavigationAction(MergeConfigurationPage page, MergePreviewComposite previewComposite) {
		super(Messages.NextConflictNavigationAction_NextConflict, ImageDescriptor.createFromImage(ImageProvider.NEXT));
		setToolTipText(Messages.NextConflictNavigationAction_NextConflict);
		this.page = page;
		this.previewComposite = previewComposite;
	}

	private MergeGroup resolveNext() {
		return ConflictedGroupsIterator.getNext(this.page.getMergeConfiguration().getFilteredGroups(),
				this.previewComposite.getSelection());
	}

	@Override
	public boolean isEnabled() {
		MergeGroup next = resolveNext();
		return next != null && next != this.previewComposite.getSelection();
	}

	@Override
	public void run() {
		this.previewComposite.setSelection(resolveNext());
	}

}
