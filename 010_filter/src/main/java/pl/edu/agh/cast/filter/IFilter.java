package pl.edu.agh.cast.filter;

/**
 * A filter over values of type T, configured before use and queried one value at a time.
 */
public interface IFilter<T> {
    
    /**
     * Indicates if this filter was initialized or not.
     * 
     * <p>Configured filter might be used to filter and uninitialized
     * filter is returned to pass everything to the next one.</p>
     * @return true if this filter is initialized
     */
    public boolean isConfigured();
    
    /**
     * Returns filter name that is presented to the user
     */
    public String getName();
    
    /**
     * Returns filter description that is presented to the user
     */
    public String getDescription();		 	    			
    
    /**
     * Decides if the value passed to function must be deleted
     * from analysis or not
     * 
     * @param value
     * 		Value to filter out
     * @return true if value passed to the filter is allowed to
     * go to next filter or to out aggregator.
     */
    public boolean select(T value);
    
    /**
     * Text of the current configuration for display; the shown implementation prefers the string
     * given at assignment.
     */
    public String getConfigAsString();
}
