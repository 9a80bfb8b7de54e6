/*
 * Caches SWT images by string key so that each key's image is created once and reused. The cache
 * owns every image it holds, whether built from a descriptor or added directly, and clear()
 * disposes all of them.
 */
package pl.edu.agh.cast.ui.importer.util;

import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * Utility class for intelligent image loading. Images are cached and they live
 * as long as this loader lives.
 * 
 */
public final class CachedImagesLoader {
  
  private final HashMap<String, Image> imagesCache = new HashMap<>();
  
  /**
   * The descriptor is used only on the first request for a key, and later calls return the cached
   * image even when given a different descriptor. Passing true makes JFace return its default
   * missing image instead of null if loading fails.
   */
  public Image resolveImage(String key, ImageDescriptor descriptor) {
    if(imagesCache.containsKey(key)) {
      return imagesCache.get(key);
    } else {
      Image image = descriptor.createImage(true);
      imagesCache.put(key, image);
      return image;
    }
  }

  public boolean contains(String key) {
    return imagesCache.containsKey(key);
  }

  public void addImage(String key, Image image) {
    imagesCache.put(key, image);
  }

  public Image getImage(String key) {
    return imagesCache.get(key);
  }
  
  /**
   * Any image returned earlier is disposed as well and must not be drawn afterwards.
   */
  public void clear() {
    for(Image image: imagesCache.values()) {
      image.dispose();
    }
    imagesCache.clear();
  }
}
