/*
 * Builds an ObjectInfo for a class by reflection and caches it per processor instance. process
 * keeps one public method per PolymorphicMethod key and turns the methods AnnotationUtil treats as
 * getters into properties. It attaches their setters and fills their annotations through
 * processAnnotations. The cache is a plain HashMap with no synchronization.
 */
package pl.edu.agh.cast.data.model.metadata;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.util.reflect.AnnotationUtil;
import pl.edu.agh.cast.util.reflect.PolymorphicMethod;

public class MetadataProcessor {

    private final Collection<Class<? extends Annotation>> annotationTypes;
    private final Collection<Class<? extends Annotation>> annotationAnnotations;

    /**
     * Filled only once a class is fully processed, so the same ObjectInfo instance is returned on
     * repeated calls.
     */
    private final Map<Class<?>, ObjectInfo> processedCache;

    public MetadataProcessor(Collection<Class<? extends Annotation>> annotationTypes,
            Collection<Class<? extends Annotation>> annotationAnnotations) {

        // Null arguments become empty sets, so the contains checks and loops below need no null
        // tests.
        this.annotationTypes = annotationTypes != null ? annotationTypes : Collections.EMPTY_SET;
        this.annotationAnnotations = annotationAnnotations != null ? annotationAnnotations : Collections.EMPTY_SET;
        processedCache = new HashMap<Class<?>, ObjectInfo>();
    }

    public ObjectInfo process(Class<?> clazz) {
        if (processedCache.containsKey(clazz)) {
            return processedCache.get(clazz);
        }
        ObjectInfo objInfo = new ObjectInfo(clazz);

        HashMap<PolymorphicMethod, Method> methods = new HashMap<PolymorphicMethod, Method>();

        for (Method method : clazz.getMethods()) {
            PolymorphicMethod pm = new PolymorphicMethod(method);

            // Methods sharing a key are reduced to one, and the overriding method replaces the one
            // already stored.
            if (!methods.containsKey(pm)) {
                methods.put(pm, method);
            } else {
                if (PolymorphicMethod.isOverridingMethod(methods.get(pm), method)) {
                    methods.put(pm, method);
                }
            }
        }

        for (Method method : methods.values()) {
            // A null name means the method is not a getter, so it yields no property.
            String propName = AnnotationUtil.getPropertyNameFromGetter(method);
            if (propName != null) {
                PropertyInfo propInfo = new PropertyInfo(method);

                Method setter = AnnotationUtil.getSetterForGetter(clazz, method);
                propInfo.setSetter(setter);
                objInfo.addProperty(processAnnotations(clazz, propInfo));
            }
        }
        processedCache.put(clazz, objInfo);
        return objInfo;
    }

    public PropertyInfo processAnnotations(Class<?> clazz, PropertyInfo propInfo) {
        for (Annotation ann : AnnotationUtil.getMethodAnnotations(clazz, propInfo.getGetter())) {
            // The two checks are independent, so one annotation can be recorded both directly and
            // under each listed meta-annotation found on its type.
            if (annotationTypes.contains(ann.annotationType())) {
                propInfo.addAnnotation(ann);
            }

            for (Class<? extends Annotation> annType : annotationAnnotations) {
                // Only annotations placed directly on the annotation's own type count;
                // meta-annotations are not searched further.
                if (ann.annotationType().getAnnotation(annType) != null) {
                    propInfo.addAnnotatedAnnotation(annType, ann);
                }
            }
        }
        return propInfo;
    }
}
