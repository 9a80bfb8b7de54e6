/*
 * Checks ImageKey equality and hash codes. Keys with the same name, size, colours and
 * content-provider id compare equal. A different provider id, a different modifiable colour, or a
 * missing provider or colour makes them differ. The short create form equals the form with both
 * colours null.
 */
package pl.edu.agh.cast.resources.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

import pl.edu.agh.cast.resources.MergeResourceContentProvider;

/**
 * Image cache keys: content providers with the same id make the same key.
 */
public class ImageKeyTest {

	@Test
	public void providersWithTheSameIdMakeTheSameKey() {
		// Two separate provider instances share the id "pin", so equality has to come from the id,
		// not object identity.
		ImageKey pin = ImageKey.create("icon", 16, 16, null, null, new MergeResourceContentProvider("pin"));
		ImageKey samePin = ImageKey.create("icon", 16, 16, null, null, new MergeResourceContentProvider("pin"));
		assertEquals(pin, samePin);
		assertEquals(pin.hashCode(), samePin.hashCode());
		assertNotEquals(pin, ImageKey.create("icon", 16, 16, null, null, new MergeResourceContentProvider("flag")));
		assertNotEquals(pin, ImageKey.create("icon", 16, 16));
		assertEquals(ImageKey.create("icon", 16, 16), ImageKey.create("icon", 16, 16, null, null));
	}

	@Test
	public void keysWithOtherModifiableColoursDiffer() {
		ImageKey red = ImageKey.create("icon", 16, 16, new RGB(255, 0, 0), null);
		assertNotEquals(red, ImageKey.create("icon", 16, 16, new RGB(0, 0, 255), null));
		assertNotEquals(red, ImageKey.create("icon", 16, 16));
		assertEquals(red, ImageKey.create("icon", 16, 16, new RGB(255, 0, 0), null));
		// Equal keys must also hash alike, or lookups in a hash-based cache would miss.
		assertEquals(red.hashCode(), ImageKey.create("icon", 16, 16, new RGB(255, 0, 0), null).hashCode());
	}
}
