package pl.edu.agh.cast.persistence.versioning.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary.DataSetCompatibility;
import pl.edu.agh.cast.persistence.core.config.AttributeSetConfig;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.streams.EntityReader;
import pl.edu.agh.cast.persistence.core.streams.EntityStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.StreamsInitializer;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;
import pl.edu.agh.cast.persistence.versioning.AbstractVersionConverter;
import pl.edu.agh.cast.persistence.versioning.AttributeSetTransformer;
import pl.edu.agh.cast.persistence.versioning.IVersionConverter;
import pl.edu.agh.cast.persistence.versioning.VersionConfig;

/**
 * @see EntityStreamFactory
 */
public class EntityStreamFactoryOverride extends EntityStreamFactory {

	/**
	 * Keys are (parent data set type, entity type). A top-level data set uses a null parent with
	 * its target type. Its element types use that target type as parent.
	 */
	private final Map<Pair<String, String>, IVersionConverter[]> typeToConvertersPathMap =
			new HashMap<Pair<String, String>, IVersionConverter[]>();
	/**
	 * Maps each converter to the entity names it may read.
	 */
	private final Map<IVersionConverter, Set<String>> converterAvailableEntities =
			new HashMap<IVersionConverter, Set<String>>();
	private final IFilters filters;
	private final IGroups groups;
	private final IAttributeSetStreamFactory originalFactory;
	private final AttributeSetConfig config;
	private final TypeConverter converter;
	private final CastMetadataManagerOverride metadataManager;

	/**
	 * @see EntityStreamFactory#EntityStreamFactory(StreamsInitializer, AttributeSetConfig, EntityConfig,
	 *      CastMetadataManager)
	 */
	public EntityStreamFactoryOverride(StreamsInitializer streamsInitializer, AttributeSetConfig config,
			EntityConfig entityConfig, CastMetadataManagerOverride metadataManager,
			CompatibilitySummary compatibilitySummary, VersionConfig versionConfig) {
		super(streamsInitializer, config, entityConfig, metadataManager);
		this.converter = streamsInitializer.getTypeConverter();
		this.filters = streamsInitializer.getFilters();
		this.groups = streamsInitializer.getGroups();
		this.originalFactory = streamsInitializer.getAttributeSetStreamFactory();
		this.config = config;
		this.metadataManager = metadataManager;
		// Only convertible data sets are registered here. Compatible ones fall to the pass-through
		// branch of createEntityReader.
		for (DataSetCompatibility dataSetCompatibility : compatibilitySummary.getConvertibleDataSets()) {
			IVersionConverter[] versionConverters =
					versionConfig.getVersionConvertersForPath(dataSetCompatibility.getConversionPath());
			typeToConvertersPathMap.put(new Pair<String, String>(null, dataSetCompatibility.getTarget().getType()),
					versionConverters);
			// Element types come from the last converter, meaning the types produced at the end of
			// the path. An empty converter array fails here.
			for (String targetType : versionConverters[versionConverters.length - 1].getElementTypes()) {
				IVersionConverter[] oldValue = typeToConvertersPathMap.put(new Pair<String, String>(
						dataSetCompatibility.getTarget().getType(), targetType), versionConverters);
				// The same (data set type, element type) pair from two paths aborts construction.
				if (oldValue != null) {
					throw new RuntimeException(String.format("type '%s' is defined for multiple conversion paths",
							targetType));
				}
			}
			// generating map with descriptions of what entities are available for converter reading
			Set<String> availableEntities =
					new HashSet<String>(Arrays.asList(this.metadataManager.getOriginalStoredEntities()));
			availableEntities.addAll(Arrays.asList(new String[] {
					"pl.edu.agh.cast.data.persistence.utils.MetaProperty",
					"pl.edu.agh.cast.data.persistence.utils.Property" }));
			// The first converter sees the file's entities plus the two property types. Each later
			// one sees the previous converter's element types plus the type at the next path
			// entry. For example, converters c0 and c1 over path [v1, v2, v3] give c1 c0's element
			// types plus v2's type. The path needs more entries than there are converters, or
			// indexing [i + 1] overflows.
			for (int i = 0; i < versionConverters.length; i++) {
				converterAvailableEntities.put(versionConverters[i], availableEntities);
				availableEntities = new HashSet<String>(Arrays.asList(versionConverters[i].getElementTypes()));
				availableEntities.add(dataSetCompatibility.getConversionPath()[i + 1].getType());
			}
		}
	}

	/**
	 * Delegates call to target method with <code>null</code> value for <code>parentDataSetType</code> argument.
	 * 
	 * @see pl.edu.agh.cast.persistence.core.streams.EntityStreamFactory#createEntityReader(pl.edu.agh.cast.persistence.core.config.EntityInfo,
	 *      pl.edu.agh.cast.persistence.core.filters.IFilter,
	 *      pl.edu.agh.cast.persistence.core.group.IGroup)
	 */
	@Override
	public EntityReader createEntityReader(EntityInfo entityInfo, IFilter filter, IGroup group) {
		// A null parent is the key used for top-level data sets.
		return createEntityReader(entityInfo, filter, group, null);
	}

	/**
	 * Depending on path between version of given entity and version of entities returned for given data set type:
	 * <ul>
	 * <li> returns <code>EntityReader</code> having normal stream factory when there's no need for conversion;
	 * <li> returns <code>EntityReader</code> having nested stream factories that performs data conversion.
	 * </ul>
	 * 
	 * @param entityInfo describes entity to be read
	 * @param filter limits the range of returned entities
	 * @param group limits the range of returned entities
	 * @param parentDataSetType is the type of data set that owns the entity, <code>null</code> when entity is
	 *            returned for top-level data set
	 * @return instance of <code>EntityReader</code> directed to entity info version
	 */
	public EntityReader createEntityReader(EntityInfo entityInfo, IFilter filter, IGroup group, String parentDataSetType) {
		IVersionConverter[] versionConverters =
				typeToConvertersPathMap.get(new Pair<String, String>(parentDataSetType, entityInfo.getType().getName()));
		IAttributeSetStreamFactory factory;
		if (versionConverters != null) {
			// The first converter wraps the original factory and the last is outermost, so data
			// passes through converters in path order.
			factory = originalFactory;
			for (IVersionConverter versionConverter : versionConverters) {
				Set<String> availableEntities = converterAvailableEntities.get(versionConverter);
				factory = new AttributeSetStreamFactoryOverride(versionConverter, factory, availableEntities);
			}
		} else {
			// With no path for this key, the wrapper only checks that the attribute set's class is
			// among the file's stored entities.
			factory = new AttributeSetStreamFactoryOverride(new AbstractVersionConverter() {

				@Override
				protected boolean transform(AttributeSetTransformer transformer,
						Set<String> availableEntities) {
					return transformer.attributeSetExistsByClassName(availableEntities);
				}

				@Override
				public String[] getElementTypes() {
					return EntityStreamFactoryOverride.this.metadataManager.getOriginalStoredEntities();
				}
			}, originalFactory, new HashSet<String>(Arrays.asList(metadataManager.getOriginalStoredEntities())));
		}
		return new EntityReader(entityInfo, filter, group, factory, filters, config, converter);
	}

}
