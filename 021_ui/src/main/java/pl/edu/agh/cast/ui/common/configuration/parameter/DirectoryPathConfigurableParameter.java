/*
 * String parameter edited with a DirectoryBrowser. Reading or writing the UI value needs the
 * widget to exist, because getWidget returns null otherwise.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.ui.common.widget.DirectoryBrowser;

public class DirectoryPathConfigurableParameter extends AbstractWidgetConfigurableParameter<String, DirectoryBrowser> {
	public DirectoryPathConfigurableParameter(IValueModel<String> valueModel, String name, String label, boolean required) {
		super(valueModel, name, label, required);
	}

	@Override
	public String getValueFromUI() {
		return getWidget().getValue();
	}

	@Override
	public void setValueInUI(String value) {
		// The browser gets an empty string in place of null.
		getWidget().setValue((value != null ? value : ""));
	}
	
	@Override
	protected DirectoryBrowser createWidget(Composite parentComposite) {
		return new DirectoryBrowser(parentComposite, null);
	}
}
