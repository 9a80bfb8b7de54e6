package pl.edu.agh.cast.ui.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gmf.internal.runtime.lite.svg.SVGService;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

import pl.edu.agh.cast.common.Dimension;
import pl.edu.agh.cast.resources.FileExtensions;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceContentProvider;
import pl.edu.agh.cast.util.FileUtil;

/**
 * <b>Image handling</b>
 */
public final class ImageUtil {

    private static Logger log = Logger.getLogger(ImageUtil.class);

    private ImageUtil() {
    }

    private static final String MISSING_IMAGE_ICON_PATH = "images/missing_image_grey.svg";

    private static final Integer SVG_DEFAULT_SIZE = 48;

    /**
     * -1 for both width and height means "natural size". checkSizeCondition rejects a negative
     * product, so one dimension cannot be left as DEFAULT while the other is set.
     */
    public static final Integer DEFAULT = -1;

    /**
     * Creates an image from ByteArray
     * 
     * @param imageData
     *            a ByteArray representing the image
     * @return an SWT Image
     */
    public static Image getImage(byte[] imageData) {
        // Natural size for raster data. If the bytes fall back to SVG, the result is
        // SVG_DEFAULT_SIZE square.
        return getImage(imageData, DEFAULT, DEFAULT);
    }

    /**
     * Creates an image from a resource.
     * 
     * @param resource
     *            the resource containing the image
     * @param width
     *            allowed width of the image
     * @param height
     *            allowed height of the image
     * @return an SWT Image
     */
    public static Image getImage(IResource resource, int width, int height) {
        // Sizes are validated before the extension check, so a bad size throws even for a
        // non-image. A non-image extension returns null.
        checkSizeCondition(width, height);
        if (!isImage(resource)) {
            return null;
        }

        // Dispatch is by extension only. The non-SVG path still falls back to SVG parsing if
        // raster decoding fails.
        if (isSVGImage(resource)) {
            return getSVGImage(resource.getContent(), width, height);
        }
        return getImage(resource.getContent(), width, height);
    }

    /**
     * Creates an image from a resource.
     * 
     * @param resource
     *            the resource containing the image
     * @param width
     *            allowed width of the image
     * @param height
     *            allowed height of the image
     * @param modifiableForegroundColor
     *            defines the modifiable foreground color, which will be replaced with a given default
     *            foreground color
     * @param foregroundColor
     *            defines the default foreground color, which will replace the modifiable foreground color.
     *            Both foreground colors are relevant only in case of SVG images.
     * @return an SWT Image
     */
    public static Image getImage(IResource resource, int width, int height,
            RGB modifiableForegroundColor, RGB foregroundColor) {
        checkSizeCondition(width, height);
        if (!isImage(resource)) {
            return null;
        }

        if (isSVGImage(resource)) {
            // The colors are used only on the SVG path and are ignored for raster images.
            return getSVGImage(resource.getContent(), width, height, modifiableForegroundColor, foregroundColor);
        }
        return getImage(resource.getContent(), width, height);
    }

    /**
     * Same as above, but the bytes are read through provider rather than resource.getContent().
     */
    public static Image getImage(IResource resource, int width, int height,
            RGB modifiableForegroundColor, RGB foregroundColor, IResourceContentProvider provider) {
        checkSizeCondition(width, height);
        if (!isImage(resource)) {
            return null;
        }

        if (isSVGImage(resource)) {
            return getSVGImage(provider.getContent(resource), width, height, modifiableForegroundColor, foregroundColor);
        }
        return getImage(provider.getContent(resource), width, height);
    }

    /**
     * Creates an image from ByteArray.
     * 
     * @param imageData
     *            a ByteArray representing the image
     * @param width
     *            allowed width of the image
     * @param height
     *            allowed height of the image
     * @return an SWT Image
     */
    public static Image getImage(byte[] imageData, int width, int height) {
        // Raster decoding is tried first. SWT-undecodable bytes go to the SVG renderer, so null
        // means neither format worked. The caller owns the returned Image and must dispose it.
        checkSizeCondition(width, height);
        Image image = getRasterImage(imageData, width, height);
        if (image == null) {
            image = getSVGImage(imageData, width, height, null, null);
        }

        return image;
    }

    /**
     * Creates an image from ByteArray.
     * 
     * @param imageData
     *            a ByteArray representing the image
     * @param width
     *            allowed width of the image
     * @param height
     *            allowed height of the image
     * @return an SWT Image or <code>null</code> if error occured during image processing
     */
    public static Image getSVGImage(byte[] imageData, int width, int height) {
        return getSVGImage(imageData, width, height, null, null);
    }

    /**
     * Creates an image from ByteArray.
     * 
     * @param imageData
     *            a ByteArray representing the image
     * @param width
     *            allowed width of the image
     * @param height
     *            allowed height of the image
     * @param modifiableForegroundColor
     *            defines the modifiable foreground color, which will be replaced with a given default
     *            foreground color
     * @param foregroundColor
     *            defines the default foreground color, which will replace the modifiable foreground color
     * @return an SWT Image or <code>null</code> if error occured during image processing
     */
    public static Image getSVGImage(byte[] imageData, int width, int height,
            RGB modifiableForegroundColor, RGB foregroundColor) {
        // Only both sizes at DEFAULT become 48x48. Any other pair is passed to the renderer
        // unchanged.
        int intWidth = width;
        int intHeight = height;
        if (width == DEFAULT && height == DEFAULT) {
            intWidth = SVG_DEFAULT_SIZE;
            intHeight = SVG_DEFAULT_SIZE;
        }

        try {
            // Color replacement needs both colors. If either is null, plain rendering is used.
            if (modifiableForegroundColor == null || foregroundColor == null) {
                return SVGService.getInstance().getImage(imageData, intWidth, intHeight);
            }
            return SVGService.getInstance()
                    .getImage(imageData, intWidth, intHeight, null, null, modifiableForegroundColor, foregroundColor);
        } catch (Exception e) {
            log.debug("Cannot create SVG image: " + e.getMessage());
            return null;
        }
    }

    /**
     * Creates an image from ByteArray.
     * 
     * @param imageData
     *            a ByteArray representing the image
     * @return an SWT Image
     */
    public static Image getRasterImage(byte[] imageData) {
        return getRasterImage(imageData, DEFAULT, DEFAULT);
    }

    /**
     * Creates an image from ByteArray.
     * 
     * @param imageData
     *            a ByteArray representing the image
     * @param width
     *            allowed width of the image
     * @param height
     *            allowed height of the image
     * @return an SWT Image
     */
    public static Image getRasterImage(byte[] imageData, int width, int height) {
        try {
            // Undecodable bytes give null rather than an exception.
            return getRasterImage(getRasterImageData(imageData), width, height);
        } catch (SWTException ex) {
            log.debug("Cannot create raster image data: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Creates an image from an ImageData. If no width or height is specified, the image extial size is used. If
     * one of the height or width is not specified the missing value is calculated automatically to provide an
     * image with the same proportions as the initial one. If both windth and height are provided, then two
     * scenario are possible:</br> - the width/height ratio is bigger or equal then the windth/height ratio of
     * the initial image, then the image width is scaled to fit screen width, and height is caluculated to
     * provide an image with the same proportions as the initial one,</br> - the width/height ratio is smaller
     * then the witdh/height ratio, then symetrical operation is taken.
     */
    public static Image getRasterImage(ImageData imageData, int width, int height) {
        try {
            // Both DEFAULT keeps the original pixels. Otherwise the image is scaled to fit inside
            // width x height with its aspect ratio kept.
            if (width == DEFAULT && height == DEFAULT) {
                return new Image(null, imageData);
            }

            Dimension size = getAdjustedImageDimension(imageData, width, height);
            return new Image(null, imageData.scaledTo(size.width, size.height));
        } catch (SWTException e) {
            log.debug("Cannot create raster image: " + e.getMessage());
        }
        return null;
    }

    public static ImageData getRasterImageData(byte[] imageData) throws SWTException {
        return new ImageData(new ByteArrayInputStream(imageData));
    }

    /**
     * The larger ratio makes the result fit both bounds. For example, 400x200 into 100x100 gives
     * ratios 4 and 2, so it is divided by 4 to give 100x50. Ratios below 1 enlarge: 50x20 into
     * 100x100 divides by 0.5 to give 100x40. Results are truncated to int.
     */
    public static Dimension getAdjustedImageDimension(ImageData imageData, int width, int height) {
        double xRatio = ((double) imageData.width / width);
        double yRatio = ((double) imageData.height / height);
        double ratio = Math.max(xRatio, yRatio);
        return new Dimension((int) (imageData.width / ratio), (int) (imageData.height / ratio));
    }

    /**
     * Same computation as the ImageData overload, for a known size.
     */
    public static Dimension getAdjustedImageDimension(Dimension imageSize, int width, int height) {
        double xRatio = ((double) imageSize.width / width);
        double yRatio = ((double) imageSize.height / height);
        double ratio = Math.max(xRatio, yRatio);
        return new Dimension((int) (imageSize.width / ratio), (int) (imageSize.height / ratio));
    }

    public static boolean isImage(String extension) {
        // The argument is lowercased before lookup, and a null extension throws
        // NullPointerException.
        return Arrays.asList(FileExtensions.IMAGES).contains(extension.toLowerCase());
    }

    public static boolean isImage(IResource resource) {
        return isImage(resource.getFileExtension());
    }

    public static boolean isRasterImage(IResource resource) {
        return isImage(resource) && !isSVGImage(resource);
    }

    /**
     * Decided by file extension alone, case-insensitively. The content is not inspected.
     */
    public static boolean isSVGImage(IResource resource) {
        return "svg".equalsIgnoreCase(resource.getFileExtension());
    }

    /**
     * Unlike hasImageExtension, this decodes the file to prove it is a readable image. The test
     * Image is disposed at once, and read errors are logged and give false.
     */
    public static boolean isImageFile(String filePath) {
        File f = new File(filePath);
        if (f.exists() && f.isFile() && f.canRead()) {
            if (isImage(FileUtil.getFileExtension(f.getName()))) {
                try {
                    Image image = getImage(FileUtil.fileToByteArray(f));
                    if (image == null) {
                        return false;
                    } else {
                        image.dispose();
                        return true;
                    }
                } catch (IOException e) {
                    log.warn(e.getMessage(), e);
                }
            }
        }
        return false;
    }

    /**
     * Checks only existence, readability and extension, without decoding.
     */
    public static boolean hasImageExtension(String filePath) {
        File f = new File(filePath);
        if (f.exists() && f.isFile() && f.canRead()) {
            if (isImage(FileUtil.getFileExtension(f.getName()))) {
                return true;
            }
        }
        return false;
    }

    public static Image getImageMissingIcon(int width, int height) {
        // May return null, as getSVGImage does when rendering fails.
        return getSVGImage(getImageMissingIconData(), width, height);
    }

    public static byte[] getImageMissingIconData() {
        try {
            // A read failure is rethrown unchecked, so callers get an exception rather than null
            // data.
            return FileUtil.fileToByteArray(Platform.getBundle("pl.edu.agh.cast.core").getEntry(
                    MISSING_IMAGE_ICON_PATH));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rejects zero in either size and mixed signs: (-1,-1) and (100,50) pass, while (0,50) and
     * (100,-1) fail. The int product can overflow, so 50000x50000 wraps to -1794967296 and is
     * rejected as well.
     */
    private static void checkSizeCondition(int width, int height) {
        if (width == 0 || height == 0 || (width * height) < 0) {
            throw new IllegalArgumentException();
        }
    }
}
