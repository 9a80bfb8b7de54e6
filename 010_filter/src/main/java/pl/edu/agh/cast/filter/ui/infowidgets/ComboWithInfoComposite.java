/*
 * Wraps an editable drop-down combo with a watermark hint in the info-composite base, and forwards
 * listener registration, items, text and focus queries straight to that combo. Every method except
 * the constructor and createCustomControl dereferences comboWidget, so createCustomControl must
 * have run before any of them is called.
 */
package pl.edu.agh.cast.filter.ui.infowidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import pl.edu.agh.cast.filter.util.Messages;
import pl.edu.agh.cast.ui.common.infowidget.BaseControlWithInfoComposite;
import pl.edu.agh.cast.ui.common.widget.WatermarkCombo;

public class ComboWithInfoComposite extends BaseControlWithInfoComposite {

	private WatermarkCombo comboWidget;

	public ComboWithInfoComposite(Composite parent, int style, String tooltipText) {
		super(parent, style, tooltipText);
	}

	protected Control createCustomControl() {
		// DROP_DOWN without READ_ONLY lets the user type free text as well as pick an item, so
		// getText and setText carry arbitrary strings.
		comboWidget = new WatermarkCombo(this, SWT.DROP_DOWN);
		comboWidget.setWatermark(Messages.TextWithInfoComposite_FilterValueHint);
		return comboWidget;
	}

	@Override
	public void addModifyListener(ModifyListener modifyListener) {
		comboWidget.addModifyListener(modifyListener);
	}
	
	public void addSelectionListener(SelectionListener selectionListener) {
		comboWidget.addSelectionListener(selectionListener);
	}

	public void setItems(String[] items) {
		comboWidget.setItems(items);
	}
	
	@Override
	public String getText() {
		return comboWidget.getText();
	}
	
	public void setText(String text) {
		comboWidget.setText(text);
	}
	
	public boolean isFocusControl() {
		return comboWidget.isFocusControl();
	}
}
