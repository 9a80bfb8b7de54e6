package pl.edu.agh.cast.ui.importer.config;

/**
 * Configuration validator.
 */
public interface IConfigurationChecker {

	/**
	 * Checks the configuration. It should make any final changes to the configuration
	 * and return the detected error if any.
	 * @param config configuration to check
	 * @return a detected error or null, when the configuration is correct.
	 */
	String check(GraphConfig config);
	
}
