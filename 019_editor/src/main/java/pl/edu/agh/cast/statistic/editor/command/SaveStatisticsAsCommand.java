/*
 * Saves a statistics editor's selection by mapping the selected statistic elements back to the
 * original elements they were computed from, and by choosing the data set to save them against.
 * The choice comes from strategies contributed to the STRATEGY_EP extension point. Each
 * contribution names a type class and a strategy class, both loaded from the contributing bundle,
 * and each strategy is cached in a static map under its type. getResultDataSet uses a strategy
 * whose type the original data set is an instance of; if no type matches, it returns the original
 * data set itself.
 */
package pl.edu.agh.cast.statistic.editor.command;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.editor.command.AbstractSaveSelectionCommand;
import pl.edu.agh.cast.statistic.editor.selection.ISaveSelectionStrategy;
import pl.edu.agh.cast.statistic.model.IStatisticsDataSet;
import pl.edu.agh.cast.statistic.model.IStatisticsElement;

public class SaveStatisticsAsCommand extends AbstractSaveSelectionCommand {

	private static final String TYPE = "type";

	private static final String STRATEGY = "strategy";

	private static final String STRATEGY_EP = "pl.edu.agh.cast.statistic.saveSelection.strategy"; // NON-NLS-1

	/**
	 * Static, so shared by every instance. Each constructor call reads the registry again and puts
	 * the same types again, so a later contribution for a type replaces an earlier one.
	 */
	private static Map<Class<?>, ISaveSelectionStrategy> strategyCache = new HashMap<Class<?>, ISaveSelectionStrategy>();

	public SaveStatisticsAsCommand() {
		super();
		// Filled here so that getResultDataSet finds the strategies.
		initializeCache();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Collection<IElement> getSelection(CastEditor<IDataSet<?>> editor) {
		// The raw cast assumes every selected object is an IStatisticsElement; any other object
		// fails with ClassCastException inside the loop.
		Collection<IStatisticsElement<?>> selection = (Collection) editor.getSelection();
		// A set, so an original element behind several selected statistic elements is returned
		// once.
		Set<IElement> result = new HashSet<IElement>();
		for(IStatisticsElement<?> element : selection) {
			result.addAll((Collection)element.getOriginalElements());
		}
		return result;
	}

	@Override
	protected IDataSet<?> getResultDataSet(IDataSet<?> model) {
		// Only the first original data set is considered. If it is itself a collection, its first
		// member is used instead.
		Object ods = ((IStatisticsDataSet<?>)model).getOriginalDataSets().iterator().next();
		if (ods instanceof Collection) {
			ods = ((Collection)ods).iterator().next();
		}
		Class<?> type = ods.getClass();
		ISaveSelectionStrategy strategy = null;
		for(Class<?> key : strategyCache.keySet()) {
			// Any type the data set is assignable to counts. When several keys match, the last in
			// HashMap iteration order wins.
			if(key.isAssignableFrom(type)) {
				strategy = strategyCache.get(key);
			}
		}
		// The original data set itself when no registered type matches.
		return strategy == null ? (IDataSet<?>) ods : strategy.getResultDataSet((IStatisticsDataSet<?>)model);
	}

	private void initializeCache() {
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(STRATEGY_EP);
		for (IConfigurationElement e : config) {
			String strategyClassName = e.getAttribute(STRATEGY);
			String typeClassName = e.getAttribute(TYPE);
			try {
				// The type and strategy classes are loaded through the contributing bundle,
				// because an OSGi bundle resolves class names only in its own class space.
				Bundle epBundle = Platform.getBundle(e.getDeclaringExtension().getContributor().getName());
				Class<?> declaredType = epBundle.loadClass(typeClassName);
				// Each strategy class needs a public no-argument constructor.
				ISaveSelectionStrategy strategy = (ISaveSelectionStrategy) epBundle.loadClass(strategyClassName).getConstructor().newInstance(null);
				strategyCache.put(declaredType, strategy);
			} catch (ClassNotFoundException | InvalidRegistryObjectException | NoSuchMethodException
					| InstantiationException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException ex) {
                // Any loading or instantiation failure is rethrown unchecked, so one broken
                // contribution makes construction fail.
                throw new RuntimeException(ex);
			}
		}
	}
}
