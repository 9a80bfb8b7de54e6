package pl.edu.agh.cast.ui.importer.config;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.importer.multiplicity.MultiplicityConfig;
import pl.edu.agh.cast.ui.importer.config.util.ValidationReport;

/**
 * Configuration of the graph being a result of the import.
 * Provides {@link ElementConfig}s to be imported.
 */
public final class GraphConfig implements IPropertyChangeProvider {

	public static final String PROPERTY_MODIFIED = "PROPERTY_MODIFIED";
	public static final String PROPERTY_STATUS_CHANGED = "PROPERTY_STATUS_CHANGED";
	public static final String TYPE_CHANGED = "TYPE_CHANGED";
	public static final String USER_PROPERTY_REMOVED = "USER_PROPERTY_REMOVED";

	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	/**
	 * Keyed by element id. Adding an element with an existing id replaces the earlier one.
	 */
	private final Map<String, ElementConfig> elements = new HashMap<>();
	private final Type type;
	private final IDataSet<? extends IElement> dataset;
	private final String defaultIconId;
	private Image backgroundImage;
	/**
	 * Keyed by type id. Each value pair is stored once per type, and pairs keep the order they
	 * were added.
	 */
	private final LinkedHashMultimap<String, Pair<String, String>> userProperties = LinkedHashMultimap.create();
	private boolean savingTemplateProhibited = false;
	
	public GraphConfig(Type type, IDataSet<? extends IElement> dataset) {
		this(type, dataset, null);
	}
	
	public GraphConfig(Type type, IDataSet<? extends IElement> dataset, String defaultIconId) {
		this.type = type;
		this.dataset = dataset;
		this.defaultIconId = defaultIconId;
	}
	
	/**
	 * Register a new {@link ElementConfig}.
	 * @param elementConfig element configuration to register
	 */
	public void addElement(ElementConfig elementConfig) {
		elements.put(elementConfig.getId(), elementConfig);
	}

	/**
	 * Adds a user property that can be defined for a particular type.
	 * @param ct the type which can contain defined property
	 * @param name name of the property to define
	 * @param label label of the property to define
	 */
	public void addUserProperty(String ct, String name, String label) {
		checkNotNull(ct);
		checkNotNull(name);
		checkNotNull(label);
		
		// Only elements currently of this type get the property. An element of this type that
		// already has a property of this name makes ElementConfig.addProperty throw.
		userProperties.put(ct, new Pair<>(name, label));
		//add new property to every element of the type
		for(ElementConfig element : elements.values()) {
			if(element.getType().getId().equals(ct)) {
				element.addUserProperty(new Pair<>(name, label));
			}
		}
	}

	/**
	 * Removes user property with the specified name attached to the element type specified.
	 * @param ct custom type on which the property is attached
	 * @param name name of the property to remove
	 */
	public void removeUserProperty(String ct, String name) {
		// Throws if the type has no user properties, or, below, if the name is not among them.
		checkArgument(userProperties.containsKey(ct), String.format("No CT: '%s'", ct));

		boolean removed = false;
		for(Pair<String, String> propDesc : userProperties.get(ct)) {
			if(propDesc.getFirst().equals(name)) {
				userProperties.remove(ct, propDesc);
				removed = true;
				// Stop right after removal. Continuing to iterate the live view after changing it
				// is not allowed.
				break;
			}
		}

		checkArgument(removed, String.format("No user property: '%s'", name));

		//remove property from every element config
		for(ElementConfig element : elements.values()) {
			if(!element.getType().getId().equals(ct)) continue;

			//remove property from multiplicity
			MultiplicityConfig multiplicityConfig = element.getMultiplicity();
			// The name is dropped from divideBy before the property itself goes, so the
			// multiplicity config never refers to a removed property.
			if(multiplicityConfig != null && multiplicityConfig.getDivideBy().contains(name)) {
				Set<String> divideBy = Sets.newHashSet(multiplicityConfig.getDivideBy());
				divideBy.remove(name);
				element.setMultiplicity(new MultiplicityConfig(multiplicityConfig.getStrategy(), divideBy));
			}

			//remove property from element
			element.removeProperty(name);
			// The event carries the property name as the old value and the element as the new
			// value.
			userPropertyRemoved(element, name);
		}
	}

	/**
	 * Returns a {@link LinkedHashMultimap} containing user properties.
	 * @return a {@link LinkedHashMultimap} containing user properties
	 */
	public LinkedHashMultimap<String, Pair<String, String>> getUserProperties() {
		// The live multimap is returned. Changes made through it do not update existing elements.
		return userProperties;
	}
	
	/**
	 * Returns the {@link ElementConfig} with a given name.
	 * @param name name of the given config
	 * @return the element config with a given name
	 */
	public ElementConfig getElement(String name) {
		return elements.get(name);
	}
	
	/**
	 * Returns all available {@link ElementConfig}s.
	 * @return all available {@link ElementConfig}s
	 */
	public Collection<ElementConfig> getElements() {
		return Collections.unmodifiableCollection(elements.values());
	}
	
	public Type getType() {
		return type;
	}
	
	public IDataSet<? extends IElement> getDS() {
		return dataset;
	}

	/**
	 * Sets the background image of the graph.
	 * @param backgroundImage background image of the graph
	 */
	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	/**
	 * Returns the background image of the graph.
	 * @return background image of the graph
	 */
	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public String getDefaultIconId() {
		return defaultIconId;
	}

	/**
	 * Sets whether the configuration should allow saving template.
	 * @param templateSaveable if true - template will be not saveable,
	 * otherwise template saving will be allowed.
	 */
	public void setProhibitSavingTemplate(boolean templateSaveable) {
		savingTemplateProhibited = templateSaveable;
	}
	
	/**
	 * Returns if saving template is prohibited.
	 * @return true if saving template is prohibited
	 */
	public boolean isSavingTemplateProhibited(){
		return savingTemplateProhibited;
	}

	void propertyModified(PropertyConfig config) {
		pcpHelper.firePropertyChange(PROPERTY_MODIFIED, null, config);
	}
	
	void propertyStatusChanged(PropertyConfig config) {
		pcpHelper.firePropertyChange(PROPERTY_STATUS_CHANGED, null, config);
	}
	
	void typeChanged(ElementConfig config) {
		pcpHelper.firePropertyChange(TYPE_CHANGED, null, config);
	}

	private void userPropertyRemoved(ElementConfig elementConfig, String propertyName) {
		pcpHelper.firePropertyChange(USER_PROPERTY_REMOVED, propertyName, elementConfig);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	public void ignoredRowsChanged() {
		// Hidden properties are reset too. One PROPERTY_MODIFIED is fired per property.
		for(ElementConfig element : elements.values()) {
			for(PropertyConfig property : element.getProperties()) {
				property.setValidationReport(ValidationReport.UNCHECKED);
				propertyModified(property);
			}
		}
	}
}
