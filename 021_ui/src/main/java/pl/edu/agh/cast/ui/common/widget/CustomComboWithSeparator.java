package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class represents a selectable user interface object that combines a text
 * field and a list and performs platform-dependent based on a custom combo
 * box. Separators have been added to the list of values to give a more
 * organized appearances.
 * 
 */
public class CustomComboWithSeparator extends CustomCombo {

    /**
     * Data marker of separator items. Checks call getData().equals(...), so every regular item
     * also needs non-null data.
     */
    public static final String SEPARATOR = "SEPARATOR";

    /**
     * Constructs a new instance of this class given its parent and a style value
     * describing its behavior and appearance. For a complete description of the
     * allowed style bits see the superclass documentation.
     * 
     * @param parent a composite control which will be the parent of the new instance
     * @param style the style of widget desired.
     */
    public CustomComboWithSeparator(final Composite parent, final int style) {
        super(parent, style);
    }

    /**
     * Allows to add a separator in the list of values.
     */
    public void addSeparator() {
        checkWidget();

        // The separator has no text and is recognised only by its data.
        TableItem newItem = new TableItem(table, 4);
        newItem.setData(SEPARATOR);
    }

    /**
     * Allows to deal with prepared created popup window.
     * 
     * @param visibleIndex selected element.
     */
    void createPopup(int visibleIndex) {
        // Listeners go onto the table the superclass has just created.
        super.createPopup(visibleIndex);

        /**
         * Prevents separators from being drawn as selected, hot or focused.
         */
        table.addListener(SWT.EraseItem, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;

                if (item.getData().equals(SEPARATOR)) {
                    // Clearing these bits keeps the platform from painting a selection, hover or
                    // focus background behind the line.
                    event.detail &= ~SWT.SELECTED;
                    event.detail &= ~SWT.HOT;
                    event.detail &= ~SWT.FOCUSED;
                }
            }
        });

        /**
         * Allows to draw separators in the list of values.
         */
        table.addListener(SWT.PaintItem, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;

                if (item.getData().equals(SEPARATOR)) {
                    // Line through the row middle: y=40, height=17 gives 48. It spans the first
                    // column, so the table needs at least one column.
                    int midpoint = event.y + event.height / 2;
                    event.gc.drawLine(0, midpoint, table.getColumns()[0].getWidth(), midpoint);
                }
            }
        });
    }

    /**
     * Controls the behavior and appearance of a particular list of values
     * element in the list of values.
     * 
     * @param event elements event.
     */
    void listEvent(Event event) {
        switch (event.type) {
            case SWT.KeyDown:
                if (event.character == SWT.ESC) {
                    dropDown(false);
                }

                // Alt+Up or Alt+Down closes the list.
                if ((event.stateMask & SWT.ALT) != 0
                    && (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN)) {
                    dropDown(false);
                }

                // Enter closes the list and reports a default selection.
                if (event.character == SWT.CR) {
                    dropDown(false);
                    Event e = new Event();
                    e.time = event.time;
                    e.stateMask = event.stateMask;
                    notifyListeners(SWT.DefaultSelection, e);
                }

                /**
                 * Skip the separator if it is going upward in the list of values.
                 */
                if (event.keyCode == SWT.ARROW_UP) {
                    int index = table.getSelectionIndex();

                    if (index > 0 && table.getItem(index - 1).getData().equals(SEPARATOR)) {
                        table.setSelection(index - 1);
                    }
                } else /**
                 * Skip the separator if it is going downward in the list of values.
                 */
                if (event.keyCode == SWT.ARROW_DOWN) {
                    int itemCount = table.getItemCount();
                    int index = table.getSelectionIndex();

                    // With 10 items, only indexes 0-7 are checked, so a separator at 8 is skipped
                    // to 9. A separator in the last row is never checked. With no selection (-1),
                    // item 0 is checked.
                    if (index < itemCount - 2 && table.getItem(index + 1).getData().equals(SEPARATOR)) {
                        table.setSelection(index + 1);
                    }
                }

                // The closing and notifications above can dispose the combo.
                if (!isDisposed()) { // widget could be disposed at this point
                    Event e = new Event();
                    e.time = event.time;
                    e.character = event.character;
                    e.keyCode = event.keyCode;
                    e.stateMask = event.stateMask;
                    notifyListeners(SWT.KeyDown, e);
                }
                break;

            case SWT.MouseUp:
                // Non-left clicks and clicks on a separator leave the list open.
                if (event.button != 1 || separatorSelected()) {
                    return;
                }

                dropDown(false);
                break;

            case SWT.Selection:
                /**
                 * If a separator is selected then no actions should be performed.
                 */
                int index = table.getSelectionIndex();

                // With no selection or a separator selected, the text is not updated and no event
                // fires.
                if (index == -1 || separatorSelected()) {
                    return;
                }

                text.setText(table.getItem(index).getText());
                text.selectAll();
                table.setSelection(index);

                Event e = new Event();
                e.time = event.time;
                e.stateMask = event.stateMask;
                e.doit = event.doit;
                notifyListeners(SWT.Selection, e);

                // Copies back doit so listeners can veto the selection.
                event.doit = e.doit;
                break;

            default:
                super.listEvent(event);
                break;
        }
    }

    /**
     * Determines if a separator is selected in the list of values.
     * 
     * @return true if the separator is selected, otherwise - false.
     */
    private boolean separatorSelected() {
        // No selection counts as not a separator.
        int index = table.getSelectionIndex();
        return (index < 0) ? false : table.getItem(index).getData().equals(SEPARATOR);
    }

    /**
     * Controls separator behavior in popup list of values.
     * 
     * @param event elements event.
     */
    void popupEvent(Event event) {
        switch (event.type) {
            // While a separator is selected, losing activation keeps the popup open.
            case SWT.Deactivate:
                if (separatorSelected()) {
                    return;
                }

                dropDown(false);
                break;

            default:
                super.popupEvent(event);
                break;
        }
    }

    /**
     * Adds a listener that will be notified when the receiver's text field
     * gains or loses focus.
     * 
     * @param listener the listener which should be notified.
     */
    public void addTextFocusListener(final FocusListener listener) {
        text.addFocusListener(listener);
    }

    /**
     * Returns an indication whether the drop-down list portion of the receiver is
     * visible.
     * 
     * @return true if the drop-down is visible.
     */
    public boolean isDropped() {
        return super.isDropped();
    }

    /**
     * Sets the background color of combo element.
     * 
     * @param currentColor given background color.
     */
    public void setTextBackground(Color currentColor) {
        text.setBackground(currentColor);
    }

}
