/*
 * Edits the property mapping of one ElementConfig in a PropertyTable and writes user edits back
 * into the graph config. setInput(ElementConfig) fills the table with an optional type row, an
 * optional multiplicity row and one row per visible property, then pushes each value with its
 * validation status. setInput(GraphConfig) clears the table. Table edits flow through
 * propertyValueChanged into a PropertyConfig value, the multiplicity, or the labels of same-type
 * elements. Model events received in propertyChange update row values and statuses, rebuild rows
 * on a type change, or drop removed user properties.
 */
package pl.edu.agh.cast.ui.importer.mapping;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.registry.CustomTypeTemplateRegistry;
import pl.edu.agh.cast.importer.multiplicity.MultiplicityConfig;
import pl.edu.agh.cast.importer.multiplicity.MultiplicityType;
import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.common.propertytable.ui.IUserPropertyFactory;
import pl.edu.agh.cast.ui.common.propertytable.ui.PropertyTableCategory;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.config.GraphConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.importer.mapping.property.ImportDataProperty;
import pl.edu.agh.cast.ui.importer.mapping.property.MultiplicityProperty;
import pl.edu.agh.cast.ui.importer.mapping.property.TypeProperty;
import pl.edu.agh.cast.ui.importer.util.ImporterPropertyKeyFactory;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.util.CollectionUtil;

/**
 * Tabela pozwalająca na konfigurację properties danego elementu.
 */
public final class ImportPropertyTable extends Composite implements
		PropertyChangeListener, IPropertyChangeProvider {
	private static Logger log = Logger.getLogger(ImportPropertyTable.class);
	private PropertyTable table;
	/**
	 * Element whose properties are shown; null after setInput(GraphConfig), and while null, table
	 * edits and type selections are ignored.
	 */
	private ElementConfig currentElement;
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);
	private final TableContentProvider contentProvider;
	/**
	 * Handed to the PropertyTable and also used by the user-property factory to generate property
	 * names from keys.
	 */
	private final ImporterPropertyKeyFactory userPropertyKeyFactory;

	public ImportPropertyTable(Composite parent, int style,
			TableContentProvider tableContentProvider) {
		super(parent, style);
		this.contentProvider = tableContentProvider;
		this.userPropertyKeyFactory = new ImporterPropertyKeyFactory(this);
		initGUI();
	}

	private void initGUI() {
		setLayout(new FillLayout());
		table = new PropertyTable(this, userPropertyKeyFactory,
				new IUserPropertyFactory() {

					// Runs when the user adds a row. The key yields a generated name, a user
					// property of the current element's type is registered in the graph config
					// under that name, and the row wraps the PropertyConfig the element returns
					// for that name. It needs currentElement to be set.
					@Override
					public Property createProperty(PropertyTable propertyTable,
							String key) {
						String propertyName = userPropertyKeyFactory
								.generatePropertyName(key);
						currentElement.getConfig().addUserProperty(
								currentElement.getType().getId(), propertyName,
								key);
						ImportDataProperty property = new ImportDataProperty(
								propertyTable, currentElement
										.getProperty(propertyName),
								contentProvider);
						// User-added rows keep an editable key, matching how setInput marks user
						// properties.
						property.setKeyEditable(true);
						log.debug(String.format("Added user property %s:%s",
								key, propertyName));
						return property;
					}
				});
		// Each table change event carries the changed Property as its new value.
		table.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				propertyValueChanged((Property) evt.getNewValue());
			}
		});
	}

	public void setInput(ElementConfig config) {
		this.currentElement = config;

		// Rows are collected in display order: type, multiplicity, then properties in the order
		// getProperties returns.
		Collection<Property> properties = new LinkedList<Property>();
		TypeProperty typeProp = null;
		if (config.isShowType()) {
			typeProp = new TypeProperty(table,
					Messages.ImportPropertiesTable_ElementType, null);
			typeProp.setCategory(PropertyTableCategory.ELEMENT_CONFIG);
			properties.add(typeProp);
		}
		MultiplicityProperty multiplicityProp = null;
		if (config.isAggregable()) {
			multiplicityProp = new MultiplicityProperty(table, currentElement);
			multiplicityProp
					.setCategory(PropertyTableCategory.ELEMENT_CONFIG);
			properties.add(multiplicityProp);
		}
		List<PropertyConfig> sortedProperties = config.getProperties();
		for (PropertyConfig propertyConfig : sortedProperties) {
			// Hidden properties get no row, but the final loop still passes their values to the
			// table by name.
			if (config.getHiddenProperties().contains(propertyConfig.getName())) {
				continue;
			}
			ImportDataProperty tableProperty = new ImportDataProperty(table,
					propertyConfig, contentProvider);
			// Only keys of user-defined properties may be edited.
			tableProperty.setKeyEditable(currentElement.getUserProperties()
					.contains(propertyConfig.getName()));
			tableProperty.setCategory(propertyConfig.getCategory());
			tableProperty.setValue(propertyConfig.getValue());
			properties.add(tableProperty);
		}

		CustomTypeTemplate baseType = config.getBaseType();
		table.setInput(properties, config.isAllowUserProperties());
		if (config.isShowType()) {
			configureTypeCombo(config, typeProp, baseType);
		}
		if (config.isAggregable()) {
			configureMultiplicityCombo(config, multiplicityProp);
		}
		// Every property's value is pushed with its mapped status and validation summary, so rows
		// show their validation state straight away.
		for (PropertyConfig property : config.getProperties()) {
			table.changePropertyValue(property.getName(), property.getValue(),
					statusToStatus(property.getStatus()), property
							.getValidationReport().getReportSummary());
		}
	}

	private void configureTypeCombo(ElementConfig config,
			TypeProperty typeProp, CustomTypeTemplate baseType) {
		// Combo choices are the base type first, then every registered template that descends from
		// it at any depth.
		Collection<CustomTypeTemplate> subTypes = CollectionUtil
				.createList(baseType);
		subTypes.addAll(getSubTypes(baseType));

		typeProp.getEditor().getTypeCombo().setInput(subTypes);
		// Preselects the element's current type by id.
		typeProp.getEditor().getTypeCombo().select(config.getType().getId());

		typeProp.getEditor().getTypeCombo().getCombo()
				.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// The selected string is used as a template id in the registry lookup.
						handleTypeComboSelected(typeProp.getEditor()
								.getTypeCombo().getSelected());
					}
				});
	}

	private void configureMultiplicityCombo(ElementConfig config,
			MultiplicityProperty multiplicityProp) {
		// The row shows the strategy label, and handleMultiplicityChanged maps a label back to its
		// strategy.
		multiplicityProp.setValue(config.getMultiplicity().getStrategy()
				.getLabel());
	}

	/**
	 * Clears the table and forgets the element; the GraphConfig argument is not read.
	 */
	public void setInput(GraphConfig config) {
		currentElement = null;
		table.setInput(Collections.<Property> emptySet(), false);
	}

	/**
	 * Routes a table edit. If the key names an element property, a differing value is stored;
	 * otherwise a differing label is spread to same-type elements. The multiplicity key updates
	 * the multiplicity. Any other key, or no current element, is ignored.
	 */
	private void propertyValueChanged(Property property) {
		if (currentElement != null) {
			PropertyConfig propertyConfig = this.currentElement
					.getProperty(property.getKey());
			if (propertyConfig != null) {
				if (!Objects.equals(propertyConfig.getValue(),
						property.getValue())) {
					// The cast means values of property rows must be strings.
					String value = (String) property.getValue();
					propertyConfig.setValue(value);
				} else if (!Objects.equals(propertyConfig.getLabel(),
						property.getLabel())) {
					propertyLabelChanged(property);
				}
			} else if (property.getKey().equals(MultiplicityProperty.PROPERTY_KEY)) {
				handleMultiplicityChanged((String) property.getValue());
			}
		}
	}

	/**
	 * Copies the new label to every element of the graph config with the same type id that has a
	 * property with this key, the current element included, so one type keeps one label per key.
	 */
	private void propertyLabelChanged(Property property) {
		// searching for element in other mappings with the same type
		for (ElementConfig element : currentElement.getConfig().getElements()) {
			if (element.getType().getId()
					.equals(currentElement.getType().getId())
					&& element.getProperty(property.getKey()) != null) {
				element.getProperty(property.getKey()).setLabel(
						property.getLabel());
			}
		}
	}

	private void handleTypeComboSelected(String selection) {
		if (currentElement != null) {
			this.currentElement.setType(CustomTypeTemplateRegistry.getInstance()
					.getCustomTypeTemplate(selection));
		}
	}

	/**
	 * Matches the chosen text against strategy labels and keeps the current divideBy. Text that
	 * matches no label leaves the multiplicity unchanged. The caller ensures currentElement is
	 * set.
	 */
	private void handleMultiplicityChanged(String multiplicity) {
		for (MultiplicityType strategy: MultiplicityType.values()) {
			if (strategy.getLabel().equals(multiplicity)) {
				this.currentElement.setMultiplicity(new MultiplicityConfig(strategy, currentElement.getMultiplicity().getDivideBy()));
			}
		}
	}

	public PropertyTable getTable() {
		return table;
	}

	public ElementConfig getCurrentElement() {
		return currentElement;
	}

	/**
	 * Scans all registered templates. The result is read-only, which is why configureTypeCombo
	 * adds it into its own list.
	 */
	private Collection<CustomTypeTemplate> getSubTypes(
			CustomTypeTemplate template) {
		Collection<CustomTypeTemplate> result = new LinkedList<CustomTypeTemplate>();
		for (CustomTypeTemplate ct : CustomTypeTemplateRegistry.getInstance().getCustomTypeTemplates()) {
			if (isParent(ct, template)) {
				result.add(ct);
			}
		}
		return Collections.<CustomTypeTemplate> unmodifiableCollection(result);
	}

	/**
	 * Walks up the parent chain of ct. For C with parent B, and B with parent A, isParent(C, A)
	 * checks B, recurses on B, finds A and returns true. isParent(A, A) is false, since only
	 * parent ids are compared and A has none.
	 */
	private static boolean isParent(CustomTypeTemplate ct,
			CustomTypeTemplate parent) {
		if (ct.getParentId() == null) {
			return false;
		} else if (ct.getParentId().equals(parent.getId())) {
			return true;
		} else {
			return isParent(CustomTypeTemplateRegistry.getInstance().getCustomTypeTemplate(ct.getParentId()),
					parent);
		}

	}

	/**
	 * NOT_SET shows as EMPTY and UNCHECKED as ANALYZING; ERROR and WARN keep their names, and any
	 * other status shows as OK.
	 */
	private PropStatus statusToStatus(PropertyStatus status) {
		PropStatus result = PropStatus.OK;
		switch (status) {
		case NOT_SET:
			result = PropStatus.EMPTY;
			break;
		case UNCHECKED:
			result = PropStatus.ANALYZING;
			break;
		case ERROR:
			result = PropStatus.ERROR;
			break;
		case WARN:
			result = PropStatus.WARN;
			break;
		default:
			break;
		}
		return result;
	}

	
	/**
	 * Value or status events update a row only when the PropertyConfig belongs to the shown
	 * element, compared by id. A type change rebuilds every row of the current element. A removed
	 * user property drops the row whose key is the event's old value.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("PROPERTY_MODIFIED")
				|| (evt.getPropertyName().equals("PROPERTY_STATUS_CHANGED"))) {
			PropertyConfig config = (PropertyConfig) evt.getNewValue();
			if (currentElement != null && currentElement.getId().equals(config.getElement().getId())) {
				table.changePropertyValue(config.getName(), config.getValue(),
						statusToStatus(config.getStatus()), config
								.getValidationReport().getReportSummary());
			}
		} else if (evt.getPropertyName().equals("TYPE_CHANGED")) {
			if (currentElement != null) {
				setInput(currentElement);
			}
		} else if (evt.getPropertyName().equals("USER_PROPERTY_REMOVED")) {
			table.removeProperty((String) evt.getOldValue());
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.removePropertyChangeListener(listener);
	}
}
