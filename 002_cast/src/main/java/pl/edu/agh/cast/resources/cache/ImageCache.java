/*
 * Keeps one SWT image per ImageKey with a reference count, so repeated requests share one image
 * and it is disposed only when the last holder releases it. Both get methods use the same two
 * static maps, so an image loaded through one is returned by the other, and each successful get
 * must be paired with one release.
 */
package pl.edu.agh.cast.resources.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.swt.graphics.Image;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.util.ResourcesUtil;
import pl.edu.agh.cast.ui.util.ImageUtil;

public class ImageCache {
	private static Map<ImageKey, Image> cache = new HashMap<>();
	private static Map<ImageKey, Integer> counter = new HashMap<>();

	public static Image get(final ImageKey key) throws LoadImageException {
		if (!cache.containsKey(key)) {
			cache.put(key, load(key));
		}
		// Every call is counted, including the one that loaded the image; after two gets the count
		// is 2.
		counter.put(key, counter.get(key) == null ? 1 : counter.get(key) + 1);
		return cache.get(key);
	}
	
	protected static Image load(ImageKey key) {
		IResource imageResource = ResourcesUtil.findResource(key.getImageId());
		return ImageUtil.getImage(imageResource, key.getWidth(), key.getHeight(), key.getModifiableForegroundColor(), key.getForegroundColor(), key.getProvider());
	}
	
	public static Image get(final ImageKey key, Callable<Image> valueLoader) throws LoadImageException {
		if (!cache.containsKey(key)) {
			try {
				cache.put(key, valueLoader.call());
			} catch (Exception e) {
				// When the loader fails, nothing is cached and the count is left unchanged.
				throw new LoadImageException(e);
			}
		}
		counter.put(key, counter.get(key) == null ? 1 : counter.get(key) + 1);
		return cache.get(key);
	}

	public static void release(ImageKey key) {
		if (!counter.containsKey(key)) {
			return;
		}
		// Example: two gets and one release leave a count of 1 and keep the image; the next
		// release removes the image and disposes it.
		if (counter.get(key) == 1) {
			counter.remove(key);
			Image i = cache.remove(key);
			i.dispose();
		} else {
			counter.put(key, counter.get(key) - 1);
		}
	}
}
