package pl.edu.agh.cast.ui.nat.table;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Bundle activator of the NatTable plug-in ("pl.edu.agh.cast.ui.nat.table"). The table classes
 * use it to load this plug-in's images.
 */
public class Activator extends AbstractUIPlugin {

}
