/*
 * Eclipse service factory that returns a new DataSetProjectionManager whenever
 * IDataSetProjectionManager is requested, and null for any other interface.
 */
package pl.edu.agh.cast.projection.manager.provider;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

import pl.edu.agh.cast.data.model.projection.IDataSetProjectionManager;

/**
 * Responsible for creating instances of IDataSetProjectionManager
 * 
 */
@SuppressWarnings("rawtypes")
public final class DataSetProjectionManagerFactory extends
		AbstractServiceFactory {

	@Override
	public Object create(Class serviceInterface, IServiceLocator parentLocator,
			IServiceLocator locator) {
		if (IDataSetProjectionManager.class.equals(serviceInterface)) {
			return new DataSetProjectionManager();
		}
		return null;
	}
}
