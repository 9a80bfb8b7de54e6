package pl.edu.agh.cast.persistence.core.config;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.persistence.core.AttributeSet;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceManager;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetReader;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetRemover;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetWriter;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetStreamFactory;

/**
 * Keeps, in the data source itself, a store of text values by key and the names of the entity
 * classes stored there. Both are read once by initialize and then served from memory; changes are
 * written through at once.
 */
public class MetadataManager {

	private static final String KEY = "Key"; //$NON-NLS-1$

	private static final AttributeSetInfo METADATA_INFO = new AttributeSetInfo("Metadata", //$NON-NLS-1$
			new AttributeInfo(KEY, AttributeType.TEXT, true), new AttributeInfo("Value", AttributeType.TEXT, false)); //$NON-NLS-1$

	private static final AttributeSetInfo STORED_ENTITIES_INFO = new AttributeSetInfo("StoredEntities", //$NON-NLS-1$
			new AttributeInfo("Type", AttributeType.TEXT, false)); //$NON-NLS-1$

	private IAttributeSetStreamFactory attributeSetStreamFactory;
	private IFilters filters;
	private final Map<String, String> values = new HashMap<String, String>();
	private final Set<String> storedEntities = new LinkedHashSet<String>();

	/**
	 * A newly created data source gets its metadata attribute sets first; then both are read.
	 */
	public void initialize(boolean dataSourceNewlyCreated, IAttributeSetStreamFactory attributeSetStreamFactory,
			IFilters filters, IGroups groups, IDataSourceManager dataSourceManager) {
		this.attributeSetStreamFactory = attributeSetStreamFactory;
		this.filters = filters;
		if (dataSourceNewlyCreated) {
			dataSourceManager.prepare(Arrays.asList(METADATA_INFO, STORED_ENTITIES_INFO));
		}
		AttributeSet row = METADATA_INFO.prepareAttributeSet();
		IAttributeSetReader reader = attributeSetStreamFactory.createAttributeSetReader(METADATA_INFO, filters.none(),
				groups.none());
		while (reader.read(row)) {
			values.put((String) row.getAttribute(0).getValue(), (String) row.getAttribute(1).getValue());
		}
		reader.close();
		row = STORED_ENTITIES_INFO.prepareAttributeSet();
		reader = attributeSetStreamFactory.createAttributeSetReader(STORED_ENTITIES_INFO, filters.none(), groups.none());
		while (reader.read(row)) {
			storedEntities.add((String) row.getAttribute(0).getValue());
		}
		reader.close();
	}

	/**
	 * Null when the key has no value.
	 */
	public String get(String key) {
		return values.get(key);
	}

	/**
	 * Replaces the stored value of the key.
	 */
	public void put(String key, String value) {
		IAttributeSetRemover remover = attributeSetStreamFactory.createAttributeSetRemover(METADATA_INFO);
		remover.remove(filters.equals(KEY, key));
		remover.close();
		write(METADATA_INFO, key, value);
		values.put(key, value);
	}

	/**
	 * Class names of the stored entities, in the order they were first stored.
	 */
	public String[] getStoredEntities() {
		return storedEntities.toArray(new String[storedEntities.size()]);
	}

	/**
	 * Records the classes of the entities not recorded yet.
	 */
	public void addStoredEntities(Collection<EntityInfo> entityInfos) {
		for (EntityInfo entityInfo : entityInfos) {
			if (storedEntities.add(entityInfo.getType().getName())) {
				write(STORED_ENTITIES_INFO, entityInfo.getType().getName());
			}
		}
	}

	private void write(AttributeSetInfo attributeSetInfo, Object... attributeValues) {
		AttributeSet row = attributeSetInfo.prepareAttributeSet();
		for (int i = 0; i < attributeValues.length; i++) {
			row.getAttribute(i).setValue(attributeValues[i]);
		}
		IAttributeSetWriter writer = attributeSetStreamFactory.createAttributeSetWriter(attributeSetInfo);
		writer.write(row);
		writer.close();
	}
}
