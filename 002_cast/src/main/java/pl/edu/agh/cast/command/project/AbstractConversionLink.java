package pl.edu.agh.cast.command.project;

/**
 * An abstract description of link that is used in conversion chains
 * 
 * @see AbstractConversionChain
 * 
 * @param <T> type of object representing data set stored in map container
 */
public abstract class AbstractConversionLink<T> {

	/**
	 * Retrieves a tree which describes single conversion
	 * 
	 * @return a tree which describes single conversion
	 * @see AbstractConversionLink#getSourceVersion()
	 * @see AbstractConversionLink#getOutptutVersion()
	 */
	public abstract T getConversionTree();

	/**
	 * Retrieves supported input version of data set
	 * 
	 * @return supported input version of data set
	 * @see AbstractConversionLink#getOutptutVersion()
	 * @see AbstractConversionLink#getConversionTree()
	 */
	public abstract String getSourceVersion();

	/**
	 * Retrieves output version of data set after performing this single conversion
	 * 
	 * @return output version of data set after performing this single conversion
	 * @see AbstractConversionLink#getSourceVersion()
	 * @see AbstractConversionLink#getConversionTree()
	 */
	public abstract String getOutptutVersion();
}
