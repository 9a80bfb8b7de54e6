package pl.edu.agh.cast.importer.converter.userprop;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Property defined by the user for a type during the import: its name and label.
 */
@XStreamAlias("property")
public final class UserProperty {

	@XStreamAsAttribute
	private final String name;

	@XStreamAsAttribute
	private final String label;

	public UserProperty(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}
}
