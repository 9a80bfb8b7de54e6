/*
 * Shows the property pattern panel in a modal dialog with OK and Cancel buttons. The panel's
 * text-change events enable OK only while the pattern is non-empty. The pattern text is copied out
 * when the dialog closes and can be read afterwards through getPattern.
 */
package pl.edu.agh.cast.ui.common.propertypattern;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Dialog which lists model properties and allows to construct pattern of
 * selected properties.
 * 
 */
public class DefinePropertyPatternDialog extends Dialog implements PropertyChangeListener {

	private List<MetaProperty> chosenProperties;
	private List<IPropertyContainer> sampleObjects;
	private String dialogTitle;
	
	private DefinePropertyPatternComposite composite;
	
	/**
	 * Set in close, so it stays null until the dialog has closed.
	 */
	private String pattern;
	private String defaultPattern;

	/**
	 * Constructs new dialog instance
	 * 
	 * @param parent
	 *            parent shell
	 * @param chosenProperties
	 *            properties to use in dialog
	 * @param sampleObjects
	 *            objects which provides example property values
	 * @param dialogTitle
	 *            title of the dialog
	 * @param defaultPattern the pattern which is default, i.e. if user hasn't specified it yet
	 */
	public DefinePropertyPatternDialog(Shell parent, List<MetaProperty> chosenProperties, List<IPropertyContainer> sampleObjects, String dialogTitle, String defaultPattern) {
		super(parent);
		this.sampleObjects = sampleObjects;
		this.chosenProperties = chosenProperties;
		this.dialogTitle = dialogTitle;
		this.defaultPattern = defaultPattern;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite mainComposite = (Composite) super.createDialogArea(parent);
		
		// The composite sets its default pattern inside its constructor, before this listener is
		// attached, so that first event is not seen here and OK starts enabled whatever the
		// default is.
		composite = new DefinePropertyPatternComposite(mainComposite, this.chosenProperties, this.sampleObjects, this.defaultPattern);
		composite.addPropertyChangeListener(this);
		composite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
	
		return mainComposite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The size is fixed rather than computed from the content.
		newShell.setSize(520, 340);
		newShell.setText(dialogTitle);
	}

	@Override
	public boolean close() {
		// Runs on every close, Cancel included, so callers should check the return code before
		// using getPattern.
		pattern = composite.getPattern();
		return super.close();
	}
	
	public String getPattern() {
		return pattern;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		if (DefinePropertyPatternComposite.CUSTOM_PROPERTIES_TEXT_CHANGE.equals(evt.getPropertyName())) {
			// Events arrive only after the button bar exists, since they come from user edits made
			// once the dialog is open.
			if (StringUtil.isNullOrEmpty((String) evt.getNewValue())) {
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			} else {
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
		}
		
	}
}
