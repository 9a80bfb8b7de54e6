/*
 * Dialog for renaming an import template. It starts with the current name in the text field and,
 * on each edit, checks the trimmed text against the template manager. When that name is already
 * taken, it disables OK and shows an error decoration.
 */
package pl.edu.agh.cast.ui.importer.template;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.ui.common.dialog.TextInputDialog;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

public class TemplateChangeNameDialog extends TextInputDialog {

    private final ITemplateManager registry;
    private ControlDecoration decoration;
    private String oldValue;

    public TemplateChangeNameDialog(Shell parent, ITemplateManager registry, String oldValue) {
        super(parent, SWT.NONE, Messages.TemplateChangeNameDialog_Title,
                NLS.bind(Messages.TemplateChangeNameDialog_Message, oldValue), Messages.TemplateChangeNameDialog_NewName);
        this.registry = registry;
        this.oldValue = oldValue;
    }

    @Override
    protected void createControls() {
        // The base class creates valueText and valueLabel, which everything below relies on.
        super.createControls();

        decoration = new ControlDecoration(valueText, SWT.LEFT | SWT.TOP);

        FormData newNameLabelData = new FormData();
        newNameLabelData.width = 70;
        newNameLabelData.height = 15;
        // A numerator of 0 places the edge at a fixed pixel offset from the dialog's left or top,
        // here 12 px across and 39 px down.
        newNameLabelData.left = new FormAttachment(0, 1000, 12);
        newNameLabelData.top = new FormAttachment(0, 1000, 39);
        valueLabel.setLayoutData(newNameLabelData);

        FormData newNameTextFieldData = new FormData();
        newNameTextFieldData.width = 209;
        newNameTextFieldData.height = 13;
        newNameTextFieldData.left = new FormAttachment(0, 1000, 94);
        newNameTextFieldData.top = new FormAttachment(0, 1000, 37);
        valueText.setLayoutData(newNameTextFieldData);
        // The old name is set before the listener is attached, so it is not validated until the
        // user edits the text.
        valueText.setText(oldValue);
        valueText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent evt) {
                validateNewName();
            }
        });
    }

    private void validateNewName() {
        // Empty text (after trimming, as the name is stored) returns without touching OK or the
        // decoration; the base class has already disabled OK for it.
        String name = valueText.getText().trim();
        if (StringUtil.isNullOrEmpty(name)) {
            return;
        }

        // The trimmed name is checked, so surrounding spaces cannot make an existing name look
        // new.
        boolean result = registry.contains(name);
        if (result) {
            okButton.setEnabled(false);
            decoration.show();
            String message = Messages.TemplateChangeNameDialog_Error;
            // Uses the platform's standard error decoration image, with the error message shown as
            // its hover text.
            Image image = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
                    .getImage();
            decoration.setImage(image);
            decoration.setDescriptionText(message);
        } else {
            // Any name not found re-enables OK and removes the error marker left by an earlier
            // duplicate.
            okButton.setEnabled(true);
            decoration.hide();
        }
    }
}
