package pl.edu.agh.cast.data.persistence.config;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.metadata.annotations.Alias;
import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Reference;
import pl.edu.agh.cast.data.model.metadata.annotations.ReferenceList;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.persistence.core.config.CollectionInfo;
import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.config.IEntityInfoProvider;
import pl.edu.agh.cast.persistence.core.config.PropertyInfo;
import pl.edu.agh.cast.util.reflect.AnnotationUtil;

/**
 * Entity info provider for CAST framework, that bases on annotations.
 */
public class AnnotationEntityInfoProvider implements IEntityInfoProvider {

	/**
	 * Aggregate of entity info fields.
	 */
	private static class ParsedClass {

		String alias;

		PropertyInfo idProperty;

		PropertyInfo[] properties;

		PropertyInfo[] references;

		CollectionInfo[] referenceLists;

	}

	/**
	 * Comparator used to sort non-id fields with their names. We assume here, that names are unique.
	 */
	private static class PropertyInfoComparator implements Comparator<PropertyInfo> {

		@Override
		public int compare(PropertyInfo o1, PropertyInfo o2) {
			return o1.getPropertyName().compareTo(o2.getPropertyName());
		}

	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public EntityInfo getEntityInfo(Class<?> type) {
		ParsedClass parsedEntity = parseClass(type);
		if (parsedEntity != null) {
			return new EntityInfo(parsedEntity.alias, (Class) type, parsedEntity.idProperty, parsedEntity.properties,
					parsedEntity.references, parsedEntity.referenceLists);
		} else {
			return null;
		}
	}

	/**
	 * Parse entity associated with supplied class type.
	 * 
	 * @param clazz
	 *            Class used to parse entity.
	 * @return Entity to be mapped to database or null if supplied class is not concrete class representing an entity.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ParsedClass parseClass(Class<?> clazz) {
		// Abstract classes and interfaces are not entities, so they yield null rather than an
		// exception.
		if (!isConcrete(clazz)) {
			return null;
		}
		List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
		List<PropertyInfo> references = new ArrayList<PropertyInfo>();
		List<CollectionInfo> referenceLists = new ArrayList<CollectionInfo>();
		String alias = null;
		Map<Class<? extends Annotation>, Annotation> classAnnotations = AnnotationUtil.getClassAnnotations(clazz);
		Alias aliasAnnotation = (Alias) classAnnotations.get(Alias.class);
		if (aliasAnnotation != null) {
			alias = aliasAnnotation.value();
		}
		// The single id getter is required; zero or several annotated getters are rejected.
		Map<Method, List<Id>> idMap = AnnotationUtil.getAnnotatedMethods(clazz, Id.class).getMap();
		if (idMap.size() != 1) {
			throw new IllegalArgumentException("Exactly one getter should be annotated with Id annotation.");
		}
		Entry<Method, List<Id>> idEntry = idMap.entrySet().iterator().next();
		Method idMethod = idEntry.getKey();
		List<Id> idAnnotations = idEntry.getValue();
		// More than one Id annotation on the same getter means it is redeclared along the
		// hierarchy, which is rejected like the other annotations below.
		if (idAnnotations.size() != 1) {
			throw new IllegalArgumentException("Id annotation cannot be overriden.");
		}
		// The id property is never read-only and is always indexed.
		PropertyInfo idProperty = new PropertyInfo(extractName(idMethod), false, true);

		Map<Method, List<Value>> valueMap = AnnotationUtil.getAnnotatedMethods(clazz, Value.class).getMap();
		for (Entry<Method, List<Value>> entry : valueMap.entrySet()) {
			Method method = entry.getKey();
			List<Value> annotations = entry.getValue();
			if (annotations.size() != 1) {
				throw new IllegalArgumentException("Value annotation cannot be overriden.");
			}
			Value annotation = annotations.get(0);
			properties.add(new PropertyInfo(extractName(method), annotation.isReadOnly(), annotation.isIndexed()));
		}

		Map<Method, List<Reference>> referenceMap = AnnotationUtil.getAnnotatedMethods(clazz, Reference.class).getMap();
		for (Entry<Method, List<Reference>> entry : referenceMap.entrySet()) {
			Method method = entry.getKey();
			List<Reference> annotations = entry.getValue();
			if (annotations.size() != 1) {
				throw new IllegalArgumentException("Reference annotation cannot be overriden.");
			}
			// References are stored like the id: never read-only, always indexed.
			references.add(new PropertyInfo(extractName(method), false, true));
		}

		Map<Method, List<ReferenceList>> referenceListMap = AnnotationUtil.getAnnotatedMethods(clazz,
				ReferenceList.class).getMap();
		for (Entry<Method, List<ReferenceList>> entry : referenceListMap.entrySet()) {
			Method method = entry.getKey();
			List<ReferenceList> annotations = entry.getValue();
			if (annotations.size() != 1) {
				throw new IllegalArgumentException("ReferenceList annotation cannot be overriden.");
			}
			// For a return type such as List<Person>, the element class is Person; raw or unusual
			// types fall back to Identifiable.
			Class<?> genericParameter = extractGenericParameter(method.getGenericReturnType());
			referenceLists.add(new CollectionInfo(extractName(method), annotations.get(0).collectionType(),
					(Class) genericParameter));
		}

		ParsedClass result = new ParsedClass();
		result.alias = alias;
		result.idProperty = idProperty;
		// The three arrays are sorted by property name so their order does not depend on the order
		// in which reflection returned the methods.
		result.properties = properties.toArray(new PropertyInfo[properties.size()]);
		result.references = references.toArray(new PropertyInfo[references.size()]);
		result.referenceLists = referenceLists.toArray(new CollectionInfo[referenceLists.size()]);
		Arrays.sort(result.properties, new PropertyInfoComparator());
		Arrays.sort(result.references, new PropertyInfoComparator());
		// The PropertyInfo comparator is also applied to the CollectionInfo array, so the
		// reference lists are sorted by name as well.
		Arrays.sort(result.referenceLists, new PropertyInfoComparator());
		return result;
	}

	/**
	 * Extract property name from getter method using Java-Bean pattern.
	 * 
	 * @param getter
	 *            Read-only getter of property.
	 * @return Name of property.
	 */
	private static String extractName(Method getter) {
		// The prefix is stripped without changing case: getName gives "Name" and isActive gives
		// "Active". Any other method name throws.
		String name = getter.getName();
		if (name.startsWith("get")) {
			return name.substring(3);
		} else if (name.startsWith("is")) {
			return name.substring(2);
		}
		throw new IllegalArgumentException(String.format(
				"Getter method name: %s does not follow JavaBeans specification.", name));
	}

	/**
	 * Check if supplied class is concrete class.
	 * 
	 * @param clazz
	 *            Class to be checked.
	 * @return True if supplied class is concrete class.
	 */
	private static boolean isConcrete(Class<?> clazz) {
		return !(Modifier.isAbstract(clazz.getModifiers()) || clazz.isInterface());
	}

	/**
	 * Extract generic parameter type from return type of read-only getter.
	 * 
	 * @param returnType
	 *            Read-only getter return type.
	 * @return Class object created from generic argument or <code>Identifiable.class</code>.
	 */
	private static Class<?> extractGenericParameter(Type returnType) {
		Class<?> otherType = Identifiable.class;
		// Only a getter with exactly one type argument is examined; anything else keeps the
		// Identifiable default.
		if (returnType instanceof ParameterizedType) {
			ParameterizedType parameterizedReturnType = (ParameterizedType) returnType;
			if (parameterizedReturnType.getActualTypeArguments().length == 1) {
				Type type = parameterizedReturnType.getActualTypeArguments()[0];
				otherType = extractGenericParameterRecursive(type);
			}
		}
		return otherType;
	}

	/**
	 * Recursive method used to translate Type into Class.
	 * 
	 * @param type
	 *            Type to be translated.
	 * @return Class object created from supplied type or <code>Identifiable.class</code> if type is too complicated.
	 */
	private static Class<?> extractGenericParameterRecursive(Type type) {
		Class<?> extracted = Identifiable.class;
		if (type instanceof Class) {
			extracted = (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedReturnType = (ParameterizedType) type;
			// For a nested generic such as Set<List<X>>, the raw type (List) is used and its own
			// arguments are ignored.
			extracted = (Class<?>) parameterizedReturnType.getRawType();
		} else if (type instanceof WildcardType) {
			WildcardType wildcardType = (WildcardType) type;
			Type[] upperBound = wildcardType.getUpperBounds();
			// A bounded wildcard or type variable resolves through its single bound, for example ?
			// extends Person gives Person. An unbounded ? resolves to Object. Several bounds keep
			// the Identifiable default.
			if (upperBound.length == 1) {
				extracted = extractGenericParameterRecursive(upperBound[0]);
			}
		} else if (type instanceof TypeVariable) {
			TypeVariable<?> typeVariable = (TypeVariable<?>) type;
			Type[] upperBound = typeVariable.getBounds();
			if (upperBound.length == 1) {
				extracted = extractGenericParameterRecursive(upperBound[0]);
			}
		}
		return extracted;
	}

}
