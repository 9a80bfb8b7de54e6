/*
 * A single shared decorator that gathers every IDecorator contributed through the extension point
 * and merges their output. The holder class builds the instance on the first getInstance() call,
 * and its constructor loads the decorators once; the list is never reloaded. decorate concatenates
 * each decorator's list in load order, and getDecorationHash joins each decorator's hash string.
 * Both skip null results. If the registry is unavailable, the list stays empty and both return
 * empty results.
 */
package pl.edu.agh.cast.ui.common.decorator;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Composed decorator responsible for returning decorations of given object
 * from individual decorators.
 */

public final class ComposedDecorator implements IDecorator {

	/**
	 * Logger instance.
	 */
	private static Logger logger = Logger.getLogger(ComposedDecorator.class);

	/**
	 * List of {@link IDecorator} contained in {@link ComposedDecorator}.
	 */
	private List<IDecorator> decorators;

	/**
	 * Private constructor to prevent instantiation outside of
	 * {@link #getInstance()}.
	 */
	private ComposedDecorator() {
		// Decorators are read only here, so extensions registered after first use are not picked
		// up.
		resolveDecorators();
	}

	/**
	 * Gets instance of {@link ComposedDecorator}.
	 */
	public static ComposedDecorator getInstance() {
		// Class initialization of the holder runs once, so every caller gets the same instance,
		// created lazily on the first call.
		return DecoratorManagerHolder.INSTANCE;
	}

	/**
	 * Decorator manager holder.
	 */
	private static class DecoratorManagerHolder {
		private static final ComposedDecorator INSTANCE = new ComposedDecorator();
	}

	/**
	 * Resolves decorators in {@link ComposedDecorator}.
	 */
	private void resolveDecorators() {
		// The list is created before the registry check, so an early return leaves an empty list
		// rather than null for the loops below.
		decorators = new LinkedList<IDecorator>();

		if (Platform.getExtensionRegistry() == null) {
			logger.fatal("Cannot get extension registry");
			return;
		}

		// Each contributed element's "class" attribute is instantiated and cast to IDecorator.
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("pl.edu.agh.cast.ui.common.decorator")) {
			try {
				decorators.add((IDecorator) element.createExecutableExtension("class"));
			} catch (CoreException e) {
				// A failing element is logged and skipped, and the remaining elements still load.
				logger.error("An error occurred while loading extensions for DecorationManager " + element, e);
			}
		}
	}

	@Override
	public List<DecorationWithPosition> decorate(final IDecorableFigure object) {
		// Passing null means all properties are considered, per the IDecorator contract.
		return decorate(object, null);
	}

	@Override
	public List<DecorationWithPosition> decorate(final IDecorableFigure object,
			Collection<String> considerProperties) {
			List<DecorationWithPosition> result = new LinkedList<DecorationWithPosition>();
			for (IDecorator decorator : decorators) {
				List<DecorationWithPosition> partResult = decorator.decorate(object, considerProperties);
				// A decorator may return null to add nothing; it is skipped rather than passed to
				// addAll.
				if (partResult != null) {
					result.addAll(partResult);
				}
			}
			return result;
	}

	@Override
	public String getDecorationHash(IDecorableFigure object) {
		// The result is concatenated in decorator order. For example, hashes "a1", null and "b2"
		// give "a1b2", and no decorators gives "".
		String result = "";
		for (IDecorator decorator : decorators) {
			String partResult = decorator.getDecorationHash(object);
			if (partResult != null) {
				result = result + partResult;
			}
		}
		return result;
	}

}
