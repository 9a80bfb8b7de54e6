/*
 * Shows a list of choices as radio buttons or check boxes, optionally inside a vertically
 * scrolling area, and reports user selections by index to registered listeners. Choices get
 * consecutive indexes in the order they are added. One selection listener shared by all buttons
 * turns button events into itemSelected and itemUnselected calls and keeps a running count of
 * checked buttons. For check boxes that count backs a minimum: unchecking is undone once the count
 * is at the minimum. The select methods set state from code and adjust the count themselves, while
 * removeChoices disposes the buttons and resets indexes and listeners.
 */
package pl.edu.agh.cast.ui.property.widget;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import pl.edu.agh.cast.ui.property.widget.handler.AdvancedSelectionListener;

public class AdvancedSelectorWidget extends Composite {

    private Composite group;

    /**
     * Any value other than RADIO_BUTTON_SELECTOR makes addChoice create check boxes.
     */
    private int type = RADIO_BUTTON_SELECTOR;

    /**
     * Next index to hand out; removeChoices resets it to 0.
     */
    private int buttonCount = 0;

    /**
     * Maps each button to its index. The select methods scan every entry to find buttons by index.
     */
    private final Map<Button, Integer> buttonsOrder = new HashMap<Button, Integer>();

    private final List<AdvancedSelectionListener> widgetListeners = new LinkedList<AdvancedSelectionListener>();

    private final TabbedPropertySheetWidgetFactory widgetFactory;

    private ScrolledComposite scrolledComposite;

    /**
     * Number of checked buttons, kept in step by the listener and the select methods, because
     * setting a button's selection from code in SWT sends no selection event.
     */
    private int selectedCount = 0;

    /**
     * Changed only for check boxes, so it stays 0 for radio buttons.
     */
    private int minimumSelected = 0;

    public static final int RADIO_BUTTON_SELECTOR = 0;

    public static final int CHECKBOX_SELECTOR = 1;

    public static final int SCROLLABLE = 16;

    private final SelectionListener buttonSelectionListener = new SelectionListener() {

        public void widgetDefaultSelected(SelectionEvent e) {

        }

        public void widgetSelected(SelectionEvent e) {
            Button source = (Button) e.getSource();
            if (source.getSelection()) {
                int selectedItem = buttonsOrder.get(e.getSource());
                selectedCount++;
                for (AdvancedSelectionListener radioButtonSelectionListener : widgetListeners) {
                    radioButtonSelectionListener.itemSelected(selectedItem);
                }
            } else {
                int unselectedItem = buttonsOrder.get(e.getSource());
                // Veto: the button is checked again and listeners hear nothing. Example: with a
                // minimum of 1 and one box checked, the user unchecks it; 1 <= 1, so it stays
                // checked.
                if (selectedCount <= minimumSelected) {
                    source.setSelection(true);
                } else {
                    selectedCount--;
                    for (AdvancedSelectionListener radioButtonSelectionListener : widgetListeners) {
                        radioButtonSelectionListener.itemUnselected(unselectedItem);
                    }
                }
            }
        }

    };

    public AdvancedSelectorWidget(Composite parent, int type, int flags, TabbedPropertySheetWidgetFactory widgetFactory) {
        // Only the SCROLLABLE bit of flags reaches the Composite style; SWT.VERTICAL is read below
        // to choose the row orientation.
        super(parent, (flags & SCROLLABLE));
        this.widgetFactory = widgetFactory;
        this.type = type;

        this.setLayout(new FillLayout());

        // In the scrolled case the buttons sit in a plain composite, which has no title; otherwise
        // a Group frame holds them.
        if ((flags & SCROLLABLE) == SCROLLABLE) {
            scrolledComposite = widgetFactory.createScrolledComposite(this, SWT.V_SCROLL | SWT.BORDER);
            scrolledComposite.setLayout(new FillLayout());
            scrolledComposite.setBackground(widgetFactory.getColors().getBackground());
            group = widgetFactory.createComposite(scrolledComposite);
            scrolledComposite.setContent(group);
        } else {
            group = widgetFactory.createGroup(this, "");
        }

        group.setBackground(widgetFactory.getColors().getBackground());

        int layoutType;
        if ((flags & SWT.VERTICAL) == SWT.VERTICAL) {
            layoutType = SWT.VERTICAL;
        } else {
            layoutType = SWT.HORIZONTAL;
        }
        RowLayout layout = new RowLayout(layoutType);
        layout.marginBottom = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginTop = 0;
        layout.marginWidth = 10;
        layout.marginHeight = 6;
        group.setLayout(layout);
    }

    /**
     * Has an effect only when the widget was built without SCROLLABLE, because only then is the
     * container a Group.
     */
    public void setGroupTitile(String title) {
        if (group instanceof Group) {
            ((Group) group).setText(title);
        }
    }

    public void addChoice(String choice) {
        Button button;
        if (type == AdvancedSelectorWidget.RADIO_BUTTON_SELECTOR) {
            button = widgetFactory.createButton(group, choice, SWT.RADIO);
        } else {
            button = widgetFactory.createButton(group, choice, SWT.CHECK);
        }
        button.setBackground(widgetFactory.getColors().getBackground());
        button.addSelectionListener(buttonSelectionListener);
        // The index is taken before the increment, so the first choice is 0. Laying out and
        // packing the group then resizes it for the new button.
        buttonsOrder.put(button, buttonCount++);
        group.layout();
        group.pack();
    }

    public void addChoices(List<String> choices) {
        for (String choice : choices) {
            addChoice(choice);
        }
    }

    public void addRadioButtonSelectionListener(AdvancedSelectionListener selectionListener) {
        widgetListeners.add(selectionListener);
    }

    public void removeRadioButtonSelectionListener(AdvancedSelectionListener selectionListener) {
        widgetListeners.remove(selectionListener);
    }

    /**
     * Listeners are not notified, so the count is raised here for a newly checked button. For
     * radio buttons every other button is cleared, while check boxes keep their state. An index
     * with no button checks nothing.
     */
    public void select(int index) {
        for (Button button : buttonsOrder.keySet()) {
            if (buttonsOrder.get(button) == index) {
                if (!button.getSelection()) {
                    selectedCount++;
                }
                button.setSelection(true);
            } else {
                if (type == RADIO_BUTTON_SELECTOR)
                    button.setSelection(false);
            }
        }
    }
    
    public void setMinimumSelectedItemsCount(int count) {
	if (type == CHECKBOX_SELECTOR) {
	    minimumSelected = count;
	}
    }
    
    public int getMinimumSelectedItemsCount() {
	return minimumSelected;
    }

    /**
     * Makes the listed indexes exactly the checked set, adjusting the count both ways, and does
     * nothing for radio buttons. The minimum is not applied here.
     */
    public void select(List<Integer> index) {
        if (type == CHECKBOX_SELECTOR) {
            for (Button button : buttonsOrder.keySet()) {
                if (index.contains(buttonsOrder.get(button))) {
                    if (!button.getSelection()) {
                        selectedCount++;
                    }
                    button.setSelection(true);
                } else {
                    if (button.getSelection()) {
                        selectedCount--;
                    }
                    button.setSelection(false);
                }
            }
        }
    }

    /**
     * Also drops all registered listeners, so callers must register again after adding new
     * choices. Each button is hidden and excluded from the row layout before disposal, and the
     * counters and index map are reset so the next choice gets index 0.
     */
    public void removeChoices() {
        widgetListeners.clear();
        for (Button button : buttonsOrder.keySet()) {
            if (!button.isDisposed()) {
                button.setVisible(false);
                button.removeSelectionListener(buttonSelectionListener);
                button.setSelection(false);
                RowData data = new RowData();
                data.exclude = true;
                button.setLayoutData(data);
                button.dispose();
            }
        }
        if (!group.isDisposed()) {
            group.layout();
        }
        selectedCount = 0;
        buttonCount = 0;
        buttonsOrder.clear();
    }
}
