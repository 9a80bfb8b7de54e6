package pl.edu.agh.cast.ui.importer.error.table;

import org.eclipse.swt.graphics.Color;

import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Constants used in import error table GUI.
 */
public final class ImportErrorUIContants
{
   
   /**
    * Only static colours live here, and the private constructor prevents instances.
    */
   private ImportErrorUIContants()
   {}
   
   /**
    * Cyan Cornflower Blue color.
    */
   public static final Color MODIFIED_COLOR = ColorUtil.getColor(153, 217, 234);
   
   /**
    * Lighter Cyan Cornflower Blue color.
    */
   public static final Color MODIFIED_COLOR_LIGHT = ColorUtil.getColor(223, 243, 249);
   
}
