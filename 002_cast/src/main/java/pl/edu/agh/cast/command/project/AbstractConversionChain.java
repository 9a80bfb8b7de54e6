package pl.edu.agh.cast.command.project;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.data.model.DataSetDescriptor;

/**
 * An abstract description of version conversion.
 * <p>
 * It basically contains a list of links that describe conversion rules and
 * method for conversion execution.
 * 
 * @param <T> type of object representing data set stored in map container
 */
public abstract class AbstractConversionChain<T> {
	
	/**
	 * Keyed by each link's source version, so each version has at most one outgoing link.
	 */
	private Map<String, AbstractConversionLink<?>> convertionLinks;

	/**
	 * Default constructor
	 */
	public AbstractConversionChain() {
		convertionLinks = new HashMap<String, AbstractConversionLink<?>>();
	}
	
	/**
	 * Add a new link to conversion chain
	 * 
	 * @param link a link for conversion chain
	 */
	public void addConversionLink(AbstractConversionLink<?> link) {
		// A later link with the same source version replaces the earlier one. The link itself must
		// not be null, since its source version is read first.
		convertionLinks.put(link.getSourceVersion(), link);
	}

	/**
	 * Converts data set version described in <code>inDsd</code> from
	 * <code>in</code> path to <code>out</code> path via a chain of single
	 * conversions described as a set of links.
	 * 
	 * @param in path to a data resource that stores data to be converted
	 * @param out path where the converted data will be stored
	 * @param inDsd a data set descriptor of data from <code>in</code> path
	 * @return data set descriptor of converted data located at <code>out</code>
	 *         path
	 * @throws IOException in case of reading/writing files
	 */
	public T convert(Path in, Path out, DataSetDescriptor inDsd) throws IOException {	
		return null;
	}
	
	/**
	 * Converts data set version described in <code>inDsd</code> from
	 * <code>in</code> path via a chain of single conversions described as a set
	 * of links.
	 * 
	 * @param in path to a data resource that stores data to be converted
	 * @param inDsd a data set descriptor of data from <code>in</code> path
	 * @return data set descriptor of converted data 
	 * @throws IOException in case of reading/writing files
	 */
	public T convert(Path in, DataSetDescriptor inDsd) throws IOException {
		return null;
	}
	
	/**
	 * Retrieves default path for data set used as output of conversion
	 * 
	 * @return default path for data set used as output of conversion
	 */
	public String getDatasetLocation() {
		return null;
	}

	/**
	 * Returns file extension of data container associated with the conversion
	 * chain
	 * 
	 * @return file extension of data container associated with the conversion
	 *         chain
	 */
	public abstract String getFileExtension();
	
	/**
	 * Returns the map itself rather than a copy, so a subclass that changes it changes this chain.
	 */
	protected Map<String, AbstractConversionLink<?>> getConvertionLinks() {
		return convertionLinks;
	}
	
	/**
	 * Verifies whether data set version described by <code>dataSetDescriptor</code> needs to be converted
	 * 
	 * @param dataSetDescriptor a data set descriptor of data set element which version will be check 
	 * @return <code>true</code> if data set version needs to be converted, <code>false</code> otherwise
	 */
	public boolean needsConvertion(DataSetDescriptor dataSetDescriptor) {
		// A data set needs conversion exactly when some registered link starts at its version. For
		// example, with links from 1.0 and 1.1, version 1.2 gives false.
		if (convertionLinks.keySet().contains(dataSetDescriptor.getVersion()))
			return true;
		else
			return false;
	}
}
