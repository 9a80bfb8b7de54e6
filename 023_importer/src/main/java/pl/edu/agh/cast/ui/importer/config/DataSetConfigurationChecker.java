package pl.edu.agh.cast.ui.importer.config;

import org.eclipse.osgi.util.NLS;

import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * Accepts a configuration in which at least one property has a value and no property is
 * incorrectly configured.
 */
public final class DataSetConfigurationChecker implements IConfigurationChecker {

	@Override
	public String check(GraphConfig config) {
		boolean anySet = false;
		for (ElementConfig element : config.getElements()) {
			for (PropertyConfig property : element.getProperties()) {
				if (property.getStatus() == PropertyStatus.ERROR) {
					return NLS.bind(Messages.DataSetConfigurationChecker_WrongProperty, property.getLabel());
				}
				anySet |= property.getStatus() != PropertyStatus.NOT_SET;
			}
		}
		return anySet ? null : Messages.DataSetConfigurationChecker_NoProperty;
	}
}
