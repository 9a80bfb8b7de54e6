/*
 * Holds entities in a HashMap keyed by UUID; adding an id again replaces the earlier entity, and
 * unknown ids read back as null.
 */
package pl.edu.agh.cast.persistence.core.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.util.UUID;

/**
 * Class representing cache of entities keyed by their ids
 */
public class EntityCache {
    private Map<UUID, Object> entities = new HashMap<UUID, Object>();

    public void addEntity(UUID id, Object object) {
        this.entities.put(id, object);
    }

    public Object getEntity(UUID id) {
        return this.entities.get(id);
    }

    public Collection<Object> getEntities() {
        // Returns the map's live values view, so later additions show through it.
        return entities.values();
    }

    public boolean containsEntity(UUID id) {
        return this.entities.containsKey(id);
    }
}
