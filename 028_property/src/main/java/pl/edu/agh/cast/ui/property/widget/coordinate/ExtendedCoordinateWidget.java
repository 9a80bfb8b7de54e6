/*
 * Pairs an untitled CoordinateWidget with a column of two radio buttons that choose how the degree
 * value is typed: degrees-minutes-seconds or decimal degrees. Both validators are created once and
 * picked from the array by the DMS_FORMAT and DEC_FORMAT indexes. Switching format hands the other
 * validator to the inner widget, which rewrites any coordinate it already holds in the new format.
 * All IPropertyWidget calls and setCoordinate pass straight through to the inner widget.
 */
package pl.edu.agh.cast.ui.property.widget.coordinate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.IPropertyWidget;

/**
 * Widget that shows coordinate.
 * 
 * 
 */
public class ExtendedCoordinateWidget extends Composite implements IPropertyWidget {

    /** Widget that allows to modify coordinate. */
    private CoordinateWidget widget;

    /** Validators for coordinate. */
    private IPartialCoordinateFormatValidator[] validators = { new DMSPartialCoordinateFormatValidator(),
            new DecimalPartialCoordinateFormatValidator() };

    /** Latitude or longitude flag. */
    private boolean isLatitude;

    /** Formats constants. */
    protected static final int DMS_FORMAT = 0;
    protected static final int DEC_FORMAT = 1;

    /**
     * Constructor.
     * 
     * @param parent
     *            parent.
     * @param style
     *            style.
     * @param isLatitude
     *            latitude or longitude flag.
     */
    public ExtendedCoordinateWidget(Composite parent, int style, boolean isLatitude) {
        super(parent, style);
        this.isLatitude = isLatitude;

        // Two columns place the coordinate field and the button column side by side, with no
        // margins or spacing between them.
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginBottom = 0;
        layout.marginWidth = 0;

        setLayout(layout);
        // INHERIT_FORCE makes child controls take this composite's background unless they set
        // their own.
        setBackgroundMode(SWT.INHERIT_FORCE);
        createUI();

    }

    /**
     * Creates user interface.
     */
    private void createUI() {
        // The coordinate widget must exist before createRadioButtons runs, because that method
        // hands the widget its first validator.
        createCoordinateWidget();
        createRadioButtons();
    }

    private void createCoordinateWidget() {
        widget = new CoordinateWidget(this, SWT.NONE, isLatitude, null);
    }

    private void createRadioButtons() {
        Composite buttons = new Composite(this, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.verticalSpacing = 0;
        buttons.setLayout(layout);
        buttons.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        final Button dmsButton = new Button(buttons, SWT.RADIO);
        dmsButton.setText(Messages.GeographicalLocationWidget_DMS);
        dmsButton.setToolTipText(Messages.GeographicalLocationWidget_DMSTooltip);
        // Setting the DMS validator here, before any setCoordinate call, matters because
        // CoordinateWidget.setCoordinate formats the value through its validator.
        widget.setValidator(validators[DMS_FORMAT]);
        dmsButton.setSelection(true);
        // Only the DMS button has a listener. In SWT a radio button also receives a selection
        // event when it is deselected, so choosing the decimal button fires this listener with
        // getSelection false, which installs the decimal validator.
        dmsButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if (dmsButton.getSelection()) {
                    widget.setValidator(validators[DMS_FORMAT]);
                } else {

                    widget.setValidator(validators[DEC_FORMAT]);
                }
            }
        });

        final Button decButton = new Button(buttons, SWT.RADIO);
        decButton.setText(Messages.GeographicalLocationWidget_Dec);
        decButton.setToolTipText(Messages.GeographicalLocationWidget_DecTooltip);
    }

    /**
     * Changes Coordinate of widget.
     * 
     * @param coordinate
     *            new coordinate.
     */
    public void setCoordinate(Coordinate coordinate) {
        widget.setCoordinate(coordinate);
    }

    @Override
    public boolean isValid() {
        return widget.isValid();
    }

    @Override
    public Object getValue() {
        // Returns null until a coordinate is set or an edit is committed in the inner widget.
        return widget.getCoordinate();
    }

    @Override
    public void addEnterListener(KeyListener listener) {
        widget.addEnterListener(listener);
    }

    @Override
    public void removeEnterListener(KeyListener listener) {
        widget.removeEnterListener(listener);
    }

    @Override
    public void addValidationListener(Listener listener) {
        widget.addValidationListener(listener);
    }

    @Override
    public void removeValidationListener(Listener listener) {
        widget.removeValidationListener(listener);
    }
}
