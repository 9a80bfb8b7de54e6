/*
 * Reads whole URLs, files or streams into byte arrays, extracts file extensions, and collects
 * files whose names match a regex while walking directories to a bounded depth. Both file readers
 * pass their stream to streamToByteArray and close it quietly in finally, so read errors propagate
 * but close errors are swallowed.
 */
package pl.edu.agh.cast.util;

import com.google.common.io.Closeables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static file operations methods.
 */
public final class FileUtil {
	private final static String TEMP_DIR = System.getProperty("java.io.tmpdir");	
	
	private FileUtil() {
		//prevents from instantiation
	}
			
	public static byte[] fileToByteArray(URL url) throws IOException {
		InputStream is = url.openStream();
		try {
			return streamToByteArray(is);
		} finally {
			Closeables.closeQuietly(is);
		}
	}

	public static byte[] fileToByteArray(File file) throws IOException, OutOfMemoryError {
		FileInputStream is = new FileInputStream(file);
		try {
			return streamToByteArray(is);
		} finally {
			Closeables.closeQuietly(is);
		}
	}

	public static String getFileExtension(String filePath) {
		int dotIndex = filePath.lastIndexOf('.');
		int slashIndex = filePath.lastIndexOf(File.separatorChar);

		// A dot at or before the last separator belongs to a directory, and a trailing dot has
		// nothing after it; "b.txt" gives "txt", while "name." and "name" give "".
		if (dotIndex <= slashIndex || dotIndex == filePath.length() - 1) {
			return "";
		} else {
			return filePath.substring(dotIndex + 1, filePath.length());
		}
	}

	public static File[] matchFilesInPath(String regexpPattern, String path, int deep) {		
		List<File> files = new ArrayList<>();
		// One compiled Matcher is reset for each name, and matches() requires the whole name to
		// fit the pattern.
		matchFilesInPath(files, Pattern.compile(regexpPattern).matcher(""), path, deep);
		return files.toArray(new File[0]);
	}

	private static void matchFilesInPath(List<File> files, Matcher matcher, String path, int deep) {
		File resource = new File(path);
		// Each descent lowers deep by one, so deep 0 visits only the direct entries; a directory
		// reached with deep below 0 is name-matched like a file.
		if (resource.isDirectory() && deep >= 0) {
			String[] children = resource.list();
			// list() returns null when the directory cannot be read, and then it is skipped.
			if (children != null) {
				for (String child : children) {
					matchFilesInPath(files, matcher, String.format("%s%s%s", path, File.separator, child), deep - 1);
				}
			}
		} else {		
			if (matcher.reset(resource.getName()).matches()) {
				files.add(resource);
			}
		}
	}
	
	public static String getTempDirPath() {
		return TEMP_DIR;
	}

	public static byte[] streamToByteArray(InputStream is) throws IOException, OutOfMemoryError {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		byte[] data = new byte[16384];

		while ((nRead = is.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, nRead);
		}

		buffer.flush();

		return buffer.toByteArray();
	}
}
