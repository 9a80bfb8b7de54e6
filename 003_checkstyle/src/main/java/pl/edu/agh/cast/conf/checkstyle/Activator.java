/*
 * Eclipse plug-in activator that adds an ID constant and inherits all lifecycle behavior from
 * Plugin.
 */
package pl.edu.agh.cast.conf.checkstyle;

import org.eclipse.core.runtime.Plugin;

public class Activator extends Plugin {
	public final static String PLUGIN_ID = "pl.edu.agh.cast.conf.checkstyle";

}
