/*
 * String parameter edited with a FileBrowser, optionally limited to given file extensions.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.ui.common.widget.FileBrowser;

public class FilePathConfigurableParameter extends AbstractWidgetConfigurableParameter<String, FileBrowser> {
	/**
	 * Used only when the widget is created, and only when set through the five-argument
	 * constructor; when it is null, setFilteredExtensions is not called.
	 */
	private String [] filteredExtendsions;

	public FilePathConfigurableParameter(IValueModel<String> valueModel, String name, String label, boolean required) {
		super(valueModel, name, label, required);
	}
	
	public FilePathConfigurableParameter(IValueModel<String> valueModel, String name, String label, boolean required, String[] filteredExtensions) {
		this(valueModel, name, label, required);
		this.filteredExtendsions = filteredExtensions;
	}

	@Override
	public String getValueFromUI() {
		return getWidget().getValue();
	}

	@Override
	public void setValueInUI(String value) {
		// The browser gets an empty string in place of null. Reading or writing needs a widget
		// that was created and not disposed, because getWidget returns null otherwise.
		getWidget().setValue((value != null ? value : ""));
	}

	@Override
	protected FileBrowser createWidget(Composite parentComposite) {
		FileBrowser fileBrowser = new FileBrowser(parentComposite, null);
		if (filteredExtendsions != null) {
			fileBrowser.setFilteredExtensions(filteredExtendsions);
		}
		return fileBrowser;
	}
}
