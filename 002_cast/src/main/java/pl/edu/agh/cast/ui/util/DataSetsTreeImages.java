/*
 * Shared tree icons, built once when the class loads: a modified-state decorator and a default
 * icon from the core plugin, and the workbench folder image. getWorkbench runs during static
 * initialization, so loading needs a running workbench.
 */
package pl.edu.agh.cast.ui.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public final class DataSetsTreeImages {

    private DataSetsTreeImages() {
    }

    public static final ImageDescriptor DATA_SET_MODIFIED = AbstractUIPlugin.imageDescriptorFromPlugin(
            "pl.edu.agh.cast.core", "images/modified_decorator.gif");

    public static final Image FOLDER_OPENED = PlatformUI.getWorkbench().getSharedImages()
            .getImage("IMG_OBJ_FOLDER");

    public static final Image DEAULD_DS_ICON = AbstractUIPlugin.imageDescriptorFromPlugin("pl.edu.agh.cast.core",
            "images/default_ds_icon.gif").createImage();
}
