/*
 * Supplies a bordered search-style text field as the custom control of the info-composite base,
 * shows the shared filter value hint as its placeholder, and forwards modify listeners and getText
 * to it. textWidget is assigned only in createCustomControl, so that must run before either
 * delegating method.
 */
package pl.edu.agh.cast.filter.ui.infowidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.filter.util.Messages;
import pl.edu.agh.cast.ui.common.infowidget.BaseControlWithInfoComposite;

public class TextWithInfoComposite extends BaseControlWithInfoComposite {

	private Text textWidget;

	public TextWithInfoComposite(Composite parent, int style, String tooltipText) {
		super(parent, style, tooltipText);
	}

	protected Control createCustomControl() {
		textWidget = new Text(this, SWT.BORDER | SWT.SEARCH);
		textWidget.setMessage(Messages.TextWithInfoComposite_FilterValueHint);
		return textWidget;
	}

	@Override
	public void addModifyListener(ModifyListener modifyListener) {
		textWidget.addModifyListener(modifyListener);
	}

	@Override
	public String getText() {
		return textWidget.getText();
	}
}
