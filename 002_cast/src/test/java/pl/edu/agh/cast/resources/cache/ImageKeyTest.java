package pl.edu.agh.cast.resources.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import pl.edu.agh.cast.resources.MergeResourceContentProvider;

/**
 * Image cache keys: content providers with the same id make the same key.
 */
public class ImageKeyTest {

	@Test
	public void providersWithTheSameIdMakeTheSameKey() {
		ImageKey pin = ImageKey.create("icon", 16, 16, null, null, new MergeResourceContentProvider("pin"));
		ImageKey samePin = ImageKey.create("icon", 16, 16, null, null, new MergeResourceContentProvider("pin"));
		assertEquals(pin, samePin);
		assertEquals(pin.hashCode(), samePin.hashCode());
		assertNotEquals(pin, ImageKey.create("icon", 16, 16, null, null, new MergeResourceContentProvider("flag")));
		assertNotEquals(pin, ImageKey.create("icon", 16, 16));
		assertEquals(ImageKey.create("icon", 16, 16), ImageKey.create("icon", 16, 16, null, null));
	}
}
