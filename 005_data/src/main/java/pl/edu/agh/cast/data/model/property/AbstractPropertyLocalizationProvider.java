/*
 * Holds a map from property name to display name for subclasses to fill. The base constructor
 * calls init, in which a subclass registers entries through addDisplayName. Lookups for a name
 * that was never registered return null.
 */
package pl.edu.agh.cast.data.model.property;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPropertyLocalizationProvider implements
        IPropertyLocalizationProvider {

    /**
     * This initializer runs before the constructor body, so the map exists when init is called;
     * subclass fields are not yet initialized at that point.
     */
    private Map<String, String> displayNamesMap = new HashMap<String, String>();

    public AbstractPropertyLocalizationProvider() {
        init();
    }

    @Override
    public String getDisplayNameFor(String propertyName) {
        return displayNamesMap.get(propertyName);
    }

    @Override
    public Collection<String> getDescribedProperties() {
        // Returns the live key set of the map, not a copy.
        return displayNamesMap.keySet();
    }

    protected void addDisplayName(String propertyName, String displayName) {
        if (propertyName == null || !PropertyHelper
                .isValidPropertyName(propertyName))
            throw new IllegalArgumentException(String.format("propertyName: %s", propertyName == null ? "null"
                    : propertyName));
        if (displayName == null)
            throw new IllegalArgumentException("displayName");
        // Registering the same property twice replaces the earlier display name.
        this.displayNamesMap.put(propertyName, displayName);
    }

    protected abstract void init();

}
