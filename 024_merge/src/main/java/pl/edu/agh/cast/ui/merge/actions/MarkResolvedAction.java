package pl.edu.agh.cast.ui.merge.actions;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeGroupState;
import pl.edu.agh.cast.ui.merge.config.MergeConfiguration;
import pl.edu.agh.cast.ui.merge.dialog.components.MergePreviewComposite;
import pl.edu.agh.cast.ui.merge.dialog.page.MergeConfigurationPage;
import pl.edu.agh.cast.ui.merge.util.ImageProvider;
import pl.edu.agh.cast.ui.merge.util.Messages;

/**
 * Marks every conflicted property of the group selected in the preview as resolved, keeping the
 * value currently chosen for it. Enabled while that group is conflicted and not skipped.
 */
public class MarkResolvedAction extends Action {

	private final MergeConfigurationPage page;

	private final MergePreviewComposite previewComposite;

	public MarkResolvedAction(MergeConfigurationPage page, MergePreviewComposite previewComposite) {
		super(Messages.MarkResolvedAction_MarkAllPropertiesValid, ImageDescriptor.createFromImage(ImageProvider.RESOLVED));
		setToolTipText(Messages.MarkResolvedAction_MarkAllPropertiesValid);
		this.page = page;
		this.previewComposite = previewComposite;
	}

	@Override
	public boolean isEnabled() {
		MergeGroup group = this.previewComposite.getSelection();
		return group != null && !group.isSkipped() && group.getState() == MergeGroupState.CONFLICTED;
	}

	@Override
	public void run() {
		markResolved(this.page.getMergeConfiguration(), this.previewComposite.getSelection());
	}

	/**
	 * Sets each conflicted result of the group to RESOLVED with its current element, through the
	 * configuration, so that its listeners see each change.
	 */
	static void markResolved(MergeConfiguration configuration, MergeGroup group) {
		for (Map.Entry<String, Pair<IElement, MergeElementState>> entry : new ArrayList<>(group.getResult().entrySet())) {
			if (entry.getValue().getSecond() == MergeElementState.CONFLICTED) {
				configuration.setGroupResult(group, entry.getKey(), entry.getValue().getFirst(), MergeElementState.RESOLVED);
			}
		}
	}

}
