/*
 * Gives static access to the data-access services, the version manager and one shared observable
 * persistence provider. initialize must run first, or every method that calls checkIfInitialized
 * throws IllegalStateException. Before that, getVersionManager returns null, and getProvider
 * returns a provider with nothing wrapped. Opening and closing a file swap the shared provider's
 * delegate, so its listeners keep working across files.
 */
package pl.edu.agh.cast.data.persistence;

import pl.edu.agh.cast.Activator;
import pl.edu.agh.cast.data.model.IDataContext;

public final class PersistenceServicesLocator {

	private static IDataAccessServices dataAccessServices = null;
	private static IVersionManager versionManager = null;
	private static ObservablePersistenceProvider persistenceProvider = new ObservablePersistenceProvider();

	public static void initialize() throws Exception {
		dataAccessServices = Activator.createDataAccessServices();
		versionManager = Activator.createVersionManager();
	}

	public static IVersionManager getVersionManager() {
		return versionManager;
	}

	public static ObservablePersistenceProvider getProvider() {
		return persistenceProvider;
	}

	public static IDataContext getDataContext() {
		checkIfInitialized();
		return dataAccessServices.getDataContext();
	}

	public static boolean openFile(String filePath)
			throws pl.edu.agh.cast.data.model.PersistenceException {
		checkIfInitialized();
		boolean readOnly = PersistenceServicesLocator.dataAccessServices.open(filePath);
		// After opening, the shared observable provider is pointed at the services' provider,
		// which fires its destroyed and initialized events.
		persistenceProvider.setActualProvider(dataAccessServices.getPersistenceProvider());
		return readOnly;
	}

	public static void clearDataContextCache() {
		checkIfInitialized();
		dataAccessServices.clearDataContextCache();
	}

	public static void closeFile() {
		checkIfInitialized();
		dataAccessServices.close();
		// Clearing the delegate after closing fires a destroyed event for the previous delegate,
		// if there was one.
		persistenceProvider.setActualProvider(null);
	}

	public static String getPersistenceFileName() {
		checkIfInitialized();
		return dataAccessServices.getPersistenceFileName();
	}
	
	public static boolean isInitialized() {
		if (dataAccessServices != null) {
			return true;
		}
		return false;
	}

	private static void checkIfInitialized() {
		if (dataAccessServices == null) {
			throw new IllegalStateException(
					"PersistenceServiceLocator has not been initialized.");
		}
	}
}
