/*
 * Finds operators that compute statistics or time profiles for given data sets. On first use it
 * fills two multimaps from the operator registry, one for the STATISTICS category and one for
 * TIME_PROFILE, each keyed by the type of the operator's first input parameter. Every lookup first
 * tries the data set's exact type. If that finds nothing, it walks up the data set's class
 * hierarchy and stops at the first class that is not Identifiable; at each class it takes the
 * operators of the first registered type that class is a subtype of. A lookup that finds nothing
 * at all returns null. The caches are filled once and never reloaded, so operators registered
 * later are not seen.
 */
package pl.edu.agh.cast.statistic.editor.factory;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.ui.operator.OperatorReference;
import pl.edu.agh.cast.ui.operator.OperatorRegistry;
import pl.edu.agh.cast.ui.operator.category.OperatorCategoryRegistry;

public final class StatisticsFactory {

	private static final String STATISTICS_CATEGORY_ID = "STATISTICS";

	private static final String TIME_PROFILE_CATEGORY_ID = "TIME_PROFILE";

	/**
	 * Holder idiom: the JVM creates INSTANCE lazily and thread-safely when getInstance first
	 * touches this class.
	 */
	private static final class SingletonHolder {
		private static final StatisticsFactory INSTANCE = new StatisticsFactory();
	}

	/** Statistics operators, keyed by their input data set type. */
	MultiMap<Type, OperatorReference> statisticsCache;

	/**
	 * Time profile operators, keyed by their input data set type in the same way.
	 */
	MultiMap<Type, OperatorReference> timeProfileCache;

	public static StatisticsFactory getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private StatisticsFactory() {
	}

	public Collection<OperatorReference> getAllStatistics(Collection<IDataSet<? extends IElement>> dataSets) {
		loadStatistics();

		Collection<OperatorReference> result = new LinkedList<OperatorReference>();
		for(IDataSet<? extends IElement> dataSet : dataSets) {
			Collection<OperatorReference> found = getAllStatistics(dataSet);
			// null comes back when even the hierarchy search found nothing for this data set.
			if (found != null)
				result.addAll(found);
		}

		// Falls back to the first data set's class only when nothing was found for any data set.
		// An empty collection makes next() throw NoSuchElementException.
		return result.isEmpty() ? getAllStatisticsForSubclass(dataSets.iterator().next().getClass()) : result;
	}

	public Collection<OperatorReference> getAllStatistics(IDataSet<? extends IElement> dataSet) {
		loadStatistics();

		Collection<OperatorReference> result = new LinkedList<OperatorReference>();
		// Statistics and time profiles for the exact type are combined; only when both are absent
		// does the hierarchy search run.
		if (statisticsCache.get(dataSet.getType()) != null)
			result.addAll(statisticsCache.get(dataSet.getType()));
		if (timeProfileCache.get(dataSet.getType()) != null)
			result.addAll(timeProfileCache.get(dataSet.getType()));
		if (!result.isEmpty())
			return result;

		return getAllStatisticsForSubclass(dataSet.getClass());
	}

	public Collection<OperatorReference> getStatistics(Collection<IDataSet<? extends IElement>> dataSet) {
		loadStatistics();

		Collection<OperatorReference> result = new LinkedList<OperatorReference>();
		for(IDataSet<? extends IElement> ds : dataSet) {
			Collection<OperatorReference> found = getStatistics(ds);
			if (found != null)
				result.addAll(found);
		}

		return result.isEmpty() ? getStatisticsForSubclass(dataSet.iterator().next().getClass()) : result;
	}

	public Collection<OperatorReference> getStatistics(IDataSet<? extends IElement> dataSet) {
		loadStatistics();

		// Statistics only; time profile operators are never returned from this overload.
		if (statisticsCache.get(dataSet.getType()) != null)
			return statisticsCache.get(dataSet.getType());
		return getStatisticsForSubclass(dataSet.getClass());
	}

	public Collection<OperatorReference> getTimeProfiles(Collection<IDataSet<? extends IElement>> dataSets) {
		loadStatistics();

		// Returns the time profiles of the first data set whose exact type is registered; later
		// data sets are not consulted.
		for(IDataSet<?> ds : dataSets) {
			if (timeProfileCache.get(ds.getType()) != null)
				return timeProfileCache.get(ds.getType());
		}

		return getTimeProfilesForSubclass(dataSets.iterator().next().getClass());
	}

	public Collection<OperatorReference> getTimeProfiles(IDataSet<? extends IElement> dataSet) {
		loadStatistics();

		if (timeProfileCache.get(dataSet.getType()) != null)
			return timeProfileCache.get(dataSet.getType());
		return getTimeProfilesForSubclass(dataSet.getClass());
	}

	private Collection<OperatorReference> getAllStatisticsForSubclass(Class<?> dataSetClass) {
		Class<?> clazz = dataSetClass;
		// Example: for class C extends B, C is tried first; if no key matches or every matching
		// key yields nothing, B is tried, and so on until a class that is not Identifiable ends
		// the walk with null.
		while (clazz != null) {
			if (!Identifiable.class.isAssignableFrom(clazz))
				return null;
			Type subType = Type.fromClass(clazz);
			Collection<OperatorReference> result = new LinkedList<OperatorReference>();
			Set<Type> keySet = new HashSet<Type>();
			keySet.addAll(statisticsCache.getMap().keySet());
			keySet.addAll(timeProfileCache.getMap().keySet());
			// Keys come from a HashSet, so when several registered supertypes match, iteration
			// order rather than closeness decides whose operators are returned.
			for (Type type : keySet) {
				if (subType.isSubtypeOf(type)) {
					if(statisticsCache.get(type) != null) result.addAll(statisticsCache.get(type));
					if(timeProfileCache.get(type) != null) result.addAll(timeProfileCache.get(type));
					if (!result.isEmpty()) {
						return result;
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}

	private Collection<OperatorReference> getStatisticsForSubclass(Class<?> dataSetClass) {
		Class<?> clazz = dataSetClass;
		while (clazz != null) {
			if (!Identifiable.class.isAssignableFrom(clazz))
				return null;
			Type subType = Type.fromClass(clazz);
			// The first matching key in the map's iteration order wins.
			for (Type type : statisticsCache.getMap().keySet()) {
				if (subType.isSubtypeOf(type)) {
					return statisticsCache.get(type);
				}
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}

	private Collection<OperatorReference> getTimeProfilesForSubclass(Class<?> dataSetClass) {
		Class<?> clazz = dataSetClass;
		while (clazz != null) {
			if (!Identifiable.class.isAssignableFrom(clazz))
				return null;
			Type subType = Type.fromClass(clazz);
			for (Type type : timeProfileCache.getMap().keySet()) {
				if (subType.isSubtypeOf(type)) {
					return timeProfileCache.get(type);
				}
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}

	private List<OperatorReference> getStatisticsConverters() {
		List<OperatorReference> statistics = OperatorRegistry.getInstance().getMatchingOperators(OperatorCategoryRegistry
				.getInstance().getCategory(STATISTICS_CATEGORY_ID), true);

		return statistics;
	}

	private List<OperatorReference> getTimeProfileConverters() {
		List<OperatorReference> statistics = OperatorRegistry.getInstance().getMatchingOperators(OperatorCategoryRegistry
				.getInstance().getCategory(TIME_PROFILE_CATEGORY_ID), true);

		return statistics;
	}

	private void loadStatistics() {
		// Both maps stay null until the first lookup; after that the registry is not read again.
		if (statisticsCache != null && timeProfileCache != null)
			return;

		statisticsCache = new MultiMap<Type, OperatorReference>();
		timeProfileCache = new MultiMap<Type, OperatorReference>();

		for (OperatorReference reference : getStatisticsConverters()) {
			// Only the first input parameter's type is used as the key, so an operator with
			// several inputs is filed under its first one.
			statisticsCache.put(reference.getFactory().getSpecification().getInputParameters()
					.iterator().next().getType(), reference);
		}
		for (OperatorReference reference : getTimeProfileConverters()) {
			timeProfileCache.put(reference.getFactory().getSpecification().getInputParameters()
					.iterator().next().getType(), reference);
		}
	}
}
