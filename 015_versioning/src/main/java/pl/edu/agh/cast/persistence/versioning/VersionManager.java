/*
 * Checks which data sets in a data source the configured conversion paths can read, and copies a
 * source into a new data source while converting it on the fly. open builds a VersionConfig once
 * and records the source path; close only clears the path, so checkCompatibility throws until open
 * is called again. checkCompatibility sorts each stored data set version by the length of its
 * conversion path into a CompatibilitySummary. convertDataSource reads the source through
 * DataAccessServicesOverride, which is driven by that summary and versionConfig, and saves every
 * data set and the references between them into the target.
 */
package pl.edu.agh.cast.persistence.versioning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.AbstractDataSet;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.Reference;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary.DataSetCompatibility;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary.DataSetVersion;
import pl.edu.agh.cast.data.persistence.DataAccessServices;
import pl.edu.agh.cast.data.persistence.DataContext;
import pl.edu.agh.cast.data.persistence.IVersionManager;
import pl.edu.agh.cast.data.persistence.config.CastMetadataManager;
import pl.edu.agh.cast.persistence.core.streams.StreamsInitializer;
import pl.edu.agh.cast.persistence.versioning.utils.DataAccessServicesOverride;
import pl.edu.agh.cast.persistence.versioning.utils.Messages;
import pl.edu.agh.cast.util.UUID;

/**
 * @see IVersionManager
 */
public class VersionManager implements IVersionManager {

	/**
	 * Created and initialized on the first open and reused by later opens; close does not clear
	 * it.
	 */
	private VersionConfig versionConfig;
	/**
	 * Source path; null before open and after close, which checkCompatibility treats as not
	 * opened.
	 */
	private String filePath;

	/**
	 * @throws java.lang.IllegalArgumentException when 'filePath' is <code>null</code>
	 * @see IVersionManager#open(String)
	 */
	public void open(String filePath) {
		if (filePath == null) {
			throw new IllegalArgumentException();
		}
		// Only the first open builds the configuration, so opening another path keeps the same
		// conversion settings.
		if (versionConfig == null) {
			versionConfig = new VersionConfig();
			versionConfig.initialize();
		}
		this.filePath = filePath;
	}

	/**
	 * @see IVersionManager#close()
	 */
	public void close() {
		this.filePath = null;
	}

	/**
	 * @throws java.lang.IllegalStateException if 'open()' method has not been called before
	 * @see IVersionManager#checkCompatibility()
	 */
	public CompatibilitySummary checkCompatibility() throws PersistenceException {
		if (filePath == null) {
			throw new IllegalStateException();
		}
		// The source streams are opened only to read metadata; the finally block closes the
		// connector manager whether classification succeeds or throws.
		final StreamsInitializer streamsInit = new StreamsInitializer();
		streamsInit.open(filePath, false);
		try {
		final CastMetadataManager meManager = new CastMetadataManager();
		// Built over the opened source's streams, so the versions listed below are the ones stored
		// in that file.
		meManager.initialize(false, streamsInit.getAttributeSetStreamFactory(), streamsInit.getFilters(),
				streamsInit.getGroups(), streamsInit.getDataSourceManager());
		List<DataSetCompatibility> compatibleDS = new ArrayList<DataSetCompatibility>();
		List<DataSetCompatibility> convertibleDS = new ArrayList<DataSetCompatibility>();
		List<DataSetCompatibility> unsupportedDS = new ArrayList<DataSetCompatibility>();
		for (DataSetVersion sourceVersion : meManager.getDataSetsVersionsInDataSource()) {
			// Sorting by path length: an empty path gives an unsupported entry with a null target;
			// one element makes that element the target and the set compatible; a longer path such
			// as [a, b, c] makes the set convertible with target c and keeps the whole path for
			// the converters.
			DataSetVersion[] conversionPath = versionConfig.getConversionPath(sourceVersion);
			if (conversionPath.length > 0) {
				if (conversionPath.length == 1)
					compatibleDS.add(new DataSetCompatibility(sourceVersion, conversionPath[0], conversionPath));
				else
					convertibleDS.add(new DataSetCompatibility(sourceVersion, conversionPath[conversionPath.length - 1],
							conversionPath));
			} else {
				unsupportedDS.add(new DataSetCompatibility(sourceVersion, null));
			}
		}
		// Each array keeps the order in which the metadata manager reported the versions.
		return new CompatibilitySummary(compatibleDS.toArray(new DataSetCompatibility[compatibleDS.size()]),
				convertibleDS.toArray(new DataSetCompatibility[convertibleDS.size()]),
				unsupportedDS.toArray(new DataSetCompatibility[unsupportedDS.size()]));
		} finally {
			streamsInit.getDataSourceConnectorManager().close(true);
		}
	}

	/**
	 * @see IVersionManager#pairDataSets(CompatibilitySummary)
	 */
	public CompatibilitySummary pairDataSets(CompatibilitySummary compatibilitySummary) {
		// PersistenceException from opening or reading the source is rethrown wrapped in a
		// RuntimeException.
		try {
			// The override builds its readers from the summary and versionConfig, so data sets
			// come back in their target versions.
			final DataAccessServices sourceDataAccessServices =
					new DataAccessServicesOverride(compatibilitySummary, versionConfig);
			sourceDataAccessServices.open(filePath);
			try {
			final DataContext sourceDataContext = sourceDataAccessServices.getDataContext();
			final List<DataSetDescriptor> descriptors = sourceDataContext.getDataSetDescriptors();
			System.out.println(descriptors);
			return null;
			} finally {
				sourceDataAccessServices.close();
			}
		} catch (PersistenceException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see IVersionManager#convertDataSource(pl.edu.agh.cast.data.persistence.CompatibilitySummary,
	 *      String ,
	 *      IProgressStatusMonitor)
	 */
	public void convertDataSource(CompatibilitySummary compatibilitySummary, String targetFilePath,
			final IProgressStatusMonitor monitor) {
		try {
			// Target is opened first and closed last; the nested finally blocks close the source
			// before the target, even when a copy fails.
			final DataAccessServices targetDataAccessServices = new DataAccessServices();
			targetDataAccessServices.open(targetFilePath);
			try {
			final DataContext targetDataContext = targetDataAccessServices.getDataContext();
			final DataAccessServices sourceDataAccessServices =
					new DataAccessServicesOverride(compatibilitySummary, versionConfig);
			sourceDataAccessServices.open(filePath);
			try {
			final DataContext sourceDataContext = sourceDataAccessServices.getDataContext();
			final List<DataSetDescriptor> descriptors = sourceDataContext.getDataSetDescriptors();
			// Each data set gets 100 units for reading and 100 for saving, plus 10 for the
			// references; for example, 3 descriptors give 610.
			int totalWork = 200 * descriptors.size() + 10;
			monitor.beginTask(Messages.VersionManager_ConvertingDataSets, totalWork);
			// Ids of all copied data sets, used below to filter references.
			Set<UUID> dataSetIds = new HashSet<UUID>();
			List<AbstractDataSet<?>> dataSets = new ArrayList<AbstractDataSet<?>>();
			for (DataSetDescriptor descriptor : descriptors) {
				dataSetIds.add(descriptor.getId());
				AbstractDataSet<?> dataSet = (AbstractDataSet<?>) sourceDataContext.getDataSet(descriptor.getId(), monitor
						.newSubTaskMonitor(100));
				dataSets.add(dataSet);
				targetDataContext.saveDataSet(dataSet, monitor.newSubTaskMonitor(100));
			}
			Collection<Reference> referencesToStore = new ArrayList<Reference>();
			for (Reference rf : sourceDataContext.getExternalReferences()) {
				// An external reference is kept only when both the referring and the referenced
				// data set were copied.
				if (dataSetIds.contains(rf.getDataSetId()) && dataSetIds.contains(rf.getReferencedDataSetId())) {
					referencesToStore.add(rf);
				}
			}
			// Local references cached on each loaded data set are added after the external ones;
			// contains skips any already collected, so each is stored once.
			for (AbstractDataSet<?> dataSet : dataSets) {
				for (Reference rf : dataSet.getReferenceCache().getLocalReferenceCache()) {
					if (!referencesToStore.contains(rf)) {
						referencesToStore.add(rf);
					}
				}
			}
			// References are stored only after every data set has been saved to the target.
			targetDataContext.storeExternalReferences(referencesToStore);
			monitor.worked(10);
			monitor.done();
			} finally {
				sourceDataAccessServices.close();
			}
			} finally {
				targetDataAccessServices.close();
			}
		} catch (PersistenceException e) {
			throw new RuntimeException(e);
		}
	}

}
