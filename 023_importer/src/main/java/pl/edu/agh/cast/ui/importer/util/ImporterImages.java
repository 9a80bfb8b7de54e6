/*
 * Holds the importer's shared icons as static Image constants, loaded from the images folder of
 * the importer plug-in. Every constant is built by createImage at class initialization, so the
 * first use of the class loads all of them together.
 */
package pl.edu.agh.cast.ui.importer.util;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public final class ImporterImages {

  /**
   * Not instantiable, because only the static constants are meant to be used.
   */
  private ImporterImages() {
  }

  /**
   * Because these initializers run in declaration order, a failure on any file stops the class
   * from initializing, and every later access fails too.
   */
  public static final Image FOLDER_GO = createImage("folder-go.png");
  public static final Image SAVE = createImage("disk.png");
  public static final Image SAVE_ALL = createImage("disk_multiple.png");
  public static final Image UNDO = createImage("undo.png");
  public static final Image AGGREGATE = createImage("aggregate.png");
  public static final Image NO_AGGREGATE = createImage("no-aggregate.png");
  public static final Image SINGLE = createImage("single.png");
  public static final Image MULTIPLE = createImage("multiple.png");
  public static final Image DIVIDEBY = createImage("divideby.png");
  public static final Image SINGLE_BIG = createImage("single-big.png");
  public static final Image MULTIPLE_BIG = createImage("multiple-big.png");
  public static final Image DIVIDEBY_BIG = createImage("divideby-big.png");
  public static final Image IGNORE_VALUE = createImage("ignore-value.png");
  public static final Image LOADING = createImage("arrow_refresh.png");
  
  /**
   * The _32 suffix is part of these constants' names only, and the file names they load carry no
   * such suffix.
   */
  public static final Image CONFIG_32 = createImage("cog-edit.png");
  public static final Image MAGNIFIER_32 = createImage("magnifier.png");
  public static final Image ARROW_MATCH_32 = createImage("arrow-out.png");
  public static final Image ARROW_RIGHT = createImage("arrow-right.png");
  public static final Image FIX = createImage("fix.png");
  public static final Image RESTORE_ROW = createImage("restore-row.png");
  
  /**
   * imageDescriptorFromPlugin returns null when the plug-in or file cannot be found, so the
   * createImage call here then throws during class initialization.
   */
  private static Image createImage(String fileName) {
    return AbstractUIPlugin.imageDescriptorFromPlugin("pl.edu.agh.cast.ui.importer",
        "images/" + fileName).createImage();
  }
}
