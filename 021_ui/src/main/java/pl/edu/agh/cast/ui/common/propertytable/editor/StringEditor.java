/*
 * Plain text editor for string properties, with no style bits and no input filter. It accepts
 * drag-and-drop and merges the dropped text with the property's current value through
 * PropertyDropUtil.
 */
package pl.edu.agh.cast.ui.common.propertytable.editor;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.propertytable.PropertyDropUtil;

public class StringEditor extends TextEditor {

	public StringEditor(final TableItem tableItem) {
		super(tableItem);
	}

	@Override
	protected Object getValue() {
		return text.getText();
	}

	@Override
	protected int getStyle() {
		return 0;
	}

	@Override
	protected VerifyListener getVerifyListener() {
		return null;
	}

	@Override
	public void updateEditorValue(final Object value) {
		// The cast requires a String or null. Null becomes "" and surrounding whitespace is
		// trimmed.
		final String textToSet = StringUtils.defaultString((String) value).trim();
		text.setText(textToSet);
	}

	@Override
	public void setToolTip(final String toolTip) {
		text.setToolTipText(toolTip);
	}

	@Override
	public void setErrorState(final PropStatus status) {
		text.setBackground(status.getColor());
	}

	@Override
	public boolean isDNDSupported() {
		return true;
	}

	@Override
	public String handleDND(final String newValue) {
		return PropertyDropUtil.createNewValue((String) getProperty().getValue(), newValue);
	}
}
