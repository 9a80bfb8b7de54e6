/*
 * Builds the EntityInfo for a class that is neither pending nor accepted.
 */
package pl.edu.agh.cast.persistence.core.config;

public interface IEntityInfoProvider {
	public EntityInfo getEntityInfo(Class<?> type);
	
}
