package pl.edu.agh.cast.ui.util;

import org.eclipse.swt.graphics.ImageData;

public final class ImageMerger {

	private ImageMerger() {
	}

	/**
	 * Merges two images horizontally.
	 * 
	 * @param sourceData
	 *            First ImageData to merge
	 * @param sourceData2
	 *            Second ImageData to merge
	 * @param margin
	 *            Indicated margin inserted between images
	 * @return ImageData representing image (composition of sourceData and
	 *         sourceData2).
	 */
	public static ImageData merge(ImageData sourceData, ImageData sourceData2,
			int margin) {
		ImageData targetData = null;
		// Both inputs null gives null; exactly one null returns the other one unchanged.
		if (sourceData != null && sourceData2 != null) {
			// Target width is w1 + w2 + margin, e.g. 16 + 16 + 4 = 36 px. Height, depth and
			// palette come from the first image, so the second image has to fit them.
			targetData = new ImageData(sourceData.width + sourceData2.width
					+ margin, sourceData.height, sourceData.depth,
					sourceData.palette);
			merge(sourceData, sourceData2, targetData, sourceData.width,
					sourceData.y, margin);
		} else if (sourceData == null && sourceData2 != null) {
			return sourceData2;
		} else if (sourceData != null && sourceData2 == null) {
			return sourceData;
		}
		return targetData;
	}

	/**
	 * Same as <code>merge()</code>, but margin is set to 0.
	 */
	public static ImageData merge(ImageData sourceData, ImageData sourceData2) {
		return merge(sourceData, sourceData2, 0);
	}

	private static void merge(ImageData sourceData, ImageData sourceData2,
			ImageData targetData, int xpos, int ypos, int margin) {
		doMerge(sourceData, targetData, sourceData.x, sourceData.x, 0);
		// The second image starts at x = first width + margin.
		doMerge(sourceData2, targetData, xpos, ypos, margin);
	}

	private static void doMerge(ImageData sourceData, ImageData targetData,
			int x, int y, int margin) {
		for (int i = sourceData.x; i < sourceData.width; i++)
			for (int j = sourceData.y; j < sourceData.height; j++) {
				targetData.setPixel(x + margin + i, y + j,
						sourceData.getPixel(i, j));
				targetData.setAlpha(x + margin + i, y + j,
						sourceData.getAlpha(i, j));
			}
		// Fills the margin columns just left of the second image with pixel value 0xffffff, which
		// is white in a 24-bit direct palette.
		if (margin > 0) {
			for (int i = sourceData.x; i < sourceData.x + margin; i++)
				for (int j = sourceData.y; j < sourceData.height; j++)
					targetData.setPixel(x + i, y + j, 0xffffff);
		}
	}

}
