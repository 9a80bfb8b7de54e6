package pl.edu.agh.cast.persistence.core.config;

/**
 * Name, type and index flag of one attribute of an attribute set; the name is the column name in
 * the data source.
 */
public class AttributeInfo {

	private String name;
	private AttributeType type;
	private final boolean indexed;

	public AttributeInfo(final String name, final AttributeType type, final boolean indexed) {
		this.name = name;
		this.type = type;
		this.indexed = indexed;
	}

	/**
	 * Copy constructor.
	 */
	public AttributeInfo(final AttributeInfo attributeInfo) {
		this(attributeInfo.name, attributeInfo.type, attributeInfo.indexed);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AttributeType getType() {
		return type;
	}

	public void setType(AttributeType type) {
		this.type = type;
	}

	public boolean isIndexed() {
		return indexed;
	}
}
