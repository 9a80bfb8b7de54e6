/*
 * Runs a merge as a sequence of pages in one dialog, one page per MergePageProvider, with every
 * created page stacked in the dialog area and the OK button reading Next until the last page,
 * where it reads Merge. A page is created only when it is first reached. At that point its
 * provider is configured with the data sets and the dialog subscribes to the provider's
 * configuration and groups provider. A provider with no elements to merge is passed over through
 * okPressed. Configuration, calculation and progress events come back through propertyChange,
 * which toggles OK and the progress bar, and getMergeResult collects every provider's result
 * groups.
 */
package pl.edu.agh.cast.ui.merge.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.config.IMergeGroup;
import pl.edu.agh.cast.ui.common.dialog.AbstractStackableProgressDialog;
import pl.edu.agh.cast.ui.merge.config.MergeGroupsProvider;
import pl.edu.agh.cast.ui.merge.dialog.page.IMergePage;
import pl.edu.agh.cast.ui.merge.dialog.page.MergePageProvider;
import pl.edu.agh.cast.ui.merge.util.Messages;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.ui.util.SWTHelper;

public class MergeDialog extends AbstractStackableProgressDialog implements PropertyChangeListener {

	/**
	 * Used both as the opening size and as the shell's minimum size, so the dialog can't shrink
	 * below 960x700.
	 */
	private static final Point INITIAL_SIZE = new Point(960, 700);
	private final List<MergePageProvider> pagesProviders;
	private ErrorStatusLine statusLine;
	private StackLayout dialoAreaLayout;
	/**
	 * Index of the page on show; it is -1 until createContents shows the first page and is only
	 * ever incremented.
	 */
	private int currentPageIndex = -1;
	/**
	 * Handed to each page as it is created, both for the first page and for every page reached
	 * through okPressed.
	 */
	private final Collection<? extends IDataSet<? extends IElement>> initialDataSets;

	public MergeDialog(Shell parentShell, List<MergePageProvider> pagesFactories,
			Collection<? extends IDataSet<? extends IElement>> dataSets) {
		super(parentShell);

		initialDataSets = dataSets;
		pagesProviders = pagesFactories;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.MergeDialog_Title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		GridLayoutFactory.fillDefaults().applyTo(parent);
		Composite container = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
		// tryCreatePage adds each page's content to this container, and only the stack's
		// topControl is visible at a time.
		dialoAreaLayout = new StackLayout();
		container.setLayout(dialoAreaLayout);
		return container;
	}

	@Override
	protected Control createContents(Composite parent) {
		Control result = super.createContents(parent);
		// OK starts disabled and is enabled only by a "Configuration_Valid" event, which the first
		// page may already fire while it is created.
		setPageComplete(false);
		showNextPage(initialDataSets);
		return result;
	}

	private void updateButtons() {
		// The label depends on whether another provider follows the current index: with three
		// providers the button reads Next on pages 0 and 1 and Merge on page 2.
		getButton(IDialogConstants.OK_ID).setText(
				hasNextPage() ? Messages.MergeDialog_NextButton : Messages.MergeDialog_MergeButton);
	}

	public void showNextPage(Collection<? extends IDataSet<? extends IElement>> pageDataSets) {

		// The index moves even when no page ends up shown, because tryCreatePage calls okPressed
		// for a provider with nothing to merge. If a later provider exists, okPressed calls
		// showNextPage again and the index advances one more step.
		currentPageIndex++;
		if (pagesProviders.get(currentPageIndex).isPageCreated()
				|| (!pagesProviders.get(currentPageIndex).isPageCreated() && tryCreatePage(currentPageIndex,
						pageDataSets))) {
			showPage(currentPageIndex, pageDataSets);
			updateButtons();
		}
	}

	private boolean tryCreatePage(int indexOfPageToCreate,
			Collection<? extends IDataSet<? extends IElement>> pageDataSets) {
		// creation of page is delayed until the page is actually needed

		MergePageProvider provider = pagesProviders.get(indexOfPageToCreate);
		configurePageProvider(pageDataSets, provider);
		// check if there are some elements to handle
		if (!isDataToMerge(provider.getConfiguration().getDataSetsMap().values())) {
			okPressed();
			return false;
		}
		IMergePage page = provider.createPage(this);
		// The content goes into the stacked dialog area, so showPage can later make it the
		// topControl.
		page.createContent((Composite) getDialogArea());
		page.revealInitialConfiguration(provider.getConfiguration());
		return true;
	}

	private boolean isDataToMerge(Collection<Collection<IElement>> dataSetsElements) {
		for (Collection<IElement> elements : dataSetsElements) {
			if (!elements.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasNextPage() {
		// True while index + 1 is below the provider count: with 2 providers, index 0 gives true
		// and index 1 gives false.
		if (pagesProviders.size() > currentPageIndex + 1) {
			return true;
		}
		return false;
	}

	public List<IMergePage> getCreatedPages() {
		List<IMergePage> result = new LinkedList<>();
		for (MergePageProvider provider : pagesProviders) {
			if (provider.isPageCreated()) {
				result.add(provider.getPage());
			}
		}
		return result;
	}

	private void showPage(int indexOfPageToShow, Collection<? extends IDataSet<? extends IElement>> pageDataSets) {
		Composite parent = (Composite) getDialogArea();

		MergePageProvider mergePageProvider = pagesProviders.get(indexOfPageToShow);
		final IMergePage page = mergePageProvider.getPage();
		// Only this page's content becomes visible, and the later layout call is what makes
		// StackLayout apply the new topControl.
		dialoAreaLayout.topControl = page.getContent();
		getShell().setText(page.getTitle() != null ? page.getTitle() : Messages.MergeDialog_Title);
		page.pageShown();
		parent.redraw();
		parent.layout();
	}

	private void configurePageProvider(Collection<? extends IDataSet<? extends IElement>> pageDataSets,
			MergePageProvider mergePageProvider) {
		mergePageProvider.prepareConfiguration(pageDataSets);
		// Both sources report to propertyChange, which turns their events into OK button and
		// progress bar changes.
		mergePageProvider.getConfiguration().addPropertyChangeListener(this);
		mergePageProvider.getGroupsProvider().addPropertyChangeListener(this);
	}

	@Override
	protected Point getInitialSize() {
		return INITIAL_SIZE;
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		getShell().setMinimumSize(INITIAL_SIZE);
		SWTHelper.placeDialogInCenter(getShell(), getParentShell());

		// Progress bar events such as a cancel reach propertyChange through this listener.
		getProgressBar().addPropertyChangeListener(this);
	}

	@Override
	protected void okPressed() {
		if (!hasNextPage()) {
			// A page that was never created, because it had nothing to merge, doesn't block
			// finishing; a created page must report pageComplete.
			if (!pagesProviders.get(currentPageIndex).isPageCreated()
					|| pagesProviders.get(currentPageIndex).getPage().pageComplete()) {

				super.okPressed();
			}
		} else {
			updateButtons();

			if (!pagesProviders.get(currentPageIndex).isPageCreated()
					|| pagesProviders.get(currentPageIndex).getPage().pageComplete()) {
				// Each following page gets the dialog's original data sets, not anything produced
				// by the current page.
				showNextPage(initialDataSets);
			}
		}
	}

	@Override
	public boolean close() {
		// Stops the groups calculation of the page on show before the dialog closes.
		pagesProviders.get(currentPageIndex).getGroupsProvider().stop();
		return super.close();
	}

	public void showErrorMessage(String message) {
		statusLine.setText(message);
		statusLine.redraw();
		getProgressBar().getParent().redraw();
		getProgressBar().getParent().layout();
		// The status line shares the superclass's stack with the progress bar, so showing an error
		// hides the bar until hideErrorMessage brings it back.
		setOnTop(statusLine);
	}

	public void hideErrorMessage() {
		setOnTopSync(getProgressBar());
	}

	@Override
	protected void addControlsToStack(Composite container) {
		statusLine = new ErrorStatusLine(container);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(statusLine);
	}

	private class ErrorStatusLine extends Composite {
		private Label textLine;

		public ErrorStatusLine(Composite parent) {
			super(parent, SWT.NONE);
			GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).applyTo(this);
			createContent();
		}

		private void createContent() {
			Label iconLine = new Label(this, SWT.NONE);
			iconLine.setImage(CommonImages.ERROR_ICON);
			GridDataFactory.fillDefaults().applyTo(iconLine);

			textLine = new Label(this, SWT.WRAP);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(textLine);
		}

		void setText(String text) {
			textLine.setText(text);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("Configuration_Valid")) {
			setPageComplete(true);
		} else if (evt.getPropertyName().equals("Configuration_Invalid")) {
			setPageComplete(false);
		} else if (evt.getPropertyName().equals("Calculation_Started")) {

			startProgressBar(true, Messages.MergeDialog_CreatingResultProgressMessage);

		} else if (evt.getPropertyName().equals("Calculation_Stoppped")) {
			stopProgressBar();
			updateButtons();
		} else if (evt.getPropertyName().equals("Progress_Canceled")) {
			MergeGroupsProvider groupsProvider = pagesProviders.get(currentPageIndex).getGroupsProvider();
			// Only a running calculation is cancelled, and the page is told before the provider
			// stops.
			if (groupsProvider.isRunning()) {

				pagesProviders.get(currentPageIndex).getPage().groupsCalculationCanceled();
				groupsProvider.stop();
			}
		}
	}

	public void setPageComplete(boolean canFinish) {
		getButton(IDialogConstants.OK_ID).setEnabled(canFinish);
	}

	public Map<String, Collection<? extends IMergeGroup>> getMergeResult() {
		// Keyed by each provider's custom type ID, so if two providers share an ID only the later
		// one's groups remain in the map.
		Map<String, Collection<? extends IMergeGroup>> result = new HashMap<>(pagesProviders.size());

		for (MergePageProvider provider : pagesProviders) {
			result.put(provider.getConfiguration().getCustomTypeID(), provider.getConfiguration().getResultGroups());
		}
		return result;
	}

}
