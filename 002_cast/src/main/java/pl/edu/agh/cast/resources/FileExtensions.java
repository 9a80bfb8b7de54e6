/*
 * Holds lowercase extension constants and builds a semicolon-separated wildcard filter from the
 * importable image extensions.
 */
package pl.edu.agh.cast.resources;

/**
 * Known file extensions.
 * 
 */
public final class FileExtensions {

	public static final String PDF = "pdf";
	public static final String XML = "xml";

	public static final String JPEG = "jpeg";
	public static final String JPG = "jpg";
	public static final String PNG = "png";
	public static final String GIF = "gif";
	public static final String BMP = "bmp";
	public static final String SVG = "svg";

	private FileExtensions() {
	}

	public static final String[] IMAGES = { JPEG, JPG, PNG, GIF, BMP, SVG };

	/**
	 * Leaves out SVG, so the file dialog filter offers only the raster formats.
	 */
	public static final String[] IMPORT_IMAGES = { JPEG, JPG, PNG, GIF, BMP };

	public static String createFileDialogFilter() {
		StringBuilder filter = new StringBuilder();
		for (String ext : IMPORT_IMAGES) {
			filter.append("*.");
			filter.append(ext.toLowerCase());
			filter.append(';');
		}
		// Drops the trailing semicolon, giving "*.jpeg;*.jpg;*.png;*.gif;*.bmp"; an empty
		// IMPORT_IMAGES would make this substring call throw.
		return filter.substring(0, filter.length() - 1);
	}
}
