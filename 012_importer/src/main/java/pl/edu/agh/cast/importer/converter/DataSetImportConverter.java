package pl.edu.agh.cast.importer.converter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Collections;
import java.util.Map;

import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.ct.CustomTypeService;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextArrayPropertyType;
import pl.edu.agh.cast.importer.converter.userprop.TypeUserProperties;
import pl.edu.agh.cast.importer.converter.userprop.UserProperty;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.importer.data.ImportedElement;
import pl.edu.agh.cast.importer.error.IRowValidator;
import pl.edu.agh.cast.importer.error.RowValidator;

/**
 * Converts each imported row into one {@link ImportedElement} of the configured custom type, whose
 * properties are read from the row by the configured property readers.
 */
@XStreamAlias("dataSetConverter")
public final class DataSetImportConverter extends AbstractImportConverter<ImportedDataSet> {

	/** Id of the custom type of the created elements. */
	@XStreamAsAttribute
	private String type;

	/** Readers of the element properties. */
	private ReaderMap readers;

	/** Properties defined by the user for the type, or null when there are none. */
	private TypeUserProperties userProperties;

	/**
	 * Creates a new data set holding the custom type of the elements, extended by the user
	 * properties.
	 */
	@Override
	public boolean init(Map<String, Integer> columnIndexMapping, String fileName, String sheetName,
			boolean isImportReal) {
		super.init(columnIndexMapping, fileName, sheetName, isImportReal);
		dataSet = new ImportedDataSet();
		if (dataSet.getCustomType(type) == null) {
			CustomTypeService.getInstance().registerCustomType(type, dataSet);
		}
		CustomType customType = dataSet.getCustomType(type);
		if (userProperties != null) {
			for (UserProperty property : userProperties.getProperties().values()) {
				if (!customType.isNameRegistered(property.getName())) {
					customType.registerMetaProperty(MetaProperty.builder().name(property.getName())
							.displayName(property.getLabel())
							.type(PropertyType.forType(TextArrayPropertyType.class)).build());
				}
			}
		}
		return true;
	}

	@Override
	public IRowValidator createValidator() {
		return new RowValidator(readers, columnIndexMap);
	}

	/**
	 * Adds to the data set an element with the values read from the row.
	 * 
	 * @return the created element
	 */
	@Override
	public Object convert(IStringRow row) {
		ImportedElement element = new ImportedElement();
		element.setCustomType(dataSet.getCustomType(type));
		for (PropertyReader reader : readers.getMap().values()) {
			Object value = reader.process(row, columnIndexMap, ignoredProperties);
			if (value != null) {
				element.setPropertyValue(reader.getName(), value);
			}
		}
		dataSet.addElement(element);
		return element;
	}

	@Override
	public void setConfigMap(String typeName, ReaderMap readerMap) {
		this.type = typeName;
		this.readers = readerMap;
	}

	@Override
	public Map<String, ReaderMap> getConfiguration() {
		return Collections.singletonMap(type, readers);
	}

	public TypeUserProperties getUserProperties() {
		return userProperties;
	}

	public void setUserProperties(TypeUserProperties userProperties) {
		this.userProperties = userProperties;
	}
}
