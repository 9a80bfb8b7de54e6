/*
 * Provides two ready extractors for graph walks. TYPE yields each visited class. ENTITY yields the
 * class's accepted EntityInfo, or nothing, so walks pass over ancestor-only nodes.
 */
package pl.edu.agh.cast.persistence.core.config;

public class Extractor {

	public static final IValuesExtractor<Class<?>> TYPE = new IValuesExtractor<Class<?>>() {
		public Class<?>[] getValues(Class<?> type, EntityConfig configuration) {
			return new Class[]{ type };
		}
	};
	
	public static final IValuesExtractor<EntityInfo> ENTITY = new IValuesExtractor<EntityInfo>() {
		public EntityInfo[] getValues(Class<?> type, EntityConfig configuration) {
			EntityInfo info = configuration.getEntityInfo(type);
			if(info != null) {
				return new EntityInfo[] { info };
			} else {
				return new EntityInfo[0];
			}
		}
	};
	
}
