/*
 * Picks an icon for a path: directories get the icon of a system program named "Folder" or the
 * workbench folder image, and files get the icon of the program registered for their extension or
 * the workbench blank-file image. Found icons are cached per instance, keyed by extension or by
 * "Folder".
 */
package pl.edu.agh.cast.ui.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class FileDirectoryIconResolver {

	private static final String FOLDER = "Folder";

	private Map<String, Image> imagesCache = new HashMap<String, Image>();

	public Image getProperIcon(final String filenameOrPath) {
		File file = new File(filenameOrPath);

		// A path that does not exist also takes the file route, so only the text from its last dot
		// decides its icon.
		if (file.isDirectory()) {
			return getDirectoryIcon();
		} else {
			return getProperFileIcon(filenameOrPath);
		}

	}

	public Image getProperFileIcon(final String fileNameOrPath) {

		String extension = getExtension(fileNameOrPath);

		Image result = imagesCache.get(extension);

		if (result != null) {
			return result;
		}

		return resolveNewFileIcon(extension);
	}

	/**
	 * Takes the text from the last dot of the file name inclusive, e.g. "a/b.tar.gz" gives ".gz";
	 * with no dot in the file name the result is empty.
	 */
	public String getExtension(final String fileNameOrPath) {
		int extensionIndex = fileNameOrPath.lastIndexOf('.');
		// A dot before the last separator belongs to a directory name: for "dir.v1/readme" the dot
		// at 3 precedes the slash at 6, so the result is "" and that empty key is cached like any
		// other.
		if (extensionIndex < Math.max(fileNameOrPath.lastIndexOf('/'), fileNameOrPath.lastIndexOf(File.separatorChar))) {
			extensionIndex = -1;
		}

		return fileNameOrPath.substring(extensionIndex < 0 ? fileNameOrPath
				.length() : extensionIndex);
	}

	private Image resolveNewFileIcon(final String fileEnding) {
		Program program = Program.findProgram(fileEnding);

		if (program == null) {
			Image blankFileImage = PlatformUI.getWorkbench().getSharedImages()
					.getImage(ISharedImages.IMG_OBJ_FILE);

			return saveAndReturnImage(fileEnding, blankFileImage);
		}

		Image image = getImage(program);

		return saveAndReturnImage(fileEnding, image);
	}

	private Image getDirectoryIcon() {
		Image result = imagesCache.get(FOLDER);

		if (result != null) {
			return result;
		}

		// The workbench fallback below is not cached, so without a matching program this scan
		// repeats on every call.
		for (Program program : Program.getPrograms()) {
			if (FOLDER.equals(program.getName())) {
				Image image = getImage(program);

				return saveAndReturnImage(FOLDER, image);
			}
		}
		return PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_OBJ_FOLDER);
	}

	private Image getImage(Program program) {
		ImageData data = program.getImageData();
		// Display.getCurrent() is the calling thread's display, so this belongs on the UI thread;
		// images made here stay in the cache and this class does not dispose them.
		return new Image(Display.getCurrent(), data);
	}

	private Image saveAndReturnImage(final String key, final Image image) {
		imagesCache.put(key, image);
		return image;
	}

}
