/*
 * Loads one data set and everything stored for it through entity readers. A shallow data set is
 * looked up by Id, then readers filtered by the data set id are opened for each accepted element
 * type, custom types, meta-properties, properties and references. read counts rows up front to
 * report progress through the inherited notifier, then rebuilds custom types, reads, links and
 * adds elements, and finally applies meta-properties, property values, custom type initial values
 * and references in that order. Links between objects are deferred as EntityLinker tasks resolved
 * against a shared EntityCache. Cancellation is polled between rows and yields the shared
 * CancelledDataSet instance.
 */
package pl.edu.agh.cast.data.persistence.streams;

import com.google.common.base.Splitter;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.data.model.AbstractDataSet;
import pl.edu.agh.cast.data.model.AbstractElement;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Reference;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.presentation.CancelledDataSet;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.data.persistence.utils.CustomType;
import pl.edu.agh.cast.data.persistence.utils.Messages;
import pl.edu.agh.cast.data.persistence.utils.MetaProperty;
import pl.edu.agh.cast.data.persistence.utils.Property;
import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.config.AttributeType;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.config.Extractor;
import pl.edu.agh.cast.persistence.core.config.IPropertySerializer;
import pl.edu.agh.cast.persistence.core.config.util.PropertySerializers;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.streams.EntityReader;
import pl.edu.agh.cast.persistence.core.streams.EntityStreamFactory;
import pl.edu.agh.cast.persistence.core.utils.EntityCache;
import pl.edu.agh.cast.persistence.core.utils.EntityLinker;
import pl.edu.agh.cast.persistence.core.utils.ILinkCallback;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;
import pl.edu.agh.cast.util.UUID;

/**
 * Pozwala odczytać wskazane ogłoszenie wraz z całą jego zawartością z bazy danych.
 */
public class DataSetReader extends ProgressNotifier {

	private static Logger log = Logger.getLogger(DataSetReader.class);
	
	private final EntityStreamFactory entityStreamFactory;

	private final EntityConfig entityConfig;
	
	private final IFilters filters;
	
	private final IGroups groups;
	
	/**
	 * Progress counter shared by read and the property loaders; read resets it to zero and each
	 * consumed row adds one unit.
	 */
	private int totalWorkDone;
	
	private final TypeConverter converter;
	
	/**
	 * Splits the semicolon-separated UUID lists of collection properties; empty pieces such as
	 * those from a trailing ";" are dropped.
	 */
	private final Splitter splitter = Splitter.on(";").omitEmptyStrings();
	
	public DataSetReader(EntityStreamFactory entityStreamFactory, EntityConfig entityConfig, IFilters filters, IGroups groups, TypeConverter converter) {
		this.entityStreamFactory = entityStreamFactory;
		this.entityConfig = entityConfig;
		this.filters = filters;
		this.groups = groups;
		this.converter = converter;
	}

	/**
	 * Does nothing; every stream read opens is closed within read itself.
	 */
	public void close() {
	}

	/**
	 * Returns null when no entity of the IDataSet branch has the id, CancelledDataSet.INSTANCE
	 * when progress was cancelled, otherwise the populated data set. Each call uses its own cache
	 * and linker, so nothing is kept between calls except totalWorkDone.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AbstractDataSet<?> read(UUID id) {
		EntityCache cache = new EntityCache();
		EntityLinker entityLinker = new EntityLinker();
		
		long s = System.currentTimeMillis(); 
		
		// Wczytanie płytkiej kopii ogłoszenia bez elementów itp.
		AbstractDataSet dataSet = null;
		IFilter byIdFilter = filters.equals("Id", id);
		// Each entity in the branch is queried with the same Id filter until one yields a row, so
		// later entities are not read once a match is found.
		for (EntityInfo info : entityConfig.iterateBranch(IDataSet.class, Extractor.ENTITY)) {
			EntityReader stream = createEntityReader(info, byIdFilter, groups.none());
			stream.initialize(entityLinker, cache);
			dataSet = (AbstractDataSet<?>) stream.read();
			stream.close();
			if (dataSet != null) break;			
		}
		
		// Ogłoszenie nie istnieje
		if (dataSet == null) return null;
		
		// Otwarcie strumieni wczytujących podelementy
		Map<EntityInfo, EntityReader> elementStreams = new LinkedHashMap<EntityInfo, EntityReader>();
		IFilter byDataSetFilter = filters.equals("DataSet", id);
		// One reader per EntityInfo even when several accepted types share branch entities; the
		// LinkedHashMap also fixes the order in which readers are drained later.
		for (Object obj : dataSet.getAcceptedTypes()) {
			Type type = (Type) obj;			 
			for (EntityInfo info : entityConfig.iterateBranch(type.getTypeClass(), Extractor.ENTITY)) {
				if (! elementStreams.containsKey(info)) {
					EntityReader inputStream = createEntityReader(info, byDataSetFilter, groups.none(), dataSet.getClass().getName());
					inputStream.initialize(entityLinker, cache, dataSet);
					elementStreams.put(info, inputStream);
				}
			}
		}
		
		// Stworzenie strumienia wczytującego typy elementów
		EntityReader customTypeStream = null;
		EntityInfo customTypeInfo = entityConfig.getEntityInfo(CustomType.class);
		if (customTypeInfo != null) {
			// This reader is not initialized here; loadCustomTypes initializes it with its own
			// linker and cache.
			customTypeStream = createEntityReader(customTypeInfo, byDataSetFilter, groups.none(), dataSet.getClass().getName());
		}
		
		// Tworzenie strumienia wczytującego meta-właściwości
		EntityReader metaPropertyStream = null;
		EntityInfo metaPropertyInfo = entityConfig.getEntityInfo(MetaProperty.class);
		if (metaPropertyInfo != null) {
			metaPropertyStream = createEntityReader(metaPropertyInfo, byDataSetFilter, groups.none(), dataSet.getClass().getName());
		}
		
		// Tworzenie strumienia wczytującego właściwości
		EntityReader propertyStream = null;
		EntityInfo propertyInfo = entityConfig.getEntityInfo(Property.class);
		if (propertyInfo != null) {
			propertyStream = createEntityReader(propertyInfo, byDataSetFilter, groups.none(), dataSet.getClass().getName());
		}
		
		// Tworzenie strumienia wczytującego odnośników
		EntityReader referenceStream = null;
		EntityInfo referenceInfo = entityConfig.getEntityInfo(Reference.class);
		if (referenceInfo != null) {
			// References are matched on the "DataSetId" attribute, unlike the other streams, which
			// use "DataSet".
			referenceStream = createEntityReader(referenceInfo, filters.equals("DataSetId", id), groups.none(), dataSet.getClass().getName());
		}
		
		// Liczenie ilości pracy
		int dividerWeight = 20;
		int totalWork = 0;	
		for (EntityReader stream : elementStreams.values()) {
			totalWork += stream.count() + (stream.count()/dividerWeight);	 
		}
		if (customTypeStream != null) totalWork += customTypeStream.count();
		if (metaPropertyStream != null) totalWork += metaPropertyStream.count();
		if (propertyStream != null) totalWork += propertyStream.count();
		if (referenceStream != null) totalWork += referenceStream.count();
				
		totalWorkDone = 0;
		progressChanged(Messages.DataSetInputStream_4, totalWorkDone, totalWork);				
		
		// Cache for serialized initial values of custom types
		Map<String, Map<String, String>> initialValuesCache = 
				new HashMap<String, Map<String, String>>();
		
		// Wczytanie typów elementów
		if (customTypeStream != null) {
			// Initial values stay as serialized strings keyed by custom type id, because
			// deserializing them needs the meta-properties loaded later.
			Collection<pl.edu.agh.cast.data.model.ct.CustomType> customTypes = loadCustomTypes(customTypeStream, dataSet, initialValuesCache);
			for (pl.edu.agh.cast.data.model.ct.CustomType customType : customTypes) {
				// Registering parents first means a shared parent may be passed to
				// registerCustomType more than once.
				registerCustomType(customType, dataSet);
				totalWorkDone++;
			}
		}
		
		// Wczytanie elementów z odnośnikami do obiektu dataSet
		List<IElement> elements = new LinkedList<IElement>();
		for (Map.Entry<EntityInfo, EntityReader> entry : elementStreams.entrySet()) {
			EntityReader inputStream = entry.getValue();
			AbstractElement element = null;
			while ((element = (AbstractElement) inputStream.read()) != null) {
				// Cancellation is checked before each row is kept, and every open stream is closed
				// before returning.
				if (isProgressCancelled()) return cancel(elementStreams.values(), metaPropertyStream, propertyStream, referenceStream);
				elements.add(element);
				totalWorkDone++;
				progressChanged(Messages.DataSetInputStream_5, totalWorkDone);
			}
			inputStream.close();
		}
		
		progressChanged(Messages.DataSetInputStream_8, totalWorkDone);
		
		// Powiązanie wczytanych encji
		entityLinker.linkEntities(cache, true);
		
		// Dodawanie elementów do dataSet
		int weightCounter = 0;
		for (IElement element : elements) {
			// Swaps the element's custom type for the instance registered in dataSet with the same
			// id, so elements share the data set's custom type objects.
			if (element.getCustomType() != null) {
				element.setCustomType(dataSet.getCustomType(element.getCustomType().getId()));
			}
			if (isProgressCancelled()) return cancel(elementStreams.values(), metaPropertyStream, propertyStream, referenceStream);
			dataSet.addElement(element);
			weightCounter++;
			// One unit per 20 added elements, matching the count/20 share above; 45 elements add 2
			// units, at the 20th and 40th.
			if (weightCounter % dividerWeight == 0) totalWorkDone++;
			progressChanged(Messages.DataSetInputStream_9, totalWorkDone);
		}
		
		// A separate linker collects the property link tasks, which are resolved against the same
		// cache only after all properties are read.
		EntityLinker customPropertiesLinker = new EntityLinker();
		
		// Załadowanie meta-właściwości i właściwości
		try {
			loadCustomProperties(dataSet, metaPropertyStream, propertyStream, customPropertiesLinker);
		} catch (RuntimeException e) {
			// Streams are closed before the exception, for example a DataAccessException for an
			// unknown meta-property target, propagates to the caller.
			cancel(elementStreams.values(), metaPropertyStream, propertyStream, referenceStream);
			throw e;
		}
		customPropertiesLinker.linkEntities(cache, true);
		
		// Deserialize initial values of custom types
		for (pl.edu.agh.cast.data.model.ct.CustomType customType : (Collection<pl.edu.agh.cast.data.model.ct.CustomType>) dataSet.getCustomTypes()) {
			// Deserialization happens only now because deserializeInitialValue looks up each
			// value's meta-property, which loadMetaProperties has just registered.
			if (initialValuesCache.get(customType.getId()) != null) {
				final Map<String, String> initialValues = 
						initialValuesCache.get(customType.getId());
				for (String name : initialValues.keySet()) {
					customType.setInitialValue(name, deserializeInitialValue(name, 
							initialValues.get(name), customType));
				}
			}
		}
		
		// Wczytanie odnośników do obiektu dataSet
		if (referenceStream != null) {
			Reference reference = null;
			while ((reference = (Reference) referenceStream.read()) != null) {
				dataSet.getReferenceCache().addReferences(reference);
				totalWorkDone++;
			}
			referenceStream.close();
		}
		
		// Strict validation is switched on only after every element, property and reference is in
		// place.
		dataSet.enableStrictValidation();

		log.debug(String.format("Data set read time: %d[ms]", (System.currentTimeMillis() - s)));
		// A cancellation that arrives after the element loops still yields CancelledDataSet, even
		// though the data set was fully built.
		return isProgressCancelled() ? (AbstractDataSet<?>) CancelledDataSet.INSTANCE : dataSet;
	}
	
	/**
	 * Closes the streams still open (closing one twice is harmless) and returns the shared
	 * CancelledDataSet instance.
	 */
	private static AbstractDataSet<?> cancel(Collection<EntityReader> elementStreams, EntityReader... streams) {
		for (EntityReader stream : elementStreams) stream.close();
		// Optional streams are null when the configuration has no entity info for them, so nulls
		// are skipped.
		for (EntityReader stream : streams) if (stream != null) stream.close();
		return (AbstractDataSet<?>) CancelledDataSet.INSTANCE;
	}
	
	/**
	 * Converts a stored string to the class of the custom type's meta-property called name. A null
	 * name gives null; a Boolean is true only for the exact text "true"; a Date that fails to
	 * parse with the pattern is logged and becomes null; classes not listed give null.
	 */
	private Object deserializeInitialValue(String name, String value, pl.edu.agh.cast.data.model.ct.CustomType customType) {
		if (name == null) {
			return null;
		}
		
		Object deserialized = null;
		DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss:SS zzz yyyy");
		
		Class<?> clazz = customType.getMetaProperty(name).getPropertyClass();
		if (clazz.equals(Boolean.class)) {
			deserialized = value.equals("true");
		} else if (clazz.equals(Date.class)) {
			Date date = null;
			try {
				date = df.parse(value);
			} catch (Exception e) {
				log.error("Excepton", e);
			}
			deserialized = date;
		} else if (clazz.equals(UUID.class)) {
			deserialized = UUID.fromString(value);
		} else if (clazz.equals(Integer.class)) {
			deserialized = Integer.parseInt(value);
		} else if (clazz.equals(String.class)) {
			deserialized = value;
		} else if (clazz.equals(BigDecimal.class)) {
			deserialized = new BigDecimal(value);
		} else if (clazz.equals(byte[].class)) {
			// Bytes are semicolon-separated decimals: "1;-2;3" gives {1, -2, 3}, and "" gives an
			// empty array.
			String[] array = value.isEmpty() ? new String[0] : value.split(";");
			byte[] result = new byte[array.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = Byte.parseByte(array[i]);
			}
			deserialized = result;
		} else if (clazz.equals(Double.class)) {
			deserialized = Double.parseDouble(value);
		}
		
		
		return deserialized;
	}
	
	/**
	 * Shorthand used for the data set lookup, where no data set class name is known yet.
	 */
	private EntityReader createEntityReader(EntityInfo entityInfo, IFilter filter, IGroup group) {
		return createEntityReader(entityInfo, filter, group, null);
	}	
	
	/**
	 * The data set class name is ignored here and the factory is called directly; subclasses can
	 * override this method to choose readers per data set type.
	 */
	@SuppressWarnings({ "unused" })
	protected EntityReader createEntityReader(EntityInfo entityInfo, IFilter filter, IGroup group, String dsType) {
		return entityStreamFactory.createEntityReader(entityInfo, filter, group);
	}

	/**
	 * Reads every custom type row with a private linker and cache, linking them so persisted
	 * parent references are resolved. Model types are then built through a map keyed by id, so
	 * each type, parents included, appears once in the result. The raw initial values of each type
	 * are stored in initialValuesCache under its id.
	 */
	private static Collection<pl.edu.agh.cast.data.model.ct.CustomType> loadCustomTypes(EntityReader customTypeStream, IDataSet<?> dataSet, Map<String, Map<String, String>> initialValuesCache) {		
		EntityLinker linker = new EntityLinker();
		EntityCache cache = new EntityCache();
		
		customTypeStream.initialize(linker, cache);
		LinkedList<pl.edu.agh.cast.data.persistence.utils.CustomType> persistableCustomTypes = 
				new LinkedList<pl.edu.agh.cast.data.persistence.utils.CustomType>();
		CustomType pct = null;
		while ((pct = (CustomType) customTypeStream.read()) != null) {
			persistableCustomTypes.add(pct);
		}
		customTypeStream.close();
		linker.linkEntities(cache, true);
		
		Map<String, pl.edu.agh.cast.data.model.ct.CustomType> customTypeCache = 
				new HashMap<String, pl.edu.agh.cast.data.model.ct.CustomType>();
		
		for (CustomType ct : persistableCustomTypes) {
			final pl.edu.agh.cast.data.model.ct.CustomType createdCustomType = 
					createCustomType(ct, customTypeCache, dataSet);
			initialValuesCache.put(createdCustomType.getId(), ct.getInitialValues());
		}
		
		return customTypeCache.values();
	}
	
	/**
	 * Registers the non-generic ancestors from the root down before the type itself; the recursion
	 * stops at the first generic parent, which is not registered here.
	 */
	private static void registerCustomType(pl.edu.agh.cast.data.model.ct.CustomType customType, IDataSet<?> dataSet) {
		if (! customType.getParent().isGeneric()) {
			registerCustomType(customType.getParent(), dataSet);
		}
		dataSet.registerCustomType(customType);
	}
	
	/**
	 * Memoized and recursive: a persisted parent is built first, otherwise the parent is the data
	 * set's custom type for the base type class. Example: rows B (parent A) and A (no parent, base
	 * type X); building B first builds A with the data set's type for X as parent, then B with
	 * parent A, and both end up in the map.
	 */
	private static pl.edu.agh.cast.data.model.ct.CustomType createCustomType(pl.edu.agh.cast.data.persistence.utils.CustomType ctDesc, Map<String, pl.edu.agh.cast.data.model.ct.CustomType> customTypeCache, IDataSet<?> dataSet) {
		pl.edu.agh.cast.data.model.ct.CustomType customType = customTypeCache.get(ctDesc.getCustomTypeId());
		if (customType != null) return customType;
		
		pl.edu.agh.cast.data.model.ct.CustomType parentCustomType = null;
		
		if (ctDesc.getParent() != null) {
			parentCustomType = createCustomType(ctDesc.getParent(), customTypeCache, dataSet);
		} else {
			parentCustomType = dataSet.getCustomType(CustomTypeUtil.getCTIdentifier(Type.fromString(ctDesc.getBaseType()).getTypeClass()));
		}
		
		customType = new pl.edu.agh.cast.data.model.ct.CustomType.Builder()
			.id(ctDesc.getCustomTypeId())
			.label(ctDesc.getLabel())
			.parent(parentCustomType)
			.dataSet(dataSet)
			.build();
		
		customTypeCache.put(customType.getId(), customType);
		
		return customType;
	}

	/**
	 * Meta-properties must be registered first because loadProperties looks up the meta-property
	 * of each value on its container.
	 */
	private void loadCustomProperties(IDataSet<?> dataset, EntityReader metaPropertyStream, EntityReader propertyStream, EntityLinker linker) {
		if (metaPropertyStream != null) {
			loadMetaProperties(dataset, metaPropertyStream);
			metaPropertyStream.close();
		}
		if (propertyStream != null) {
			loadProperties(dataset, propertyStream, linker);
			propertyStream.close();
		}
	}	
		
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void loadMetaProperties(IDataSet<?> dataset, EntityReader metaPropertyStream) {
		try {
			MetaProperty metaProperty = null;
			while ((metaProperty = (MetaProperty) metaPropertyStream.read()) != null) {

				final String targetType = metaProperty.getTargetType();
				final String propertyName = metaProperty.getPropertyName();
				final String displayName = metaProperty.getDisplayName();
				final PropertyType propertyType = PropertyType.fromString(metaProperty.getPropertyType());
				final boolean writable = metaProperty.isWritable();
				final boolean removable = metaProperty.isRemovable();
				ClassLoader loader = Type.class.getClassLoader(); 
				// The class is loaded through the class loader of Type without being initialized;
				// a missing class surfaces as a DataAccessException.
				Class<?> propertyClass = Class.forName(metaProperty.getPropertyClass(), false, loader);
				
				MetaPropertyManager mpm = null;
				
				// Sprawdzanie czy targetType dotyczy typu elementu lub klasy IDataSet
				pl.edu.agh.cast.data.model.ct.CustomType cType = dataset.getCustomType(targetType);
				if (cType != null) {
					mpm = cType;
				} else {
					Type type = Type.fromString(targetType);
					if (! type.isSubtypeOf(Type.fromClass(IDataSet.class))) {
						throw new DataAccessException(String.format("Cannot load meta property (NAME: %s, LABEL: %s, TARGET TYPE: %s) form data set (ID: %s, NAME: %s).", propertyName, displayName, targetType, dataset.getId(), dataset.getName()));
					}
					mpm = dataset.getMetaPropertyManager();
				}
				
				mpm.registerMetaProperty(pl.edu.agh.cast.data.model.property.MetaProperty.builder()
						.name(propertyName)
						.displayName(displayName)
						.propertyClass(propertyClass)
						.type(propertyType)
						.writable(writable)
						.removable(removable)
						.build());
				
				totalWorkDone++;
				progressChanged(Messages.DataSetInputStream_11, totalWorkDone);
			}
		} catch (ClassNotFoundException e) {
			throw new DataAccessException(e);
		}
	}	
	
	@SuppressWarnings({ "unchecked" })
	private void loadProperties(IDataSet<?> dataset, EntityReader propertyStream, EntityLinker linker) {
		Property property = null;
		while ((property = (Property) propertyStream.read()) != null) {
			final Object container;
			// The container is the data set when the target id is its own, otherwise the element
			// with that id.
			UUID targetId = property.getTargetId();
			if (dataset.getId().equals(targetId)) {
				container = dataset;
			} else {
				container = dataset.getElement(targetId);
			}
			
			String propertyName = property.getPropertyName();
			final pl.edu.agh.cast.data.model.property.MetaProperty mp = ((IPropertyContainer) container).getMetaPropertyManager().getMetaProperty(propertyName);
			
			// The class comes from the meta-property type's validator, unless a custom serializer
			// exists, whose targetType then decides which branch below applies.
			Class<?> propertyClass = mp.getType().getValidator().getTypeClass();
			
			// find and instantiate a serializer
			final IPropertySerializer serializer = 
					entityConfig.getPropertySerializerProvider()
						.getSerializer(mp.getType().getCustomSerializer());
			if (serializer != null) {													
				// provide the serializer with necessary references
				PropertySerializers.provideReferences(serializer, dataset, container);
				propertyClass = serializer.targetType();
			}
			
			// Identifiable values are stored as a UUID and set by a link callback once the linker
			// resolves the target; a null UUID leaves the property unset.
			if (Identifiable.class.isAssignableFrom(propertyClass)) {
				UUID id = property.getUuidValue();
				if (id != null) {
					linker.addTask(new EntityLinker.LinkTask(container, id, new ILinkCallback() {
						@Override
						public void link(Object source, Object target) {							

							Object value = target;
							if (serializer != null) {
								value = serializer.deserialize(value);
							}
							((IPropertyContainer) source).setPropertyValue(mp.getName(), value);
						}
					}));
				}
				
			} else if (Iterable.class.isAssignableFrom(propertyClass)) {
				// Collections are stored as semicolon-separated UUIDs; each one adds a link task
				// that appends its target to the shared list.
				String ids = property.getTextValue();
				if (ids != null) {
					final Collection<Object> collection = new ArrayList<Object>();
					for (String stringId : splitter.split(ids)) {
						UUID id = UUID.fromString(stringId);
						linker.addTask(new EntityLinker.LinkTask(container, id, new ILinkCallback() {
							@Override
							public void link(Object source, Object target) {
								collection.add(target);
							}
						}));
					}
					// Ustawienie kolekcji po zakończeniu wiązania
					linker.addObserver(new Observer() {						
						@Override
						public void update(Observable o, Object arg) {

							Object value = collection;
							if (serializer != null) {
								value = serializer.deserialize(value);
							}							
							((IPropertyContainer) container).setPropertyValue(mp.getName(), value);
						}
					});
				}				
			} else {
				Object value;
				// Plain values are read from the column that the converter's attribute type
				// selects; a type outside the listed cases raises IllegalStateException.
				switch (converter.getAttributeType(propertyClass)) {
					case BOOL: value = property.getBoolValue(); break;
					case DATE: value = property.getDateValue(); break;
					case UUID: value = property.getUuidValue(); break;
					case INT: value = property.getIntValue(); break;
					case TEXT: value = property.getTextValue(); break;
					case DECIMAL: value = property.getDecimalValue(); break;
					case BYTE_ARRAY: value = property.getByteArrayValue(); break;
					case TEXT_ARRAY: value = property.getTextArrayValue(); break;
					case DOUBLE: value = property.getDoubleValue(); break;
					default: throw new IllegalStateException();
				}
				// Null values skip the serializer and are set as null.
				if (serializer != null && value != null) {
					value = serializer.deserialize(value);
				}
				((IPropertyContainer) container).setPropertyValue(mp.getName(), value);
			}
			totalWorkDone++;
			progressChanged(Messages.DataSetInputStream_10, totalWorkDone);
		}
	}	
}
