/*
 * A property serializer that can also be given reference objects of requested types.
 */
package pl.edu.agh.cast.persistence.core.config;

public interface ILinkedPropertySerializer extends IPropertySerializer {
	public boolean needsReference(Class<?> type);
	public <T, R extends T> void setReference(Class<T> type, R reference);
}
