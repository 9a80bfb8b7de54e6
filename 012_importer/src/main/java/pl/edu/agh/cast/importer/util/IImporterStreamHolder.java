package pl.edu.agh.cast.importer.util;

import java.io.InputStream;
import java.util.Map;

/**
 * Source of import data. createStream may be called more than once, so every reader gets its own
 * stream; the data map carries extra values keyed by name.
 */
public interface IImporterStreamHolder {
	
	/**
	 * Creates new stream that is the same or copy of the initial one. 
	 */
	InputStream createStream();

	/**
	 * Returns file path.
	 * @return file path
	 */
	String getFilePath();
	
	/**
	 * Returns object associated with this input stream.
	 * @param key key
	 * @return Object
	 */
	Object getData(String key);
	
	/**
	 * Associates object with this input stream.
	 * @param key key
	 * @param value value
	 * @return Previous value or <code>null</code> when there's no such value.
	 */
	Object setData(String key, Object value);
	
	/**
	 * Returns data associated with this container.
	 * @return Map of objects.
	 */
	Map<String, Object> getData();
}
