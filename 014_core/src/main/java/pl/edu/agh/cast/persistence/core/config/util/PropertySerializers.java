package pl.edu.agh.cast.persistence.core.config.util;

import pl.edu.agh.cast.persistence.core.config.ILinkedPropertySerializer;
import pl.edu.agh.cast.persistence.core.config.IPropertySerializer;

/**
 * Helpers for property serializers.
 */
public final class PropertySerializers {

	private PropertySerializers() {
	}

	/**
	 * Hands each reference that a linked serializer needs to it, before it deserializes a value.
	 * Other serializers and null are left alone.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void provideReferences(IPropertySerializer serializer, Object... references) {
		if (serializer instanceof ILinkedPropertySerializer) {
			ILinkedPropertySerializer linkedSerializer = (ILinkedPropertySerializer) serializer;
			for (Object reference : references) {
				if (linkedSerializer.needsReference(reference.getClass())) {
					linkedSerializer.setReference((Class) reference.getClass(), reference);
				}
			}
		}
	}
}
