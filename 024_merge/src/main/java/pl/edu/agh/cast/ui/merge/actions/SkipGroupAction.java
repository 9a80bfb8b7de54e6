/*
 * Toggles the skipped flag of the group selected in the preview through the page's merge
 * configuration. The text, tooltip and image are computed on every call from the current selection
 * instead of being set once.
 */
package pl.edu.agh.cast.ui.merge.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.ui.merge.dialog.components.MergePreviewComposite;
import pl.edu.agh.cast.ui.merge.dialog.page.MergeConfigurationPage;
import pl.edu.agh.cast.ui.merge.util.ImageProvider;
import pl.edu.agh.cast.ui.merge.util.Messages;

/**
 * Skips the group selected in the preview, so that its members stay separate elements, or stops
 * skipping it when it is skipped already. Its text and image follow the selected group.
 */
public class SkipGroupAction extends Action {

	private final MergeConfigurationPage page;

	private final MergePreviewComposite previewComposite;

	public SkipGroupAction(MergeConfigurationPage page, MergePreviewComposite previewComposite) {
		this.page = page;
		this.previewComposite = previewComposite;
	}

	/**
	 * False when nothing is selected, so the text and image fall back to the skip variants.
	 */
	private boolean isSelectionSkipped() {
		MergeGroup group = this.previewComposite.getSelection();
		return group != null && group.isSkipped();
	}

	@Override
	public String getText() {
		return isSelectionSkipped() ? Messages.SkipGroupAction_DontSkipGroup : Messages.SkipGroupAction_SkipGroup;
	}

	@Override
	public String getToolTipText() {
		// Mirrors the text so both flip together when the selection changes.
		return getText();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		// A new descriptor is created on each call from the current selection.
		return ImageDescriptor.createFromImage(isSelectionSkipped() ? ImageProvider.REVERT_SKIP : ImageProvider.SKIP);
	}

	@Override
	public boolean isEnabled() {
		return this.previewComposite.getSelection() != null;
	}

	@Override
	public void run() {
		// Precondition: a group is selected, which isEnabled requires.
		MergeGroup group = this.previewComposite.getSelection();
		this.page.getMergeConfiguration().setGroupIsSkipped(group, !group.isSkipped());
	}

}
