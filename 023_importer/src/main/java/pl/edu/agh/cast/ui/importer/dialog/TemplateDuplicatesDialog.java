/*
 * Asks the user for a new name when an imported template's name is already taken, and offers a
 * default name that is free. Names count as taken if either the workbench ITemplateManager service
 * or the caller's templateNames set contains them. A modify listener re-checks every edit, toggles
 * an error decoration and enables or disables the first button. After the dialog closes, the
 * caller reads getNewName and getApplyToAll.
 */
package pl.edu.agh.cast.ui.importer.dialog;

import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.SWTHelper;
import pl.edu.agh.cast.util.StringUtil;

public class TemplateDuplicatesDialog extends MessageDialog {
	/**
	 * Four labels in order; index 0 is both the default button and the one the name check enables
	 * or disables.
	 */
	private static final String[] BUTTON_LABELS = {
			Messages.TemplateDuplicatesDialog_Button0,
			Messages.TemplateDuplicatesDialog_Button1,
			Messages.TemplateDuplicatesDialog_Button2,
			Messages.TemplateDuplicatesDialog_Button3
	};
	private ControlDecoration controlDecoration;
	/**
	 * Names reserved by the caller, checked in addition to the names the template manager already
	 * holds.
	 */
	private Set<String> templateNames;
	private Text templateNameText;
	/**
	 * Holds the suggested name at first, then tracks every edit of the text field; getNewName
	 * returns it.
	 */
	private String newTemplateName;
	private String templateName;
	/**
	 * Set from the check box; the caller reads it to apply the same choice to further duplicates.
	 */
	private boolean applyToAll;
	private ITemplateManager templateManager;

	public TemplateDuplicatesDialog(Shell parentShell, String message, String duplicateName, Set<String> templateNames) {
		super(parentShell, Messages.TemplateDuplicatesDialog_Title, null, NLS.bind(message, duplicateName), 4, BUTTON_LABELS, 0);
		this.templateNames = templateNames;
		this.templateName = duplicateName;
		// Must be looked up before createDefaultName, which queries the manager.
		templateManager = PlatformUI.getWorkbench().getService(ITemplateManager.class);
		createDefaultName();
	}

	public TemplateDuplicatesDialog(Shell parentShell, String duplicateName, Set<String> templateNames) {
		this(parentShell, Messages.TemplateDuplicatesDialog_Message, duplicateName, templateNames);
	}

	@Override
	protected Control createCustomArea(Composite composite) {
		Composite inputComposite = new Composite(composite, SWT.NONE);
		inputComposite.setLayoutData(GridDataFactory.fillDefaults().span(2, 1).grab(true, true).create());
		inputComposite.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());
		Label inputLabel = new Label(inputComposite, SWT.NONE);
		inputLabel.setText(Messages.TemplateDuplicatesDialog_NewName);
		inputLabel.setLayoutData(GridDataFactory.swtDefaults().create());
		this.templateNameText = new Text(inputComposite, SWT.BORDER);
		this.templateNameText.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		// Filled here before the modify listener is attached, so this first value is not
		// validated.
		this.templateNameText.setText(newTemplateName);
		this.controlDecoration = new ControlDecoration(templateNameText, SWT.TOP | SWT.RIGHT);
		controlDecoration.setDescriptionText(Messages.TemplateDuplicatesDialog_BadName);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		this.controlDecoration.setImage(fieldDecoration.getImage());
		this.controlDecoration.show();
		this.templateNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				newTemplateName = templateNameText.getText();
				// A name passes only if it is non-empty and neither the template manager nor
				// templateNames holds it.
				boolean isOkay = !StringUtil.isNullOrEmpty(newTemplateName) && isNotDuplicated();
				if (!isOkay) {
					controlDecoration.show();
				}
				else {
					controlDecoration.hide();
				}
				getButton(0).setEnabled(isOkay);
			}
		});
		templateNameText.selectAll();
		templateNameText.setFocus();
		// Spans both grid columns, so the check box sits on its own row below the name field.
		Button checkBox = new Button(inputComposite, SWT.CHECK);
		checkBox.setText(Messages.TemplateDuplicatesDialog_ApplyToAll);
		checkBox.setLayoutData(GridDataFactory.fillDefaults().indent(0, 10).span(2, 1).create());
		checkBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both selection callbacks copy the check box state, so applyToAll follows every
				// change, however it is made.
				applyToAll = ((Button) e.getSource()).getSelection();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				applyToAll = ((Button) e.getSource()).getSelection();
			}
		});
		return composite;
	}

	/**
	 * Tries suffixes 1, 2, 3 and so on until a name is free in both places. For example, with
	 * "Sales" and "Sales (1)" taken, the result is "Sales (2)". A null duplicate name gives "null
	 * (1)" through String.valueOf.
	 */
	private void createDefaultName() {
		int nameIndex = 1;
		do {
			newTemplateName = new StringBuilder(String.valueOf(templateName)).append(" ").append("(").append(nameIndex).append(")").toString();
			nameIndex++;
		}
		while (templateManager.contains(newTemplateName) || templateNames.contains(newTemplateName));
	}

	@Override
	public void create() {
		super.create();
		// Runs after super.create(), when the modify listener from createCustomArea is already
		// attached to the field.
		templateNameText.setText(newTemplateName);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		SWTHelper.placeDialogInCenter(shell, getParentShell());
	}

	public boolean getApplyToAll() {
		return applyToAll;
	}

	public String getNewName() {
		return newTemplateName;
	}

	private boolean isNotDuplicated() {
		return !templateManager.contains(newTemplateName) && !templateNames.contains(newTemplateName);
	}
}
