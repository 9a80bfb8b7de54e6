package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * Base of the drop-down combos of this package: the image of the selected item, a text field and
 * an arrow button, with a popup shell below them that holds the item control (a table or a tree).
 * With SWT.READ_ONLY the text cannot be edited and a click on it opens the list.
 */
abstract class AbstractDropDownCombo extends Composite {

	/**
	 * Shows the text of the selected item.
	 */
	protected Text text;

	/**
	 * Shows the image of the selected item. It takes no room when no item has an image.
	 */
	protected Label imageLabel;

	Button arrow;

	Shell popup;

	/**
	 * Sends the events of all parts to the method that handles that part.
	 */
	final Listener listener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			if (event.widget == popup) {
				popupEvent(event);
			} else if (event.widget == text || event.widget == imageLabel) {
				textEvent(event);
			} else if (event.widget == arrow) {
				dropDown(!isDropped());
			} else if (event.widget == AbstractDropDownCombo.this) {
				comboEvent(event);
			} else {
				listEvent(event);
			}
		}
	};

	AbstractDropDownCombo(Composite parent, int style) {
		super(parent, style & SWT.BORDER);
		imageLabel = new Label(this, SWT.NONE);
		text = new Text(this, SWT.SINGLE | (style & SWT.READ_ONLY));
		arrow = new Button(this, SWT.ARROW | SWT.DOWN);
		imageLabel.addListener(SWT.MouseDown, listener);
		text.addListener(SWT.MouseDown, listener);
		text.addListener(SWT.KeyDown, listener);
		arrow.addListener(SWT.Selection, listener);
		addListener(SWT.Resize, listener);
		addListener(SWT.Dispose, listener);
		createPopup(-1);
	}

	/**
	 * Creates the popup shell. Subclasses then put their item control into it and register the
	 * listener on that control.
	 *
	 * @param visibleIndex index of the item to select in the new list, -1 for none
	 */
	void createPopup(int visibleIndex) {
		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		popup.addListener(SWT.Close, listener);
		popup.addListener(SWT.Deactivate, listener);
	}

	/**
	 * Handles the events of the item control.
	 */
	abstract void listEvent(Event event);

	/**
	 * Height of the popup for the item control.
	 */
	abstract int getPopupHeight();

	/**
	 * All items of the list, nested ones included.
	 */
	abstract Item[] getAllItems();

	/**
	 * Opens the list below the combo (above it when there is no room below) or closes it.
	 */
	void dropDown(boolean drop) {
		if (drop == isDropped()) {
			return;
		}
		if (!drop) {
			popup.setVisible(false);
			if (!isDisposed()) {
				text.setFocus();
			}
			return;
		}
		Rectangle bounds = getDisplay().map(getParent(), null, getBounds());
		Rectangle screen = getMonitor().getClientArea();
		int height = getPopupHeight();
		int y = bounds.y + bounds.height + height <= screen.y + screen.height ? bounds.y + bounds.height : bounds.y - height;
		popup.setBounds(bounds.x, y, bounds.width, height);
		popup.setVisible(true);
		popup.getChildren()[0].setFocus();
	}

	boolean isDropped() {
		return popup.getVisible();
	}

	/**
	 * Closes the list when the popup is closed or loses activation. A click on the combo itself
	 * leaves it to the click, so the arrow can close the list without it opening again.
	 */
	void popupEvent(Event event) {
		switch (event.type) {
			case SWT.Close:
				event.doit = false;
				dropDown(false);
				break;
			case SWT.Deactivate:
				if (!getClientArea().contains(toControl(getDisplay().getCursorLocation()))) {
					dropDown(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A left click toggles the list of a read-only combo and closes that of an editable one. The
	 * arrow keys open the list, Enter sends a default selection.
	 */
	void textEvent(Event event) {
		if (event.type == SWT.MouseDown && event.button == 1) {
			dropDown(text.getEditable() ? false : !isDropped());
		} else if (event.type == SWT.KeyDown) {
			if (event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_UP) {
				dropDown(true);
			} else if (event.character == SWT.CR) {
				Event e = new Event();
				e.time = event.time;
				e.stateMask = event.stateMask;
				notifyListeners(SWT.DefaultSelection, e);
			}
		}
	}

	/**
	 * Lays the parts out on resize and disposes the popup with the combo.
	 */
	void comboEvent(Event event) {
		if (event.type == SWT.Dispose) {
			if (!popup.isDisposed()) {
				popup.dispose();
			}
		} else {
			internalLayout();
		}
	}

	/**
	 * Shows the text and image of the item, or clears them for null.
	 */
	void showItem(Item item) {
		text.setText(item == null ? "" : item.getText());
		imageLabel.setImage(item == null ? null : item.getImage());
		internalLayout();
	}

	void internalLayout() {
		Rectangle area = getClientArea();
		int arrowWidth = arrow.computeSize(SWT.DEFAULT, area.height).x;
		int imageWidth = getImageWidth();
		imageLabel.setBounds(0, 0, imageWidth, area.height);
		text.setBounds(imageWidth, 0, area.width - imageWidth - arrowWidth, area.height);
		arrow.setBounds(area.width - arrowWidth, 0, arrowWidth, area.height);
	}

	/**
	 * Width of the widest item image, kept for every item so the text does not move.
	 */
	private int getImageWidth() {
		int width = 0;
		for (Item item : getAllItems()) {
			if (item.getImage() != null) {
				width = Math.max(width, item.getImage().getBounds().width);
			}
		}
		return width;
	}

	/**
	 * Wide enough for the longest item text.
	 */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		GC gc = new GC(text);
		int textWidth = 0;
		for (Item item : getAllItems()) {
			textWidth = Math.max(textWidth, gc.stringExtent(item.getText()).x);
		}
		gc.dispose();
		Point textSize = text.computeSize(textWidth, SWT.DEFAULT, changed);
		Point arrowSize = arrow.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		int width = wHint != SWT.DEFAULT ? wHint : getImageWidth() + textSize.x + arrowSize.x;
		int height = hHint != SWT.DEFAULT ? hHint : Math.max(textSize.y, arrowSize.y);
		return new Point(width + 2 * getBorderWidth(), height + 2 * getBorderWidth());
	}

	/**
	 * Adds a listener told when the user selects an item (widgetSelected) or presses Enter
	 * (widgetDefaultSelected).
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		arrow.setEnabled(enabled);
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		text.setBackground(color);
		imageLabel.setBackground(color);
	}
}
