/*
 * Keeps an in-memory cache of projections for the active Eclipse project, backed by one XML file
 * per data set in a .projections folder under the project location. It listens to the
 * active-project source. On each change the cache is cleared; for a non-null project the folder is
 * created if needed, and a file is read for every data set descriptor the persistence provider
 * knows. Files are read and written through XmlProjectionProvider, and callers receive copies of
 * cached projections.
 */
package pl.edu.agh.cast.projection.manager.provider;

import com.google.common.collect.Maps;
import com.google.common.io.Closeables;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.ISourceProvider;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;

final class DataSetProjectionProvider {

	private static final String FILE_EXTENSION = ".xml";
	private static final String VIEW_PROJECTIONS_DIRECTORY = ".projections";

	private static Logger log = Logger.getLogger(DataSetProjectionProvider.class);
	
	/**
	 * Keyed by the id stored in each projection. saveProjection sets that id to the descriptor id,
	 * and close() empties the map.
	 */
	private Map<String, DataSetProjection> projections;
	private XmlProjectionProvider xmlProvider;
	/**
	 * Null until a project is active and again after close(); saveProjection needs it set.
	 */
	private IPath directoryPath;

	DataSetProjectionProvider() {
		this.projections = Maps.newHashMap();
		this.xmlProvider = new XmlProjectionProvider();

		ISourceProvider sourceProvider = PlatformUI.getWorkbench().getService(ISourceProviderService.class).getSourceProvider("pl.edu.agh.cast.project.active-project");
		sourceProvider.addSourceProviderListener(new ISourceProviderListener() {
			public void sourceChanged(int sourcePriority, String sourceName,
					Object sourceValue) {
				// Clearing first means that switching to no project leaves the cache empty and the
				// directory unset.
				close();
				IProject project = (IProject) sourceValue;
				if (project != null) {
					IPath projectPath = project.getLocation();
					initialize(projectPath);
				}
			}
			public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
			}
		});
		
		// Loads the project already active at construction, since the listener only reports later
		// changes.
		IProject project = (IProject) sourceProvider.getCurrentState().get("pl.edu.agh.cast.project.active-project");
		if (project != null) {
			IPath projectPath = project.getLocation();
			initialize(projectPath);
		}
	}

	private void initialize(IPath path) {
		directoryPath = path.append(VIEW_PROJECTIONS_DIRECTORY);
		createProjectionsDir();
		for (DataSetDescriptor descriptor : CoreServiceLocator
				.getPersistenceProvider().getDataSetDescriptors()) {
			readProjection(descriptor.getId().toString());
		}
	}

	private void close() {
		this.directoryPath = null;
		this.projections.clear();
	}
	
	DataSetProjection getProjection(String projectionId) {
		DataSetProjection projection = projections.get(projectionId);
		// Null when nothing is stored under the id.
		return (projection != null) ? projection.copy() : null;
	}

	DataSetProjection saveProjection(DataSetDescriptor dataSetDescriptor,
			DataSetProjection projection) throws IOException {
		File projectionFile = directoryPath.append(
				dataSetDescriptor.getId() + FILE_EXTENSION).toFile();
		
		// A null projection removes both the data set's file and its cache entry. The result of
		// delete() is not checked.
		if (projection == null) {
			if (projectionFile.exists()) {
				projectionFile.delete();
			}
			projections.remove(dataSetDescriptor.getId().toString());
			return null;
		}
		
		// A copy is saved under the descriptor id, so the file name, cache key and stored id
		// agree. For example, descriptor 42 gives file 42.xml and key "42".
		DataSetProjection newProjection = projection.copy();
		newProjection.setId(dataSetDescriptor.getId().toString());
		
		OutputStream oStream = null;
		try {
			oStream = new FileOutputStream(projectionFile);
			xmlProvider.saveProjection(newProjection, oStream);
			// The cache is updated only after the XML is written. An exception while opening or
			// writing propagates and leaves the previous entry in place.
			projections.put(newProjection.getId(), newProjection);
			return newProjection.copy();
		} finally {
			Closeables.closeQuietly(oStream);
		}
	}
	
	/**
	 * A missing file is skipped. An unreadable one is logged and skipped, so one bad file does not
	 * stop the remaining descriptors from loading.
	 */
	private void readProjection(String dataSetId) {
		File projectionFile = directoryPath.append(
				dataSetId + FILE_EXTENSION).toFile();
		if (projectionFile.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(projectionFile);
				DataSetProjection projection = (DataSetProjection) xmlProvider.readProjection(inputStream);
				// Keyed by the id inside the file, not by the file name.
				projections.put(projection.getId(), projection);
			} catch (Exception e) {
				log.error("Projection couldn't be read: " + projectionFile, e);
			} finally {
				Closeables.closeQuietly(inputStream);
			}
		}
	}

	private void createProjectionsDir() {
		File directory = directoryPath.toFile();
		// mkdir creates only the last folder level, so the project location must already exist.
		// Failure aborts initialize with a RuntimeException.
		if (!directory.exists() && !directory.mkdir()) {
			throw new RuntimeException(
					"Couldn't create projections directory in location: "
							+ directory);
		}

	}


}
