/*
 * Collects the distinct font names available on the default SWT display into an ordered list, and
 * maps each name to its index in that list. The constructor fills both structures once, and
 * getInstance hands out the single shared instance.
 */
package pl.edu.agh.cast.ui.property.widget.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public final class FontRepository {

	private static final String EXCLUDED = "@";
	private Map<String, Integer> keyMap;
	private List<String> fontNames;

	private FontRepository() {
		keyMap = new HashMap<>();
		fontNames = new LinkedList<>();
		// scalable fonts first, then non-scalable ones; names starting with EXCLUDED are skipped
		FontData[] temporaryDatas = Display.getDefault().getFontList(null, true);
		temporaryDatas = Display.getDefault().getFontList(null, true);
		for (FontData fontData : temporaryDatas) {
			if (!fontNames.contains(fontData.getName()) && !fontData.getName().startsWith(EXCLUDED)) {
				fontNames.add(fontData.getName());
				// The name was just appended and is unique, so indexOf returns the last index; for
				// example, the third distinct name maps to 2.
				keyMap.put(fontData.getName(), fontNames.indexOf(fontData.getName()));
			}
		}
		temporaryDatas = Display.getDefault().getFontList(null, false);
		for (FontData fontData : temporaryDatas) {
			if (!fontNames.contains(fontData.getName()) && !fontData.getName().startsWith(EXCLUDED)) {
				fontNames.add(fontData.getName());
				keyMap.put(fontData.getName(), fontNames.indexOf(fontData.getName()));
			}
		}

	}

	public Map<String, Integer> getKeyMap() {
		return keyMap;
	}

	public List<String> getFontNames() {
		return fontNames;
	}

	/**
	 * The holder class defers building the repository until getInstance is first called, and JVM
	 * class initialization builds it only once.
	 */
	private static final class SingletonHolder {

		private static final FontRepository INSTANCE = new FontRepository();

	}

	public static FontRepository getInstance() {
		return SingletonHolder.INSTANCE;
	}

}
