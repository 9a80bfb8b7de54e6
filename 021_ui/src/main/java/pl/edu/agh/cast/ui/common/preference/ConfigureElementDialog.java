/*
 * Shows a modal dialog that edits a set of widget-backed parameters and reports OK or Cancel
 * together with a directory path. open builds the shell through createContents, waits for it to
 * close, then detaches listeners and fills a ResultAndPath. While the dialog is open, every
 * parameter's validation events go to one shared listener. That listener keeps validMap of the
 * currently invalid parameters, colours their controls, writes their messages into the status line
 * and enables OK only when nothing is invalid. Pressing OK writes each parameter's value back to
 * its model before closing.
 */
package pl.edu.agh.cast.ui.common.preference;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import pl.edu.agh.cast.common.ValidationStatus;
import pl.edu.agh.cast.ui.common.configuration.IValidationListener;
import pl.edu.agh.cast.ui.common.configuration.parameter.IConfigurableParameter;
import pl.edu.agh.cast.ui.common.configuration.parameter.IWidgetConfigurableParameter;
import pl.edu.agh.cast.ui.util.DialogUtil;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * 
 * Dialog used to manage configurable parameters. It contains buttons: OK and Cancel. OK button is active only if
 * 
 *           value of each parameter is valid.
 * 
 */
public class ConfigureElementDialog extends Dialog {

    private static final int DEFAULT_DIALOG_STYLE = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE;

    /**
     * Starts as CANCEL_ID, so closing the window any way other than OK reports cancel.
     */
    private int result = IDialogConstants.CANCEL_ID;

    private ResultAndPath resultAndPath = new ResultAndPath();

    private Shell shell;

    private int width;

    private String dialogTitle;

    private Collection<IWidgetConfigurableParameter> configurableParameters;

    /**
     * Holds only parameters whose last validation failed; an empty map means no errors are
     * currently reported.
     */
    private Map<IWidgetConfigurableParameter, ValidationStatus> validMap =
            new HashMap<IWidgetConfigurableParameter, ValidationStatus>();

    /**
     * Uses statusManager and okButton, which are declared further down; this works because they
     * are only read when an event fires, after construction and createContents have set them.
     */
    private IValidationListener validationListener = new IValidationListener() {

        public void validated(ValidationEvent event) {
            IWidgetConfigurableParameter<?, ?> parameter = (IWidgetConfigurableParameter<?, ?>) event.getSource();
            Widget widget = parameter.getWidget();
            // A valid event removes the entry, so a parameter that becomes valid stops
            // contributing to the error text.
            if (event.isValid()) {
                validMap.remove(parameter);
            } else {
                validMap.put(parameter, event.getValidationStatus());
            }
            if (widget instanceof Control) {
                Control control = (Control) widget;
                // Null restores the control's default foreground colour.
                control.setForeground(event.isValid() ? null : ColorConstants.red);
            }
            if (validMap.size() > 0) {
                StringBuilder builder = new StringBuilder();
                // Each invalid parameter adds one "label: message" line; e.g. invalid A and B give
                // "A: m1\nB: m2" once the trailing newline is cut. The line order follows HashMap
                // iteration, so it is not fixed.
                for (Map.Entry<IWidgetConfigurableParameter, ValidationStatus> entry : validMap.entrySet()) {
                    builder.append(String.format("%s: %s\n", entry.getKey().getLabel(), entry.getValue().getMessage()));
                }

                // The map is non-empty here, so at least one newline was appended and can be
                // removed.
                builder.deleteCharAt(builder.length() - 1); // Deleting last \n

                statusManager.setErrorMessage(JFaceResources.getImage("dialog_message_error_image"), builder.toString());
            } else {
                statusManager.setErrorMessage(null);
            }

            // Even with no recorded errors, OK stays disabled until isConfigured confirms every UI
            // value, which covers parameters that have not fired an event yet.
            okButton.setEnabled(validMap.size() == 0 ? isConfigured() : false);
        }
    };

    private Button okButton;

    private SelectionListener okButtonSelectionListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
            // Saves values in collection order, then sets the result before closing so that open
            // reports OK_ID.
            for (IWidgetConfigurableParameter configurableParameter : configurableParameters) {
                configurableParameter.saveValueInModel();
            }
            result = IDialogConstants.OK_ID;
            shell.close();
        }
    };

    private SelectionListener cancelButtonSelectionListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
            result = IDialogConstants.CANCEL_ID;
            shell.close();

        }
    };

    private StatusLineManager statusManager = new StatusLineManager();

    public ConfigureElementDialog(Shell parent, int width, String dialogTitle,
            Collection<IWidgetConfigurableParameter> configurableParams) {
        super(parent);
        // Rejects a null or empty collection; super(parent) has already run, but no field of this
        // dialog is set yet.
        if (configurableParams == null || configurableParams.size() == 0) {
            throw new IllegalArgumentException("Collection of configurable parameters is null or empty");
        }
        this.dialogTitle = dialogTitle;
        this.width = width;
        this.configurableParameters = configurableParams;
    }

    /**
     * Opens dialog for edition of parameters.
     * 
     * @return chosen result (OK_ID or CANCEL_ID) together with the value of the directory path parameter, if any
     */
    public ResultAndPath open() {
        shell = new Shell(getParent(), DEFAULT_DIALOG_STYLE);
        shell.setText(dialogTitle);
        shell.setImage(getParent().getImage());
        shell.layout();
        createContents();
        shell.pack();
        shell.setLocation(shell.getParent().toDisplay(10, 10));
        // Keeps the packed height but forces the requested width.
        shell.setSize(width, shell.getSize().y);
        shell.open();

        // The code below reads final parameter values and the result, so it relies on this call
        // returning only after the shell has closed.
        SWTHelper.waitForClose(shell);

        for (IConfigurableParameter<?> parameter : configurableParameters) {
            // If several parameters match, the last match's value becomes the path; with no match
            // the path stays null.
            if (isParameterDirectory(parameter.getName())) {
                this.resultAndPath.setPath((String) parameter.getValue());

            }
            // Detaches the listener added in createContents, so later validation of these
            // parameters no longer updates this dialog.
            parameter.removeValidationListener(validationListener);
        }
        resultAndPath.setResult(result);
        return this.resultAndPath;
    }

    private boolean isParameterDirectory(String name) {

        // Only these two exact names count as directory parameters.
        if (name.equals("ArchiveMapProvider_directoryPath") || name.equals("DiskMapProvider_directoryPath")) {

            return true;
        } else
            return false;
    }

    /**
     * Builds a two-column grid with one row per parameter, its label on the left and its widget on
     * the right. Below those rows come the status line and the button row, each spanning both
     * columns.
     */
    private void createContents() {
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 10;
        shell.setLayout(layout);
        GridData data;
        Composite parametersComposite = shell;
        for (IWidgetConfigurableParameter parameter : configurableParameters) {
            Label label = new Label(parametersComposite, SWT.NONE);
            label.setText(parameter.getLabel());
            Widget widget = parameter.createWidget(parametersComposite, new int[] { 16, 2 },
                    null);
            if (widget instanceof Control) {
                Control control = (Control) widget;
                data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
                control.setLayoutData(data);
            }
            // Registered once the widget exists, so from now on that parameter's validation events
            // reach validationListener.
            parameter.addValidationListener(validationListener);
        }
        /*
         * Status bar
         */
        Control control = statusManager.createControl(parametersComposite);
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

        Composite buttonComposite = new Composite(parametersComposite, SWT.NONE);
        buttonComposite.setLayout(new GridLayout(2, false));
        data = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
        data.horizontalSpan = 2;
        buttonComposite.setLayoutData(data);

        okButton = new Button(buttonComposite, SWT.PUSH);
        okButton.setText(IDialogConstants.OK_LABEL);
        data = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
        okButton.setLayoutData(DialogUtil.configureGridData(data));
        okButton.addSelectionListener(okButtonSelectionListener);
        // The initial state comes from isConfigured because no validation event has run yet.
        okButton.setEnabled(isConfigured());

        Button cancelButton = new Button(buttonComposite, SWT.PUSH);
        cancelButton.setText(IDialogConstants.CANCEL_LABEL);
        data = new GridData();
        cancelButton.setLayoutData(DialogUtil.configureGridData(data));
        cancelButton.addSelectionListener(cancelButtonSelectionListener);
    }

    /**
     * Returns false at the first parameter whose UI value is invalid; the constructor guarantees
     * at least one parameter.
     */
    private boolean isConfigured() {
        for (IWidgetConfigurableParameter parameter : configurableParameters) {
            if (!parameter.isUIValueValid()) {
                return false;
            }
        }
        return true;
    }

}
