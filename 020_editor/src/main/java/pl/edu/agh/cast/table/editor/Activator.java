package pl.edu.agh.cast.table.editor;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Bundle activator of the table editor plug-in ("pl.edu.agh.cast.table.editor"). The editor's
 * actions use it to load this plug-in's images.
 */
public class Activator extends AbstractUIPlugin {

}
