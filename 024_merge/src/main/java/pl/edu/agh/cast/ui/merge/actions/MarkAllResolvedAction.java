package pl.edu.agh.cast.ui.merge.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeGroupState;
import pl.edu.agh.cast.ui.merge.config.MergeConfiguration;
import pl.edu.agh.cast.ui.merge.dialog.components.MergePreviewComposite;
import pl.edu.agh.cast.ui.merge.dialog.page.MergeConfigurationPage;
import pl.edu.agh.cast.ui.merge.util.ImageProvider;
import pl.edu.agh.cast.ui.merge.util.Messages;

/**
 * Marks the conflicts of every conflicted, not skipped group as resolved, keeping the values
 * currently chosen. Enabled while unresolved conflicts remain.
 */
public class MarkAllResolvedAction extends Action {

	private final MergeConfigurationPage page;

	public MarkAllResolvedAction(MergeConfigurationPage page, MergePreviewComposite previewComposite) {
		super(Messages.MarkAllResolvedAction_MarkAllResolved, ImageDescriptor.createFromImage(ImageProvider.RESOLVED_MANY));
		setToolTipText(Messages.MarkAllResolvedAction_MarkAllResolved);
		this.page = page;
	}

	@Override
	public boolean isEnabled() {
		return this.page.getMergeConfiguration().getActualConflictsCount() > 0;
	}

	@Override
	public void run() {
		MergeConfiguration configuration = this.page.getMergeConfiguration();
		this.page.getDialog().startProgressBar(false, Messages.MarkAllResolvedAction_ResolvingConflicts);
		for (MergeGroup group : configuration.getFilteredGroups()) {
			if (group.getState() == MergeGroupState.CONFLICTED && !group.isSkipped()) {
				MarkResolvedAction.markResolved(configuration, group);
			}
		}
		this.page.getDialog().stopProgressBar();
		// Stopping restores the enabled states saved at start, so the dialog state is set again.
		this.page.conflictsCountChanged(configuration.getActualConflictsCount());
	}

}
