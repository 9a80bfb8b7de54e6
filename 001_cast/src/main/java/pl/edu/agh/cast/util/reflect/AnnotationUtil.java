/*
 * Gathers annotations by walking a class's superclasses and interfaces breadth-first, nearest
 * types first, and derives JavaBean property names and setters from getter names. The method walk
 * uses PolymorphicMethod keys, which match methods by name and parameter types only, so one
 * signature redeclared at several levels counts as one method. Class-level results are cached per
 * class in a shared map that only getClassAnnotations fills, under a lock.
 */
package pl.edu.agh.cast.util.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.common.collections.UniqueMultiMap;

/**
 * Reflection helpers for collecting annotations across a class hierarchy and resolving bean properties.
 */
public final class AnnotationUtil {
    private static final String SET_METHOD_PREFIX = "set";
	private static final String GET_METHOD_PREFIX = "get";
	private static final String IS_METHOD_PREFIX = "is";

	/**
	 * Holds one result of findClassAnnotations per class; entries are added and never removed.
	 */
	private static HashMap<Class<?>, Map<Class<? extends Annotation>, Annotation>> classAnnotationCache =
		new HashMap<Class<?>, Map<Class<? extends Annotation>,Annotation>>();

	public static <T extends Annotation> MultiMap<Method, T> getAnnotatedMethods(Class<?> clazz, Class<T> annotation){
		//Since Class.getMethods() doesn't guarantee the order of hierarchy traversal
		//we have to go through the hierarchy by ourselves. That's why we use the following collections.

		//stores methods without their annotations
		HashMap<PolymorphicMethod, Method> methods = new HashMap<PolymorphicMethod, Method>();
		//collected annotations for methods (UniqueMultiMap enforces no-duplicates rule)
		UniqueMultiMap<PolymorphicMethod, T> methodAnnotations = new UniqueMultiMap<PolymorphicMethod, T>();

		for(Method method: clazz.getMethods()){
			PolymorphicMethod pm = new PolymorphicMethod(method);
			// Several public methods can share a signature but differ in return type, as with
			// covariant overrides. A later one replaces the stored one only if its return type is
			// a subtype: stored Object and new String replaces, while stored String and new Object
			// keeps String.
			if (!methods.containsKey(pm) || PolymorphicMethod.isOverridingMethod(methods.get(pm), method)){
				methods.put(pm, method);
			}
		}

		HashSet<Class<?>> processed = new HashSet<Class<?>>();
		Queue<Class<?>> queue = new LinkedList<Class<?>>();
		queue.offer(clazz);
		while(!queue.isEmpty()){
			Class<?> cls = queue.poll();
			processed.add(cls);
			// Breadth-first order means annotations from nearer types are put into the multimap
			// before those from farther ancestors.
			if (cls.getSuperclass() != null)
				queue.offer(cls.getSuperclass());
			for(Class<?> iface: cls.getInterfaces())
				if (!processed.contains(iface))
					queue.offer(iface);

			for(Method method: cls.getDeclaredMethods()){
				PolymorphicMethod pm = new PolymorphicMethod(method);
				// Only annotated methods whose signature matches a public method from getMethods
				// are kept, so non-public declarations are skipped.
				if (method.isAnnotationPresent(annotation) && methods.containsKey(pm)) {
					methodAnnotations.put(pm, method.<T>getAnnotation(annotation));
				}
			}
		}

		//map each resolved method to the annotations collected for it along the hierarchy
        MultiMap<Method, T> result = new MultiMap<Method, T>();
		for(Map.Entry<PolymorphicMethod, Method> entry: methods.entrySet())
			result.putAll(entry.getValue(), methodAnnotations.get(entry.getKey()));

		return result;
	}

	public static Collection<Annotation> getMethodAnnotations(Class<?> clazz, Method method){
		Map<Class<? extends Annotation>, Annotation> annMap = new HashMap<Class<? extends Annotation>, Annotation>();

		HashSet<Class<?>> processed = new HashSet<Class<?>>();
		Queue<Class<?>> queue = new LinkedList<Class<?>>();
		queue.offer(clazz);
		while(!queue.isEmpty()){
			Class<?> cls = queue.poll();
			processed.add(cls);
			if (cls.getSuperclass() != null)
				queue.offer(cls.getSuperclass());
			for(Class<?> iface: cls.getInterfaces())
				if (!processed.contains(iface))
					queue.offer(iface);

			try{
				// getDeclaredMethod throws for any type in the walk that does not declare this
				// exact name and parameter list; the catch below skips that type.
				Method sMethod = cls.getDeclaredMethod(method.getName(), method.getParameterTypes());
				if(PolymorphicMethod.isOverridingMethod(sMethod, method)){
					for(Annotation ann: sMethod.getAnnotations()){
						// The first annotation found for each type wins, so the annotation nearest
						// to clazz hides the same annotation type on its ancestors.
						if(!annMap.containsKey(ann.annotationType())){
							annMap.put(ann.annotationType(), ann);
						}
					}
				}
			}
			catch(NoSuchMethodException e){
				//ignore
			}
		}
		return annMap.values();
	}

	public static synchronized Map<Class<? extends Annotation>, Annotation> getClassAnnotations(Class<?> clazz){
		// Returns the cached map when present; otherwise computes it once under the lock and
		// stores it, so every call for the same class gets the same map instance.
		if(classAnnotationCache.containsKey(clazz)){
			Map<Class<? extends Annotation>, Annotation> annMap = classAnnotationCache.get(clazz);
		}
		else{
			synchronized(classAnnotationCache)
			{
				//double checked locking - check again if nobody filled the cache before we got the lock
				if(!classAnnotationCache.containsKey(clazz)){
					Map<Class<? extends Annotation>, Annotation> annMap = findClassAnnotations(clazz);
					classAnnotationCache.put(clazz, annMap);
				}
			}
		}
		return classAnnotationCache.get(clazz);
	}

	private static synchronized Map<Class<? extends Annotation>, Annotation> findClassAnnotations(Class<?> clazz){
		Map<Class<? extends Annotation>, Annotation> annMap = new HashMap<Class<? extends Annotation>, Annotation>();

		HashSet<Class<?>> processed = new HashSet<Class<?>>();
		Queue<Class<?>> queue = new LinkedList<Class<?>>();
		queue.offer(clazz);
		while(!queue.isEmpty()){
			Class<?> cls = queue.poll();
			processed.add(cls);
			if (cls.getSuperclass() != null)
				queue.offer(cls.getSuperclass());
			for(Class<?> iface: cls.getInterfaces())
				if (!processed.contains(iface))
					queue.offer(iface);

			// getAnnotations also returns @Inherited annotations from superclasses, but those are
			// the same types the walk would reach anyway, so the first-wins rule keeps the nearest
			// one.
			for(Annotation ann: cls.getAnnotations()){
				if(!annMap.containsKey(ann.annotationType())){
					annMap.put(ann.annotationType(), ann);
				}
			}
		}
		return annMap;
	}

	/**
	 * Accumulates annotations with given type from all classes and interfaces in class hierarchy.
	 */
	public static <T extends Annotation> List<T> getAggregatedClassAnnotations(Class<?> clazz, Class<T> annotationClass){
		List<T> res = new LinkedList<T>();

		HashSet<Class<?>> processed = new HashSet<Class<?>>();
		Queue<Class<?>> queue = new LinkedList<Class<?>>();
		queue.offer(clazz);
		while(!queue.isEmpty()){
			Class<?> cls = queue.poll();
			if (!processed.add(cls))
				continue;
			if (cls.getSuperclass() != null)
				queue.offer(cls.getSuperclass());
			for(Class<?> iface: cls.getInterfaces())
				if (!processed.contains(iface))
					queue.offer(iface);

			T annotation = cls.getAnnotation(annotationClass);
			if(annotation != null)
				res.add(annotation);
		}

		return res;
	}

	public static String getPropertyNameFromMethod(String methodName, String prefix){
		// The property name is the part after the prefix, kept capitalised. "getName" gives
		// "Name"; "getter" gives null because 't' is lowercase; "get" alone gives null.
		if(methodName.startsWith(prefix) && methodName.length() > prefix.length() &&
				Character.isUpperCase(methodName.charAt(prefix.length())))
			return methodName.substring(prefix.length());

		return null;
	}

	public static String getPropertyNameFromGetter(String methodName){
		String name = getPropertyNameFromMethod(methodName, GET_METHOD_PREFIX);
		if(name == null)
			name = getPropertyNameFromMethod(methodName, IS_METHOD_PREFIX);

		return name;
	}

	public static String getPropertyNameFromGetter(Method method){
		String name = getPropertyNameFromGetter(method.getName());
		// A void method is never a getter.
		if(name != null && method.getReturnType() != Void.TYPE){
			// An "is" name counts only with a boolean or Boolean return: "isActive" returning
			// String gives null. "get" names never start with "is", so they pass regardless of
			// return type.
			if(!method.getName().startsWith(IS_METHOD_PREFIX) || method.getReturnType() == Boolean.class || method.getReturnType() == Boolean.TYPE)
				return name;
		}
		return null;
	}

	/**
	 * Returns a suitable setter for a given getter
	 */
	public static Method getSetterForGetter(Class<?> clazz, Method getter){
		String name;
		Method setter = null;
		if(getter.getReturnType() != Void.TYPE){
			try {
				name = getPropertyNameFromGetter(getter.getName());
				// getMethod finds only public setters, including inherited ones, whose single
				// parameter type equals the getter's return type. For example, String getName()
				// pairs with setName(String).
				if(name != null)
					setter = clazz.getMethod(SET_METHOD_PREFIX + name, getter.getReturnType());
			} catch (NoSuchMethodException ignore) {
                //no suitable setter
			}
		}

		return setter;
	}
}
