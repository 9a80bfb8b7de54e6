package pl.edu.agh.cast.data.model.metadata;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.edu.agh.cast.util.reflect.AnnotationUtil;

/**
 * Metadata of one bean property found by {@link MetadataProcessor}: its getter, its setter (if
 * any) and the annotations recorded for it, both directly by type and grouped by the
 * meta-annotation their types carry.
 */
public class PropertyInfo {

	private final Method getter;

	private final String name;

	private Method setter;

	private final Map<Class<? extends Annotation>, Annotation> annotations = new LinkedHashMap<Class<? extends Annotation>, Annotation>();

	private final Map<Class<? extends Annotation>, Collection<Annotation>> annotatedAnnotations = new LinkedHashMap<Class<? extends Annotation>, Collection<Annotation>>();

	/**
	 * Creates the info of the property read by the given getter; the name comes from the getter.
	 */
	public PropertyInfo(Method getter) {
		this.getter = getter;
		this.name = AnnotationUtil.getPropertyNameFromGetter(getter);
	}

	public String getName() {
		return name;
	}

	public Method getGetter() {
		return getter;
	}

	/**
	 * @return the setter, or null for a read-only property
	 */
	public Method getSetter() {
		return setter;
	}

	public void setSetter(Method setter) {
		this.setter = setter;
	}

	/**
	 * Records an annotation of the property under its type; a later one of the same type replaces
	 * it.
	 */
	public void addAnnotation(Annotation annotation) {
		annotations.put(annotation.annotationType(), annotation);
	}

	/**
	 * @return the recorded annotation of the given type, or null
	 */
	@SuppressWarnings("unchecked")
	public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
		return (T) annotations.get(annotationType);
	}

	/**
	 * @return the types of the annotations recorded directly
	 */
	public Collection<Class<? extends Annotation>> getAnnotationTypes() {
		return Collections.unmodifiableCollection(annotations.keySet());
	}

	/**
	 * Records an annotation whose type is annotated by the given meta-annotation.
	 */
	public void addAnnotatedAnnotation(Class<? extends Annotation> annotationAnnotation, Annotation annotation) {
		Collection<Annotation> list = annotatedAnnotations.get(annotationAnnotation);
		if (list == null) {
			list = new ArrayList<Annotation>();
			annotatedAnnotations.put(annotationAnnotation, list);
		}
		list.add(annotation);
	}

	/**
	 * @return the annotations whose types carry the given meta-annotation, or null if there are
	 *         none
	 */
	public Collection<? extends Annotation> getAnnotatedAnnotations(Class<? extends Annotation> annotationAnnotation) {
		Collection<Annotation> list = annotatedAnnotations.get(annotationAnnotation);
		return list == null ? null : Collections.unmodifiableCollection(list);
	}

}
