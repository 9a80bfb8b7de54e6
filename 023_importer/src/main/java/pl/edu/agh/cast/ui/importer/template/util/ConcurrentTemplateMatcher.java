/*
 * Matches the combo's templates against the configured input and reports the outcome as matcher
 * events. matchConcurrently passes the config's stream holder and tokenizer, plus the given
 * monitor, to TemplateCombo.matchTemplates. It then switches to the display thread to stop the
 * progress bar and fire either the cancelled or the finished event. The progress dialog, config
 * and event methods come from AbstractConcurrentMatcher, and getProgressMessage supplies the text
 * shown while matching.
 */
package pl.edu.agh.cast.ui.importer.template.util;

import java.util.Objects;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.ui.common.dialog.ProgressDialog;
import pl.edu.agh.cast.ui.importer.common.TemplateCombo;
import pl.edu.agh.cast.ui.importer.init.ImportInitConfig;
import pl.edu.agh.cast.ui.importer.util.AbstractConcurrentMatcher;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.ConcurrentAdaptedProgressMonitor;

/**
 * <p>
 * Utility class for concurrent template matching. Extends
 * {@link AbstractConcurrentMatcher}
 * </p>
 * 
 */
public class ConcurrentTemplateMatcher extends AbstractConcurrentMatcher {

	private final TemplateCombo templateCombo;

	/**
	 * See {@link ConcurrentTemplateMatcher}
	 * 
	 * @param templateCombo
	 *            combo whose templates are matched, must not be null
	 */
	public ConcurrentTemplateMatcher(ProgressDialog progressDialog,
			TemplateCombo templateCombo, ImportInitConfig config) {
		super(progressDialog, config);
		// A null combo fails here with NullPointerException rather than later inside
		// matchConcurrently.
		this.templateCombo = Objects.requireNonNull(templateCombo);
	}

	/**
	 * @see AbstractConcurrentMatcher#matchConcurrently(ConcurrentAdaptedProgressMonitor)
	 */
	@Override
	protected void matchConcurrently(final ConcurrentAdaptedProgressMonitor monitor) {
		templateCombo.matchTemplates(getConfig().resolveStreamHolder(),
				monitor, getConfig().getTokenizer());

		// Stopping the progress bar and notifying listeners are UI work, so they run through
		// syncExec, which blocks this thread until they finish.
		CastApplication.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				getProgressDialog().stopProgressBar();

				// Cancellation is read from the same monitor that matchTemplates used; a normal
				// finish fires the event with null.
				if (monitor.isCanceled()) {
					fireMatchingCancelledEvent();
				} else {
					fireMatchingFinishedEvent(null);
				}
			}
		});
	}

	/**
	 * @see AbstractConcurrentMatcher#getProgressMessage()
	 */
	@Override
	protected String getProgressMessage() {
		return Messages.StrategyChooseComposite_MatchingTemplates;
	}
}
