package pl.edu.agh.cast.data.persistence;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;

/**
 * A persistence provider that provides an access to its events by
 * implementing {@link IPropertyChangeProvider} interface.
 * <p>
 * The events provided by the provider are given in {@link Events} class.
 */
public interface IObservablePersistenceProvider extends IPersistenceProvider, IPropertyChangeProvider
{
	/**
	 * Constants which represent event types
	 */
	public final class Events
	{
		/**
		 * The string values identify the events, so any spelling in a value, including DESTORYED,
		 * must stay as is. Each value carries the PersistenceProvider prefix and must stay unique
		 * within this class.
		 */
		public static final String NEW_DATA_SET_EVENT = "PersistenceProvider.NEW_DATA_SET";
		public static final String NEW_DATA_SETS_EVENT = "PersistenceProvider.NEW_DATA_SETS";
		public static final String DIAGRAM_SAVED_EVENT = "PersistenceProvider.DIAGRAM_SAVED_EVENT";
		public static final String INITIALIZED_EVENT = "PersistenceProvider.INITIALIZED";
		public static final String DESTORYED_EVENT = "PersistenceProvider.DESTORYED";
		public static final String NEW_DATA_SET_DESCRIPTOR_EVENT = "PersistenceProvider.NEW_DATA_SET_DESCRIPTOR";
		public static final String DATA_SET_RENAMED_EVENT = "PersistenceProvider.DATA_SET_RENAMED_EVENT";
		public static final String DATA_SET_STATUS_CHANGED_EVENT = "PersistenceProvider.DATA_SET_STATUS_CHANGED_EVENT";
		public static final String HISTORY_CHANGED_EVENT = "PersistenceProvider.HISTORY_CHANGED_EVENT";
		public static final String DATA_SET_REMOVED_EVENT = "PersistenceProvider.DATA_SET_REMOVED_EVENT";
	}	
}
