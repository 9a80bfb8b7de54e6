package pl.edu.agh.cast.ui.property.widget.coordinate;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.IPropertyWidget;
import pl.edu.agh.cast.ui.property.widget.handler.ICoordinateChangeListener;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.FontUtil;

/**
 * <p>
 * Widget providing a way to edit a single degree value of coordinate.
 * </p>
 * <p>
 * It consists of the following components: <BR>
 * -an optional label with the title <BR>
 * -a text field <BR>
 * -a label with description of a proper way of degree's value entering <BR>
 * </p>
 * 
 */
public class CoordinateWidget extends Composite implements IPropertyWidget {

    /** Default value for coordinates. */
    private static final double DEFAULT_DEGREES = 0;

    /** Sets the width of widget. */
    private static final int FIELD_WIDTH = 140;

    /** Determines if widget will send notifications about changes of coordinate value. */
    private boolean suppressCoordinateChanged = false;

    /** Text with a text information about required format of field content. */
    private static final String FORMAT = Messages.CoordinateWidget_Format;

    /** Text control for editing the degree value. */
    private StyledText textField;

    /** Label with the title of widget. */
    private Label titleLabel;

    /** Label with hints about required format. */
    private Label tipLabel;

    /** Validator for helping to validate an entered text. */
    private IPartialCoordinateFormatValidator validator;

    /** List of listeners on a coordinate. */
    private final List<ICoordinateChangeListener> widgetListeners = new LinkedList<ICoordinateChangeListener>();

    /** List of listeners on a text field validation. */
    private final List<Listener> validationtListeners = new LinkedList<Listener>();

    /**
     * Runs on every edit: shows the error decoration and the format tip, then notifies validation
     * listeners.
     */
    private ModifyListener textModifyListener = new ModifyListener() {

        public void modifyText(ModifyEvent e) {
            validate();
        }
    };

    private KeyListener textKeyListener = new KeyAdapter() {

        @Override
        public void keyPressed(KeyEvent e) {
            // Enter commits the text, but only when the last validation passed; other keys only
            // reach the added enter listeners.
            if (e.character == '\r') {
                updateCoordinate();
            }
            super.keyPressed(e);
        }
    };

    private FocusListener focusListener = new FocusListener() {

        // Decoration stays visible but the tip is hidden. The modify listener is detached so the
        // setText calls below do not run validate() again, which would show the tip and fire
        // validation listeners.
        public void focusLost(FocusEvent e) {
            validate(true, false);
            textField.removeModifyListener(textModifyListener);
            // Leaving the field with valid text commits it, the same as pressing Enter.
            if (isValid) {
                updateCoordinate();
            }
            // An empty field falls back to DEFAULT_DEGREES. The change listeners are not told
            // about that set, because the suppress flag is on around it.
            if (textField.getText().equals("")) {
                suppressCoordinateChanged(true);
                setCoordinate(new Coordinate(DEFAULT_DEGREES));
                validate(true, false);
                // This sets the flag back to false whatever it was before.
                suppressCoordinateChanged(false);
                updateCoordinate();
            }
            textField.addModifyListener(textModifyListener);
        }

        // Validates again on entry so the tip reappears.
        public void focusGained(FocusEvent e) {
            validate();
        }
    };

    /** Decoration used for changes indication for user. */
    private ControlDecoration decoration;

    /** Indicates if it is a latitude or longitude widget. */
    private boolean isLatitude;

    /** Current Coordinate value of widget. */
    private Coordinate coordinate;

    /** Title of widget. */
    private String title;

    /** Flag for storing information about validation state of text field. */
    private boolean isValid = false;

    /**
     * Constructor of the class.
     * 
     * @param parent
     *            widget parent.
     * @param style
     *            widget style.
     * @param isLatitude
     *            whether the widget is used as a latitude
     * @param title
     *            title of widget
     */
    public CoordinateWidget(Composite parent, int style, boolean isLatitude, String title) {
        // The fields must be assigned before createUI(), which reads title. No validator exists
        // yet, and setValidator must be called before any text change or setCoordinate, because
        // both use it.
        super(parent, style);
        this.isLatitude = isLatitude;
        this.title = title;
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 2;
        layout.marginWidth = 2;
        layout.verticalSpacing = 1;
        setLayout(layout);
        createUI();
    }

    /** Create user interface of widget. */
    private void createUI() {
        GridData data = new GridData();
        data.widthHint = FIELD_WIDTH;
        data.horizontalIndent = 0;
        // A null title means no title label.
        if (title != null) {
            titleLabel = new Label(this, getStyle());
            titleLabel.setLayoutData(data);
            titleLabel.setText(title);
        }

        textField = new StyledText(this, SWT.SINGLE | SWT.BORDER);
        data = new GridData();
        data.widthHint = 120;
        // Height comes from the font's point size, e.g. a 9 pt font gives 9 * 3 - 4 = 23.
        data.heightHint = textField.getFont().getFontData()[0].getHeight() * 3 - 4;
        data.horizontalIndent = 0;
        textField.setLayoutData(data);
        textField.addFocusListener(focusListener);
        textField.addModifyListener(textModifyListener);
        textField.addKeyListener(textKeyListener);

        decoration = new ControlDecoration(textField, SWT.TOP | SWT.LEFT);
        // Starts with a white background and a hidden decoration.
        updateDecoration(false);

        tipLabel = new Label(this, getStyle());
        FontData[] fontData = tipLabel.getFont().getFontData();
        // The tip font is the label font in italics and 2 points smaller, e.g. 9 becomes 7.
        fontData[0].setStyle(SWT.ITALIC);
        fontData[0].setHeight(fontData[0].getHeight() - 2);

        tipLabel.setFont(FontUtil.getFont(fontData[0]));
        tipLabel.setLayoutData(new GridData(data.widthHint, data.heightHint));

    }

    /**
     * Listeners are called with a null event, so they must not read it.
     */
    private void validate() {
        validate(true, true);
        for (Listener listener : validationtListeners) {
            listener.handleEvent(null);
        }
    }

    private void validate(boolean decVisible, boolean tipVisible) {
        // isValid is stored first because updateDecoration and updateTip read it.
        isValid = validator.validate(textField.getText(), isLatitude);
        updateDecoration(decVisible);
        updateTip(tipVisible);
    }

    private void updateDecoration(boolean decVisible) {
        if (decVisible && !isValid) {
            // Pale red background plus the error icon marks invalid text.
            textField.setBackground(ColorUtil.getColor(255, 191, 191));
            decoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
                    .getImage());
            decoration.setDescriptionText(Messages.CoordinateWidget_WrongFormat);
            decoration.show();
        } else {
            textField.setBackground(ColorUtil.getColor(255, 255, 255));
            decoration.hide();
        }
        decoration.setMarginWidth(3);
    }

    /**
     * A valid entry is echoed in the validator's own canonical format; invalid text shows "-".
     * When hidden, the old text is kept.
     */
    private void updateTip(boolean tipVisible) {
        if (tipVisible && isValid) {
            tipLabel.setText(FORMAT + ": "
                    + validator.toFormat(validator.toCoordinate(textField.getText(), isLatitude), isLatitude));
        } else if (tipVisible) {
            tipLabel.setText(FORMAT + ": -");
        }
        tipLabel.setVisible(tipVisible);
    }

    /**
     * Sets validator for coordinates.
     * 
     * @param validator
     *            validator.
     */
    public void setValidator(IPartialCoordinateFormatValidator validator) {
        // Reformats the current coordinate in the new validator's format. The listener is detached
        // so validate() runs once, explicitly. Before the first setCoordinate there is no
        // coordinate, so the text is left as it is.
        this.validator = validator;
        if (coordinate != null) {
            textField.removeModifyListener(textModifyListener);
            textField.setText(this.validator.toFormat(coordinate, isLatitude));
            validate();
            textField.addModifyListener(textModifyListener);
        }
    }

    /**
     * Returns computed coordinate.
     * 
     * @return computed coordinate.
     */
    public Coordinate getCoordinate() {
        return coordinate;
    }

    /**
     * Sets specified coordinate as coordinate of widget.
     * 
     * @param coordinate
     *            coordinate.
     */
    public void setCoordinate(Coordinate coordinate) {
        // Null becomes DEFAULT_DEGREES. Listeners are notified before the text changes, and on
        // every call even if the value is the same.
        Coordinate newCoordinate = coordinate == null ? new Coordinate(DEFAULT_DEGREES) : coordinate;
        this.coordinate = newCoordinate;
        if (!suppressCoordinateChanged) {
            for (ICoordinateChangeListener listener : widgetListeners) {
                listener.coordinateChanged(newCoordinate);
            }
        }
        // setText fires the modify listener when it is attached, which revalidates the new text.
        textField.setText(validator.toFormat(newCoordinate, isLatitude));
    }

    /**
     * Only valid text is converted; the field is then rewritten in canonical form.
     */
    private void updateCoordinate() {
        if (isValid) {
            setCoordinate(validator.toCoordinate(textField.getText(), isLatitude));
            textField.setText(validator.toFormat(coordinate, isLatitude));
        }
    }

    /**
     * Adds a listener on coordinate change event.
     * 
     * @param listener
     *            listener.
     */
    public void addCoordinateChangeListener(ICoordinateChangeListener listener) {
        widgetListeners.add(listener);
    }

    /**
     * Removes a listener on coordinate change event.
     * 
     * @param listener
     *            listener.
     */
    public void removeCoordinateChangeListener(ICoordinateChangeListener listener) {
        widgetListeners.remove(listener);
    }

    /**
     * Determines, whether this widget generates events about coordinate changes.
     * 
     * @param suppress
     *            <code>true</code> if events shall be suppressed.
     */
    public void suppressCoordinateChanged(boolean suppress) {
        // Only affects notifications from setCoordinate.
        suppressCoordinateChanged = suppress;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public Object getValue() {
        return getCoordinate();
    }

    @Override
    public void addEnterListener(KeyListener listener) {
        // The listener is added to the text field, so it gets every key, not only Enter.
        textField.addKeyListener(listener);
    }

    @Override
    public void removeEnterListener(KeyListener listener) {
        textField.removeKeyListener(listener);
    }

    @Override
    public void addValidationListener(Listener listener) {
        validationtListeners.add(listener);
    }

    @Override
    public void removeValidationListener(Listener listener) {
        validationtListeners.remove(listener);
    }
}
