/*
 * Lets the user move among pages with first, previous, next and last links and a read-only combo
 * of "page/total" entries. It publishes the zero-based selected page as the SELECTION_CHANGED
 * property. Navigation through the links, the combo or a caller ends in setSelection, which checks
 * the range, rebuilds the combo when the page changes, updates which links are enabled and fires
 * the change with the old and new index. Index -1 means no page and is the only valid value while
 * the page count is zero. setPagesCount resets the selection to the first page, or to -1 when
 * there are no pages.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Simple paginator
 */
public class Paginator extends Composite implements IPropertyChangeProvider {
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

	public static final String SELECTION_CHANGED = "SELECTION_CHANGED";
	private static final String SLASH = "/";
	private Link beginButton;
	private Link previousButton;
	private CCombo elementsCombo;
	private Link nextButton;
	private Link endButton;
	/**
	 * pagesCount 0 with selection -1 is the empty state, matching the links being created
	 * disabled.
	 */
	private int pagesCount = 0;
	private int selection = -1;

	public Paginator(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		GridLayout layout = new GridLayout(5, false);
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 1;
		setLayout(layout);

		beginButton = createLink();
		beginButton.setText("<a> << </a>");
		beginButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBeginLinkSelection();
			}
		});
		beginButton.setEnabled(false);

		previousButton = createLink();
		previousButton.setText("<a> < </a>     ");
		previousButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handlePreviousLinkSelection();
			}
		});
		previousButton.setEnabled(false);

		elementsCombo = createCombo();
		elementsCombo.setBackground(ColorUtil.getColor(new HexColor(255, 255, 255)));
		elementsCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleElementsComboSelection();
			}
		});

		nextButton = createLink();
		nextButton.setText("     <a> > </a>");
		nextButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleNextLinkSelection();
			}
		});
		nextButton.setEnabled(false);

		endButton = createLink();
		endButton.setText("<a> >> </a>");
		endButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleEndLinkSelection();
			}
		});
		endButton.setEnabled(false);
	}

	private void handleBeginLinkSelection() {
		// With no pages, -1 is the only index setSelection accepts.
		setSelection(pagesCount == 0 ? -1 : 0);
	}

	private void handleEndLinkSelection() {
		// With zero pages this passes -1, which is valid.
		setSelection(pagesCount - 1);
	}

	private void handlePreviousLinkSelection() {
		if (getSelection() > 0) {
			setSelection(getSelection() - 1);
		}
	}

	private void handleNextLinkSelection() {
		if (getSelection() < pagesCount - 1) {
			setSelection(getSelection() + 1);
		}
	}

	private void handleElementsComboSelection() {
		// Entries read "k/N", so "7/20" selects index 6. The combo lists only a subset of pages,
		// so its item index cannot be used as the page index.
		setSelection(Integer.valueOf(elementsCombo.getItem(elementsCombo.getSelectionIndex()).split(SLASH)[0]) - 1);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	public void setPagesCount(int pagesCount) {
		if (pagesCount < 0) {
			throw new IllegalArgumentException("Pages count cannot be < 0");
		}

		// An unchanged count returns early without rebuilding anything or firing an event.
		if (this.pagesCount == pagesCount) {
			return;
		}

		this.pagesCount = pagesCount;
		int newSelection = pagesCount > 0 ? 0 : -1;

		// If the selection changes, setSelection refreshes the combo and fires the event.
		// Otherwise, for example 3 pages growing to 8 with page 0 kept, the combo and links are
		// rebuilt here for the new count with no event.
		if (newSelection != selection) {
			setSelection(newSelection);
		}
		else {
			fillComboAndSelectElement(newSelection);
			updateLinks(newSelection);
		}
	}

	private void fillComboAndSelectElement(int selectionIndex) {
		elementsCombo.removeAll();

		int comboElementCount = 0;
		for (int i = 0; i < pagesCount; i++) {
			// Lists the first five pages, the pages within four of the selection, and the last
			// four. For 20 pages with selection 10, that gives indexes 0-4, 6-14 and 16-19.
			if (i < 5 || (i > selectionIndex - 5 && i < selectionIndex + 5) || (i > pagesCount - 5)) {
				elementsCombo.add(new StringBuilder(String.valueOf(i + 1)).append(SLASH).append(pagesCount)
						.toString());
				comboElementCount++;
			}
			// The selected page always falls inside that window, so its entry is the one just
			// added. With selection -1, no entry is selected.
			if (i == selectionIndex) {
				elementsCombo.select(comboElementCount - 1);
			}
		}
	}

	public int getPagesCount() {
		return pagesCount;
	}

	public void setSelection(int index) {
		// The valid range is -1 to pagesCount - 1.
		if (index < -1 || index >= pagesCount) {
			throw new IllegalArgumentException();
		}

		int old = selection;
		selection = index;

		// The combo is rebuilt only when the page changes, because the window of entries depends
		// on the selection.
		if (old != selection) {
			fillComboAndSelectElement(index);
		}
		updateLinks(index);
		// The old and new index are passed to the helper even when they are equal.
		pcpHelper.firePropertyChange(SELECTION_CHANGED, old, selection);
	}

	public int getSelection() {
		return selection;
	}

	private Link createLink() {
		return new Link(this, SWT.NONE);
	}

	private CCombo createCombo() {
		return new CCombo(this, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY);
	}

	private void updateLinks(int index) {
		// At -1 or 0 the backward links are off; on the last page, or at -1 with no pages, the
		// forward links are off.
		boolean notFirst = index > 0;
		beginButton.setEnabled(notFirst);
		previousButton.setEnabled(notFirst);

		boolean notLast = index < pagesCount - 1;
		endButton.setEnabled(notLast);
		nextButton.setEnabled(notLast);
	}
}
