/*
 * Routes persistence calls either to per-type providers loaded from Eclipse extension-point
 * contributions or to a default provider backed by a DataContext. The constructor builds each
 * contributed provider through a constructor taking the project path, keys it by its declared data
 * set type and merges its report into one shared report. Save, overwrite, descriptor save and
 * typed descriptor listing use the provider registered for the type and otherwise the default one.
 * Lookups by id ask every registered provider and reach the default only when all of them return
 * null.
 */
package pl.edu.agh.cast.data.persistence;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ModelException;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.util.UUID;

public class PersistenceDelegator implements IPersistenceProvider {

	private static final String DATASET_ATTRIBUTE = "dataSetType";
	private static final String PERSISTENCE_PROVIDER_ATTRIBUTE = "persistenceProvider";
	private static final String DATA_PROVIDER_EP = "pl.edu.agh.cast.data.persistence.dataProvider";

	private static Logger log = Logger.getLogger(PersistenceDelegator.class);

	/**
	 * Default provider, used for any type without a registered provider and as the last resort in
	 * id lookups.
	 */
	private IPersistenceProvider zLayerPersistence;
	/**
	 * At most one provider per type; registering a second provider for the same type replaces the
	 * first, which is then destroyed.
	 */
	private Map<Type, IPersistenceProvider> dataProviders;
	
	/**
	 * Shared report holding the merged reports of every contributed provider that implements the
	 * interface.
	 */
	private PersistenceReport report;

	/**
	 * Creates new delegator
	 * 
	 * @param dataContext
	 *            data context to operate with
	 */
	public PersistenceDelegator(DataContext dataContext, String projectPath) {
		zLayerPersistence = new PersistenceProvider(dataContext);
		dataProviders = new HashMap<Type, IPersistenceProvider>();
		
		report = new PersistenceReport();

		// loading data repositories from extension points
		IConfigurationElement[] config = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(DATA_PROVIDER_EP);
		// Any reflective failure, such as a contributed class lacking a public String constructor,
		// aborts construction with an unchecked RuntimeException wrapping the cause.
		try {
			for (IConfigurationElement e : config) {
				String providerClassName = e
						.getAttribute(PERSISTENCE_PROVIDER_ATTRIBUTE);
				Class<?> providerClass = Platform.getBundle(
						e.getDeclaringExtension().getContributor().getName())
						.loadClass(providerClassName);
				Constructor<?> ctor = providerClass
						.getConstructor(String.class);
				// Each contributed class must have a public constructor taking a single String,
				// which receives the project path.
				Object provider = ctor.newInstance(projectPath);

				String type = e.getAttribute(DATASET_ATTRIBUTE);

				// Contributed objects that do not implement IPersistenceProvider are skipped
				// without any message.
				if (provider instanceof IPersistenceProvider) {
					// The report is merged before the type is parsed, so a provider rejected below
					// for a bad type still adds its report.
					report.mergeReports(((IPersistenceProvider) provider).getPersistenceReport());
					
					try {
						Type dsType = Type.fromString(type);
						// If two extensions declare the same type, the later one in configuration
						// order stays registered and the earlier one is destroyed.
						IPersistenceProvider previous = dataProviders.put(dsType,
								(IPersistenceProvider) provider);
						if (previous != null) {
							previous.destroy();
						}
					} catch (ModelException ex) {
						log.warn(String
								.format("Cannot load class '%s' for provider '%s'",
										type, provider.getClass().getName()));
						((IPersistenceProvider) provider).destroy();
					}
				}
			}
		} catch (ClassNotFoundException | NoSuchMethodException
				| SecurityException | InstantiationException
				| IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void destroy() {
		zLayerPersistence.destroy();

		for (IPersistenceProvider provider : dataProviders.values()) {
			provider.destroy();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IDataSet<? extends IElement>> T getDataSet(UUID id,
			IProgressStatusMonitor monitor) {
		T result = null;
		// HashMap iteration order is unspecified, so if two providers both know the id, which of
		// them answers is not fixed.
		for (IPersistenceProvider provider : dataProviders.values()) {
			result = (T) provider.getDataSet(id, monitor);
			if (result != null) {
				return result;
			}
		}

		// Reached only when no registered provider has the id; the result is whatever the default
		// provider returns.
		result = (T) zLayerPersistence.getDataSet(id, monitor);

		return result;
	}

	@Override
	public DataSetDescriptor getDataSetDescriptor(UUID id) {
		DataSetDescriptor result = null;
		for (IPersistenceProvider provider : dataProviders.values()) {
			result = provider.getDataSetDescriptor(id);
			if (result != null) {
				return result;
			}
		}
		result = zLayerPersistence.getDataSetDescriptor(id);
		return result;
	}

	@Override
	public List<DataSetDescriptor> getDataSetDescriptors() {
		// Lists are concatenated without removing duplicates, so a descriptor known to two
		// providers appears twice.
		List<DataSetDescriptor> result = new ArrayList<DataSetDescriptor>();
		for (IPersistenceProvider provider : dataProviders.values()) {
			result.addAll(provider.getDataSetDescriptors());
		}
		result.addAll(zLayerPersistence.getDataSetDescriptors());

		return result;
	}

	@Override
	public List<DataSetDescriptor> getDataSetDescriptors(Type dsType) {
		List<DataSetDescriptor> result = new ArrayList<DataSetDescriptor>();

		// Exactly one source is asked: when a provider is registered for the type, the default
		// provider is not queried.
		IPersistenceProvider provider = dataProviders.get(dsType);
		if (provider != null) {
			result.addAll(provider.getDataSetDescriptors(dsType));
		} else {
			result.addAll(zLayerPersistence.getDataSetDescriptors(dsType));
		}

		return result;
	}

	@Override
	public IDataSet<? extends IElement> saveDataSet(
			IDataSet<? extends IElement> dataSet,
			IProgressStatusMonitor statusMonitor) throws PersistenceException {
		// Routing uses the data set's own type, so a data set whose type has a registered provider
		// never reaches the default.
		IPersistenceProvider provider = dataProviders.get(dataSet.getType());
		if (provider != null) {
			return provider.saveDataSet(dataSet, statusMonitor);
		} else {
			return zLayerPersistence.saveDataSet(dataSet, statusMonitor);
		}
	}

	@Override
	public void saveDataSetDescriptor(DataSetDescriptor descriptor) {
		IPersistenceProvider provider = dataProviders.get(descriptor.getType());
		if (provider != null) {
			provider.saveDataSetDescriptor(descriptor);
		} else {
			zLayerPersistence.saveDataSetDescriptor(descriptor);
		}
	}

	@Override
	public void overwriteDataSet(
			IPresentationDataSet<?> presentationDataSet,
			IProgressStatusMonitor statusMonitor) throws PersistenceException {
		IPersistenceProvider provider = dataProviders.get(presentationDataSet.getType());
		if (provider != null) {
			provider.overwriteDataSet(presentationDataSet, statusMonitor);
		} else {
			zLayerPersistence.overwriteDataSet(presentationDataSet,
					statusMonitor);
		}
	}

	@Override
	public PersistenceReport getPersistenceReport() {
		// Returns the shared instance filled in by the constructor, not a copy.
		return report;
	}

}
