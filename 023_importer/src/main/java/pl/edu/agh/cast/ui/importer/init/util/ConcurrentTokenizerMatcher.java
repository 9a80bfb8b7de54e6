/*
 * Chooses the import tokenizer for the configured file as the concurrent matching step, behind a
 * progress dialog that cannot be cancelled. When matching returns, the progress bar stops and the
 * matching-finished event is fired on the display thread.
 */
package pl.edu.agh.cast.ui.importer.init.util;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.ImportTokenizerMatcher;
import pl.edu.agh.cast.ui.common.dialog.ProgressDialog;
import pl.edu.agh.cast.ui.importer.init.ImportInitConfig;
import pl.edu.agh.cast.ui.importer.util.AbstractConcurrentMatcher;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.ConcurrentAdaptedProgressMonitor;

public class ConcurrentTokenizerMatcher extends AbstractConcurrentMatcher {

	public ConcurrentTokenizerMatcher(ProgressDialog progressDialog, ImportInitConfig config) {
		super(progressDialog, config);
	}

	@Override
	protected void matchConcurrently(ConcurrentAdaptedProgressMonitor monitor) {
		final IImportTokenizer tokenizer = ImportTokenizerMatcher
				.match(getConfig().getFilePath());
		getProgressDialog().stopProgressBar();
		// syncExec runs the event on the SWT display thread, where widgets may be touched, and
		// this worker waits until the listeners return.
		CastApplication.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				fireMatchingFinishedEvent(tokenizer);
			}
		});
	}

	@Override
	protected boolean isProgressCancellable() {
		return false;
	}

	@Override
	protected String getProgressMessage() {
		return Messages.FileFormatComposite_AnalyzingFileContent;
	}


}
