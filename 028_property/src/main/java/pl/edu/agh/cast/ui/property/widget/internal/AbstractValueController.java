/*
 * Shared base for property editors that wrap one SWT control and push validated values to
 * registered change listeners. A subclass constructor must assign propertyType and
 * valueController, because checkIfValueIsValid dereferences both. It may attach the ready-made
 * focus, key and selection listeners to its widget. Each of those listeners reads the subclass's
 * canonical string through getValue and calls checkIfValueIsValid. That method either converts the
 * string through the property type's validator and sends a ChangeEvent to every listener, or pulls
 * focus back to the widget and shows an error dialog.
 */
package pl.edu.agh.cast.ui.property.widget.internal;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.ui.common.widget.listener.IChangeListener;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.interfaces.IValueController;

/**
 * Abstract value controller (all widgets that showing properties are extending this class)
 *
 */
abstract class AbstractValueController implements IValueController {

    protected Control valueController;
    /**
     * Kept in registration order, so listeners are notified in that order. Duplicates are allowed,
     * and removal drops only the first match.
     */
    protected List<IChangeListener> changeListeners;
    protected PropertyType propertyType;
    protected Composite parent;
    protected String propertyName;

    public AbstractValueController(Composite parent, String propertyName) {
        this.changeListeners = new LinkedList<IChangeListener>();
        this.parent = parent;
        this.propertyName = propertyName;
    }

    /**
     * These listener fields are initialized before the subclass constructor body runs, so
     * subclasses can attach them right after calling super.
     */
    protected FocusListener focusListener = new FocusAdapter() {
        public void focusLost(FocusEvent e) {
            checkIfValueIsValid(getValue());
        }

    };

    protected KeyListener keyListener = new KeyAdapter() {

        @Override
        public void keyPressed(KeyEvent e) {
            // Only Escape or Enter triggers validation, so ordinary typing does not open the error
            // dialog on every key.
            if (e.keyCode == SWT.ESC || e.character == SWT.CR) {
                checkIfValueIsValid(getValue());
            }
        }

    };

    protected SelectionListener selectionListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
            checkIfValueIsValid(getValue());
        }

    };

    @Override
    public Control getValueController() {
        return valueController;
    }

    @Override
    public void addChangeListener(IChangeListener listener) {
        changeListeners.add(listener);
    }

    @Override
    public void removeChangeListener(IChangeListener listener) {
        changeListeners.remove(listener);
    }

    @Override
    public PropertyType getPropertyType() {
        return propertyType;
    }

    /**
     * Check if currently set value is valid for given string format (if not, simple error
     * message box is appeared)
     */
    @SuppressWarnings("unchecked")
    protected void checkIfValueIsValid(String value) {
        // The same string is first checked and then converted, so a listener never receives a
        // value the validator rejected.
        if (propertyType.getValidator().isValidStringFormat(value)) {
            Object valueObject = propertyType.getValidator().convertFromStringFormat(value);
            for (IChangeListener changeListener : changeListeners) {
                // The event's first argument is passed as null. Each event carries the property
                // name and the converted object.
                changeListener.changeOccurred(new IChangeListener.ChangeEvent(null, propertyName, valueObject));
            }
        } else {
            // Focus returns to the widget before the dialog opens, so the user lands back on the
            // rejected input.
            valueController.forceFocus();
            MessageDialog.openError(parent.getShell(), Messages.AbstractValueController_0, Messages.AbstractValueController_1);
        }
    }
}
