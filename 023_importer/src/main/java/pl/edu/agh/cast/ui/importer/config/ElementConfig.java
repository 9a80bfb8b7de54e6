package pl.edu.agh.cast.ui.importer.config;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyCategoryLabelProvider;
import pl.edu.agh.cast.data.model.property.PropertyHelper;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferenceCollectionPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferencePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextArrayPropertyType;
import pl.edu.agh.cast.data.model.registry.CustomTypeTemplateRegistry;
import pl.edu.agh.cast.importer.multiplicity.MultiplicityConfig;
import pl.edu.agh.cast.ui.common.propertytable.ui.PropertyTableCategory;
import pl.edu.agh.cast.ui.importer.config.util.ValidationReport;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Configuration for import of a particular element. The config includes
 * mapping of columns from the input to selected properties and other properties
 * to be set for the element.
 */
public final class ElementConfig {

	/**
	 * PropertyName used for a property with an icon
	 */
	private static final String ICON_PROPERTY = "RESOURCE_ID";

	private final String id;
	private final String label;

	private final GraphConfig config;

	private final CustomTypeTemplate baseType;
	private CustomTypeTemplate type;

	/**
	 * Keyed by property name, and names are unique. Iteration order is not what callers see,
	 * because getProperties sorts with the comparator.
	 */
	private final Map<String, PropertyConfig> properties = new LinkedHashMap<>();
	private String labelProperty;

	private boolean suppressPropertyChangeEvent;
	private boolean showType;
	private Set<String> hiddenProperties = Collections.emptySet();
	private MultiplicityConfig multiplicityConfig;
	private boolean allowUserProperties;
	private PropertyComparator comparator;
	
	private List<String> customOrder;
	
	public ElementConfig(GraphConfig config, String id, String label,
			CustomTypeTemplate type) {
		checkNotNull(config);
		checkArgument(!StringUtil.isNullOrEmpty(id));
		checkArgument(!StringUtil.isNullOrEmpty(label));
		checkNotNull(type);
		
		this.config = config;
		this.id = id;
		this.label = label;
		this.baseType = type;
		this.type = type;
		
		// This must be created before fillWithTypeProperties, which adds properties. Events are
		// not suppressed here, so each added property fires PROPERTY_MODIFIED on the graph config
		// even though this element is not registered there yet.
		this.comparator = new PropertyComparator(this);
		
		// The empty map stands in for the previous properties, so nothing is preserved and no user
		// properties are added. User properties reach a new element only through setType.
		fillWithTypeProperties(properties);
	}
	
	/**
	 * Registers a given property.
	 * @param property the property configuration
	 */
	public void addProperty(PropertyConfig property) {
		// A duplicate name throws IllegalArgumentException.
		checkArgument(!properties.containsKey(property.getName()),
				String.format("Property %s is already registered", property.getName()));
		
		properties.put(property.getName(), property);
		propertyMofified(property);
	}
	
	/**
	 * Creates a  new {@link PropertyConfig} for the user property.
	 * @param nameLabelPair pair containing name and label of the new
	 * user property
	 */
	void addUserProperty(Pair<String, String> nameLabelPair) {
		addProperty(new PropertyConfig(this, PropertyType.forType(TextArrayPropertyType.class),
				nameLabelPair.getFirst(), nameLabelPair.getSecond(),
				PropertyTableCategory.ADDITIONAL));
	}
	
	/**
	 * Sets a given property name as label of the node.
	 * @param propertyName the name of the property to use as the node's label
	 */
	public void setLabelProperty(String propertyName) {
		this.labelProperty = propertyName;
	}
	
	/**
	 * Triggers property modification event on the GraphConfig.
	 * @param propertyConfig the property config which triggered the change
	 */
	void propertyMofified(PropertyConfig propertyConfig) {
		if (!suppressPropertyChangeEvent) {
			config.propertyModified(propertyConfig);
		}
	}

	/**
	 * Triggers property status changed event on the GraphConfig.
	 * @param propertyConfig the property config which triggered the change
	 */
	void propertyStatusChanged(PropertyConfig propertyConfig) {
		if (!suppressPropertyChangeEvent) {
			config.propertyStatusChanged(propertyConfig);
		}
	}
	
	public void replaceProperty(String name, PropertyConfig propertyReplacement) {
		// Removing fires no event. Only the add afterwards fires PROPERTY_MODIFIED. A missing name
		// throws before anything changes.
		removeProperty(name);
		addProperty(propertyReplacement);
	}
	
	public void removeProperty(String name) {
		checkArgument(properties.containsKey(name), String.format("Property '%s' doesn't exist", name));
		properties.remove(name);
	}

	/**
	 * Sets allowUserProperties value. If set true user will be able to define his own property.
	 * @param allowUserProperties should the user be able to define a new property
	 */
	public void setAllowUserProperties(boolean allowUserProperties) {
		this.allowUserProperties = allowUserProperties;
	}

	/**
	 * Checks if user will be allowed to define own property.
	 * @return returns true if user will be able to define own property
	 */
	public boolean isAllowUserProperties() {
		return allowUserProperties;
	}

	/**
	 * Returns a property with a given name.
	 * @param propertyName name of the property
	 * @return a {@link PropertyConfig} for a given name
	 */
	public PropertyConfig getProperty(String propertyName) {
		return properties.get(propertyName);
	}
	
	/**
	 * Returns a list of {@link PropertyConfig}s.
	 * @return a list of {@link PropertyConfig}s
	 */
	public List<PropertyConfig> getProperties() {
		List<PropertyConfig> sortedProperties = Lists.newArrayList(properties.values());
		Collections.sort(sortedProperties, comparator);
		return sortedProperties;
	}
	
	/**
	 * Returns a property mapped to the label of the node.
	 * @return a {@link PropertyConfig} which is mapped to the label of the node
	 */
	public PropertyConfig getLabelProperty() {
		// With no label property set, the lookup is for a null key and yields null.
		return properties.get(labelProperty);
	}

	/**
	 * Returns the property representing the node resource icon's path.
	 * @return the mapped property
	 */
	public PropertyConfig getIconProperty() {
		return properties.get(ICON_PROPERTY);
	}

	public GraphConfig getConfig() {
		return config;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public CustomTypeTemplate getBaseType() {
		return baseType;
	}

	/**
	 * Returns status of the element (aggregation of the property statuses)
	 * @return status of the element
	 */
	public PropertyStatus getStatus() {
		// Hidden properties are skipped. Any UNCHECKED returns at once. Otherwise ERROR outranks
		// WARN, WARN outranks OK, and OK outranks NOT_SET. For example, OK, WARN, ERROR gives
		// ERROR. All hidden or no properties gives NOT_SET.
		PropertyStatus result = PropertyStatus.NOT_SET;
		for (PropertyConfig property : properties.values()){
			if (getHiddenProperties().contains(property.getName())) {
				continue;
			}
			
			switch (property.getStatus()) {
			case UNCHECKED:
				return PropertyStatus.UNCHECKED;
				
			case ERROR:
				result = PropertyStatus.ERROR;				
				break;
				
			case WARN:
				if (result != PropertyStatus.ERROR) { 
					result = PropertyStatus.WARN;
				}
				break;
				
			case OK:
				if (result == PropertyStatus.NOT_SET) {
					result = PropertyStatus.OK;
				}
			default:
				break;
			}
		}
		
		return result;
	}

	/**
	 * Returns the actual type of the element.
	 * The type may be different from the initial type as it might
	 * have been changed by the user.
	 * @return the type of the element
	 */
	public CustomTypeTemplate getType() {
		return type;
	}
	
	/**
	 * Sets the type of the element.
	 * @param type new type of the element
	 */
	public void setType(CustomTypeTemplate type) {
		checkNotNull(type, "Type cannot be null");
		this.type = type;
		
		//copy current properties
		Map<String, PropertyConfig> propertiesCopy = new HashMap<>(properties);
		// Suppression prevents a burst of per-property events while rebuilding. Listeners get a
		// single TYPE_CHANGED at the end instead.
		suppressPropertyChangeEvent = true;
		//clear current properties
		clearProperties();
		//fill with new type properties
		fillWithTypeProperties(propertiesCopy);
		
		//to update additional properties
		for(Pair<String, String> prop : config.getUserProperties().get(getType().getId())) {
			addUserProperty(prop);
		}
		
		suppressPropertyChangeEvent = false;
		
		config.typeChanged(this);
	}
	
	/**
	 * Returns true if the type of the element is meant
	 * to be shown in the node.
	 * @return whether type of the element is presented in the node
	 */
	public boolean isShowType() {
		return showType;
	}

	/**
	 * Sets whether the element should have the particular type
	 * shown in the node.
	 * @param showType true if the type of the element should be
	 * shown in the node
	 */
	public void setShowType(boolean showType) {
		this.showType = showType;
	}

	/**
	 * Sets the element as aggregable with a given multiplicity config.
	 * @param newMultiplicityConfig multiplicity config to be set
	 */
	public void setAggregable(MultiplicityConfig newMultiplicityConfig) {
		checkNotNull(newMultiplicityConfig);
		this.multiplicityConfig = newMultiplicityConfig;
	}
	
	/**
	 * Checks whether the element has multiplicity config (means it is aggregable).
	 * @return true if element has multiplicity config
	 */
	public boolean isAggregable() {
		if(multiplicityConfig != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets properties to be hidden.
	 * @param propertiesToHide properties to be hidden
	 */
	public void setHiddenProperties(Set<String> propertiesToHide) {
		checkNotNull(propertiesToHide);
		// The given set is stored as is, so later changes by the caller show through
		// getHiddenProperties.
		this.hiddenProperties = propertiesToHide;
	}
	
	/**
	 * Returns properties to be hidden.
	 * @return hidden properties set
	 */
	public Set<String> getHiddenProperties() {
		// A read-only view. The set itself can still change through its owner.
		return Collections.unmodifiableSet(hiddenProperties);
	}
	
	/**
	 * Sets a given multiplicity config to the element.
	 * @param configuration multiplicity config to be set 
	 */
	public void setMultiplicity(MultiplicityConfig configuration) {
		// This has the same effect as setAggregable. Both replace the current multiplicity config.
		multiplicityConfig = checkNotNull(configuration);
	}
	
	/**
	 * Returns multiplicity config of the element.
	 * @return multiplicity config of the element
	 */
	public MultiplicityConfig getMultiplicity() {
		return multiplicityConfig;
	}

	/**
	 * Returns user properties added for the element.
	 * @return list of all element user properties
	 */
	public List<String> getUserProperties() {
		ArrayList<String> userProperties = Lists.newArrayList();
		
		// Guava's multimap returns an empty collection for an unknown type id, so this gives an
		// empty list rather than failing.
		for(Pair<String, String> propDesc : config.getUserProperties().get(getType().getId())) {
			userProperties.add(propDesc.getFirst());
		}
		
		return Collections.unmodifiableList(userProperties);
	}

	public List<String> getCustomOrder() {
		return customOrder;
	}
	
	public void setCustomOrder(List<String> customOrder) {
		this.customOrder = customOrder;
	}

	private void clearProperties() {
		properties.clear();
	}
	
	/**
	 * Fill properties configs with properties of the type.
	 * @param propertiesCopy copy of current element config properties
	 */
	private void fillWithTypeProperties(Map<String, PropertyConfig> propertiesCopy) {
		//obtain type properties
		//we need to make those form metapropertymanager
		//obtain also set of type property initial values
		Map<String, MetaProperty> typeProps = new HashMap<>();
		Map<String, Object> initialValues = new HashMap<>();
		getTypeProperties(typeProps, initialValues, type);
		
		//we need to add additional properties (user defined)
		//from currently set properties
		for(PropertyConfig property : propertiesCopy.values()) {
			if(property.isAdditional()) {
				// A null MetaProperty marks a user-defined property. The loop below relies on this
				// to take the user-defined branch.
				typeProps.put(property.getName(), null);
			}
		}
		
		for(String property : typeProps.keySet()) {
			// Initial values are cast to String, so a non-String initial value throws
			// ClassCastException.
			String initialValue = (String) initialValues.get(property);
			ValidationReport prevReport = null;
			//we want to preserve values set for properties with the same name
			if(initialValue == null && propertiesCopy.containsKey(property) && 
					!StringUtil.isNullOrEmpty(propertiesCopy.get(property).getValue())) {
				initialValue = propertiesCopy.get(property).getValue();
				prevReport = propertiesCopy.get(property).getValidationReport();
			}
			
			PropertyConfig propertyConfig;
			if(typeProps.get(property) != null) {
				// A property that existed before keeps its previous PropertyType instead of the
				// meta property's type.
				PropertyType propType = propertiesCopy.containsKey(property) ?
						propertiesCopy.get(property).getType() :
							typeProps.get(property).getType();
				propertyConfig = new PropertyConfig(this, 
						propType,
						property, 
						typeProps.get(property).getDisplayName(),
						PropertyCategoryLabelProvider.getLabel(typeProps.get(property).getCategory()),
						initialValue
						);
			} else {//user defined property
				PropertyConfig copy = propertiesCopy.get(property);
				propertyConfig = new PropertyConfig(this, 
						copy.getType(),
						copy.getName(), 
						copy.getLabel(),
						copy.getCategory(),
						initialValue
						);
				propertyConfig.setAdditional(true);
			}
			
			if(prevReport != null) {
				// The value is re-applied first and the earlier report restored afterwards, so the
				// kept report is the last thing set.
				propertyConfig.setValue(propertyConfig.getValue(), propertyConfig.getSplitter());
				propertyConfig.setValidationReport(prevReport);
			}
			addProperty(propertyConfig);
		}
	}

	/**
	 * Collects properties of the type.
	 * @param typeProps target map for the type properties
	 * @param initialValues target map for the type properties initial values
	 * @param typeTemplate the type which properties should be obtained 
	 */
	private void getTypeProperties(Map<String, MetaProperty> typeProps, Map<String, Object> initialValues, CustomTypeTemplate typeTemplate) {
		// Walks from the given type up to its root. A property map entry from an ancestor replaces
		// a child's entry of the same name. For initial values, the child's entry is kept.
		for(String property : typeTemplate.getPropertyMap().keySet()) {
			typeProps.put(property, typeTemplate.getPropertyMap().get(property));
		}
		
		for(String property : typeTemplate.getPropertyInitialValuesMap().keySet()) {
			if(!initialValues.containsKey(property)) {
				initialValues.put(property, typeTemplate.getPropertyInitialValuesMap().get(property));
			}
		}
		
		
		if(typeTemplate.getParentId() == null) {//CT for base type
			MetaPropertyManager mpm = PropertyHelper.constructMetaPropertyManagerForClass(typeTemplate.getBaseType());
			
			//obtain standard properties
			Collection<MetaProperty> genericProps = mpm.getMetaProperties(new String[] {
					"DOMAIN",
					"GENERAL"
					});
			
			for(MetaProperty property : genericProps) {
				// Only writable standard properties are offered. Reference and
				// reference-collection types and RELATIONS_COUNT are left out.
				if(property.isWritable() && 
						!property.getType().getId().equals(ReferencePropertyType.class) &&
						!property.getType().getId().equals(ReferenceCollectionPropertyType.class) &&
						!property.getName().equals("RELATIONS_COUNT")) {
					typeProps.put(property.getName(), property);
				}
			}
			
			MetaProperty iconProperty = mpm.getMetaProperty(ICON_PROPERTY);
			if(iconProperty != null) {
				typeProps.put(iconProperty.getName(), iconProperty);
				// The default icon id applies only if no type in the chain gave an icon initial
				// value. It may be null.
				if (!initialValues.containsKey(ICON_PROPERTY)){
					initialValues.put(ICON_PROPERTY, getConfig().getDefaultIconId());					
				}
			} 
		} else {
			getTypeProperties(typeProps, initialValues, CustomTypeTemplateRegistry.getInstance()
				.getCustomTypeTemplate(typeTemplate.getParentId()));
		}
	}

	@Override
	public String toString() {
		return id;
	}
}
