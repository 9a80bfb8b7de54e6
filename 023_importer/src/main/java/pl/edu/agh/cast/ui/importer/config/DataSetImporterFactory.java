/*
 * Sets up the importer for a data set. createGraphConfig builds a config holding one element,
 * stored under the id ELEMENT with ImportedElement's custom type template, and the other methods
 * look that element up by the same id. createGraphModel shows the element as a single node whose
 * label edits flow back into the config. createConverter turns the element's settings into a
 * DataSetImportConverter, and the overload taking an ImportConfig rebuilds a config from such a
 * converter.
 */
package pl.edu.agh.cast.ui.importer.config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import pl.edu.agh.cast.data.model.registry.CustomTypeTemplateRegistry;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.converter.DataSetImportConverter;
import pl.edu.agh.cast.importer.converter.IImportConverter;
import pl.edu.agh.cast.importer.converter.ReaderMap;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.importer.data.ImportedElement;
import pl.edu.agh.cast.ui.importer.config.util.ImportConfigUtil;
import pl.edu.agh.cast.ui.importer.graph.model.ElementModel;
import pl.edu.agh.cast.ui.importer.graph.model.GraphModel;
import pl.edu.agh.cast.ui.importer.graph.model.NodeModel;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * Importer of a file into a data set: every row becomes one element, of the type and with the
 * properties configured for the single element of the mapping.
 */
public final class DataSetImporterFactory implements IImporterFactory {

	/**
	 * The same id is used by the config element, the graph node and getInitiallySelectedElementID,
	 * so all of them refer to the one element.
	 */
	private static final String ELEMENT_ID = "ELEMENT"; //$NON-NLS-1$

	@Override
	public GraphConfig createGraphConfig() {
		ImportedDataSet dataSet = new ImportedDataSet();
		GraphConfig config = new GraphConfig(dataSet.getType(), dataSet);
		ElementConfig element = new ElementConfig(config, ELEMENT_ID, Messages.DataSetImporterFactory_Element,
				CustomTypeTemplateRegistry.getInstance().getCustomTypeTemplate(
						CustomTypeUtil.getCTIdentifier(ImportedElement.class)));
		// The element's NAME property supplies its label, which the graph node shows and lets the
		// user edit.
		element.setLabelProperty(ImportedElement.NAME);
		element.setShowType(true);
		element.setAllowUserProperties(true);
		config.addElement(element);
		return config;
	}

	/**
	 * One node for the element. A label edited in the graph becomes the value of the element's
	 * label property.
	 */
	@Override
	public GraphModel createGraphModel(GraphConfig config) {
		final ElementConfig element = config.getElement(ELEMENT_ID);
		NodeModel node = new NodeModel(ELEMENT_ID, element.getLabel(), 0, 0, null);
		// The node starts with the current value of the label property.
		node.setLabel(element.getLabelProperty().getValue(), false);
		node.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only label changes are copied back. The new value is cast to String, so a label
				// event must carry a String.
				if (ElementModel.LABEL_CHANGED.equals(evt.getPropertyName())) {
					element.getLabelProperty().setValue((String) evt.getNewValue());
				}
			}
		});
		GraphModel model = new GraphModel();
		model.addNode(node);
		return model;
	}

	@Override
	public IImportConverter<?> createConverter(GraphConfig config) {
		ElementConfig element = config.getElement(ELEMENT_ID);
		DataSetImportConverter converter = new DataSetImportConverter();
		// The configuration map is keyed by the element type's id. The ImportConfig overload reads
		// each key back as a custom type template id.
		converter.setConfigMap(element.getType().getId(), ImportConfigUtil.convertToConfigurationMap(element));
		converter.setUserProperties(ImportConfigUtil.getUserProperties(element));
		return converter;
	}

	@Override
	public IConfigurationChecker createConfigurationChecker() {
		return new DataSetConfigurationChecker();
	}

	/**
	 * Restores the type, the user properties and the property values saved in the template's
	 * converter, with the template's columns renamed to the given ones.
	 */
	@Override
	public GraphConfig createGraphConfig(ImportConfig importConfig, Map<String, Integer> columnIndexes) {
		GraphConfig config = createGraphConfig();
		ElementConfig element = config.getElement(ELEMENT_ID);
		// The template's converter must be a DataSetImportConverter, the class getConverterClass
		// reports. Any other class makes this cast throw ClassCastException.
		DataSetImportConverter converter = (DataSetImportConverter) importConfig.getConverter();
		// Templates saved without user properties skip this step instead of passing null on.
		if (converter.getUserProperties() != null) {
			ImportConfigUtil.addUserProperties(converter.getUserProperties(), config);
		}
		// Each configuration entry sets the element's type and then fills its properties, mapping
		// the template's column indexes onto the given ones. With several entries, the type of the
		// last one stays.
		for (Map.Entry<String, ReaderMap> entry : converter.getConfiguration().entrySet()) {
			element.setType(CustomTypeTemplateRegistry.getInstance().getCustomTypeTemplate(entry.getKey()));
			ImportConfigUtil.fillElementConfig(importConfig.getColumnIndexMap(), columnIndexes, element,
					entry.getValue());
		}
		return config;
	}

	@Override
	public String getInitiallySelectedElementID() {
		return ELEMENT_ID;
	}

	@Override
	public Class<? extends IImportConverter<?>> getConverterClass() {
		return DataSetImportConverter.class;
	}
}
