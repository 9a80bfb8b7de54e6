/*
 * Connects the search dialog to the active CastEditor's search strategy. open checks the editor,
 * gives the dialog its supported features, builds the dialog, registers a part listener and shows
 * it. Each find event records the phrase in history, builds a request from the dialog and shows
 * the strategy's result. The open flag and the history are static, so they are shared by all
 * presenters, and closing clears the flag and removes the listener.
 */
package pl.edu.agh.cast.editor.search;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.editor.util.Messages;
import pl.edu.agh.cast.ui.util.PartListener2Adapter;

public class SearchPresenter {

	private static final int HISTORY_LENGTH = 8;

	/**
	 * Set just before the dialog opens and cleared only by onDialogCloseEvent when the shell is
	 * disposed.
	 */
	private static boolean dialogOpened = false;

	/**
	 * Newest phrase first; the filled entries always form a prefix followed by nulls, which
	 * updatePhraseComboHistory relies on.
	 */
	private static String[] searchHistory = new String[HISTORY_LENGTH];

	private IPartListener2 partListener;

	private final SearchDialog dialog;

	public static void createAndShowSearchDialog() {
		SearchDialog dialog = new SearchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		SearchPresenter presenter = new SearchPresenter(dialog);
		presenter.open();
	}

	public SearchPresenter(SearchDialog dialog) {
		if (dialog == null) {
			throw new IllegalArgumentException();
		}
		this.dialog = dialog;
		this.dialog.initialize(this);
	}

	public void open() {
		// allow only one search dialog at a time
		if (dialogOpened) {
			return;
		}

		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// A CastEditor without a strategy gets no dialog at all, while any other active part gets
		// a dialog with every find control disabled.
		if (editor instanceof CastEditor) {
			if (((CastEditor) editor).getSearchStrategy() == null) {
				return;
			}
			dialog.setSupportedFeatures(((CastEditor) editor).getSearchStrategy().getSupportedFeatures());
		} else {
			dialog.setSupportedFeatures(Collections.<SearchFeature> emptySet());
		}

		dialog.createContents();
		addActiveEditorListener();
		updatePhraseComboHistory();
		// The flag is set before dialog.open so that another open call made while this dialog is
		// showing is refused.
		dialogOpened = true;
		dialog.open();
	}

	public void onFindAllButtonSelectionEvent() {
		addToHistory(dialog.getSearchPhrase());
		IEditorSearchStrategy searchStrategy = getSearchStrategy();
		if (searchStrategy != null) {
			int foundItems = searchStrategy.findAll(createSearchRequest()).foundItems;
			// Zero matches shows the not-found message; otherwise the count is bound into the
			// summary message.
			if (foundItems > 0) {
				dialog.setSearchInfo(NLS.bind(Messages.SearchPresenter_0, Integer.valueOf(foundItems)));
			} else {
				dialog.setSearchInfo(Messages.SearchPresenter_2);
			}
		}
	}

	public void onFindNextButtonSelectionEvent() {
		addToHistory(dialog.getSearchPhrase());
		IEditorSearchStrategy searchStrategy = getSearchStrategy();
		if (searchStrategy != null) {
			IEditorSearchStrategy.SearchResult result = searchStrategy.findNext(createSearchRequest());
			displayFindNextPrevResult(result);
		}
	}

	public void onFindPrevButtonSelectionEvent() {
		addToHistory(dialog.getSearchPhrase());
		IEditorSearchStrategy searchStrategy = getSearchStrategy();
		if (searchStrategy != null) {
			IEditorSearchStrategy.SearchResult result = searchStrategy.findPrev(createSearchRequest());
			displayFindNextPrevResult(result);
		}
	}

	public void onDialogCloseEvent() {
		dialogOpened = false;
		// Removes the listener from whichever page is active when the dialog closes.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().removePartListener(partListener);
	}

	/**
	 * Looked up again on each event, so searches always go to the editor active at that moment, or
	 * do nothing when it is not a CastEditor.
	 */
	private IEditorSearchStrategy getSearchStrategy() {
		IEditorPart editor = getActiveEditor();
		if (editor instanceof CastEditor) {
			return ((CastEditor) editor).getSearchStrategy();
		}
		return null;
	}

	private void displayFindNextPrevResult(IEditorSearchStrategy.SearchResult result) {
		// A null result clears the status. Otherwise itemNumber is zero-based, so item 0 of 5
		// matches reads as 1 of 5.
		if (result == null) {
			dialog.setSearchInfo(""); //$NON-NLS-1$
		} else if (result.foundItems == 0) {
			dialog.setSearchInfo(Messages.SearchPresenter_2);
		} else {
			dialog.setSearchInfo(NLS.bind(Messages.SearchPresenter_3, Integer.valueOf(result.itemNumber + 1),
					Integer.valueOf(result.foundItems)));
		}
	}

	/**
	 * Moves the phrase to the front. Without a duplicate, all eight slots shift down one and the
	 * last entry drops out. With a duplicate at index d, only slots 0 to d shift, which overwrites
	 * it. Example: [a,b,c] plus b finds d=1 and gives [b,a,c]; [a,b,c] plus x gives [x,a,b,c].
	 */
	private void addToHistory(String phrase) {
		int elementsToMove = HISTORY_LENGTH;
		int duplicate = -1;
		for (int i = 0; i < HISTORY_LENGTH; i++) {
			if (phrase.equals(searchHistory[i])) {
				duplicate = i;
			}
		}
		if (duplicate != -1) {
			elementsToMove = duplicate + 1;
		}
		for (int i = elementsToMove - 1; i > 0; i--) {
			searchHistory[i] = searchHistory[i - 1];
		}
		searchHistory[0] = phrase;
		updatePhraseComboHistory();
	}

	private void updatePhraseComboHistory() {
		int elementCount = 0;
		// Counting stops at the first null, so only the filled prefix is copied; an empty history
		// yields an empty array.
		for (int i = 0; i < HISTORY_LENGTH && searchHistory[i] != null; i++) {
			elementCount++;
		}
		String[] history = Arrays.copyOf(searchHistory, elementCount);
		dialog.setPhraseComboHistory(history);
	}

	private IEditorPart getActiveEditor() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	private IEditorSearchStrategy.SearchRequest createSearchRequest() {
		return new IEditorSearchStrategy.SearchRequest(dialog.getSearchPhrase(), dialog.isCaseSensitiveChecked(),
				dialog.isWholeWordChecked());
	}

	private void addActiveEditorListener() {
		// Hiding a CastEditor clears the status. Deactivating one disables every control.
		// Activating one with a strategy restores its features, and one without a strategy leaves
		// the controls as they are.
		partListener = new PartListener2Adapter() {

			@Override
			public void partHidden(IWorkbenchPartReference partRef) {
				// getPart(false) does not restore the part, so a part not yet restored gives null
				// and is ignored.
				if (partRef.getPart(false) instanceof CastEditor) {
					dialog.setSearchInfo(""); //$NON-NLS-1$
				}
			}

			@Override
			public void partDeactivated(IWorkbenchPartReference partRef) {
				if (partRef.getPart(false) instanceof CastEditor) {
					dialog.setSupportedFeatures(Collections.<SearchFeature> emptySet());
					dialog.updateFindButtons();
				}
			}

			@Override
			public void partActivated(IWorkbenchPartReference partRef) {
				IWorkbenchPart part = partRef.getPart(false);
				if (part instanceof CastEditor) {
					if (((CastEditor) part).getSearchStrategy() == null) {
						return;
					}
					dialog.setSupportedFeatures(((CastEditor) part).getSearchStrategy().getSupportedFeatures());
					dialog.updateFindButtons();
				}
			}
		};
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(partListener);
	}
}
