/*
 * Maps a visited class to the values that an EntityConfig walk yields for it.
 */
package pl.edu.agh.cast.persistence.core.config;

public interface IValuesExtractor<T> {
	public T[] getValues(Class<?> type, EntityConfig configuration);
}
