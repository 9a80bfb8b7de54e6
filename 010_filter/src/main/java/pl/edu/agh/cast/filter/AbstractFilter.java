package pl.edu.agh.cast.filter;

/**
 * 
 * 
 * Facilitates creation of new Filters. <br/>
 * Provides synchronized functionality for checking if a filter is configured and for removing value, that does
 * not pass the filter. <b>filterConfig</b> is set to {@code null},
 * if the <b>assignConfig</b> was unsuccessful(returns false).
 *
 * @param <T> Type of object to be filtered 
 * @param <F> Type of filterConfig object.
 */
public abstract class AbstractFilter<T,F> implements IFilter<T>{

	/**
	 * Optional display text for the config, set only by the two-argument assignConfig.
	 */
	protected F filterConfig;
	protected String filterConfigString;
	
	/**
	 * Returns true if the filter is configured and the value is verified
	 * by the method <code>passFilter</code>.
	 */
	@Override
	public synchronized boolean select(T value){
		// An unconfigured filter rejects every value.
		if(!isConfigured())
			return false;
		return passFilter(value);
	}
	/**
	 * Checks if Object {@code value} is correctly configured.
	 * Override this method if the Object {@code value} contains specific data structure.
	 * @param value check is correctly initialized. 
	 * @return true if {@code value} is a valid configuration
	 */
	protected boolean checkIsConfigValid(F value){
		if(value != null)
			return true;
		return false;
	}
	/**
	 * Assigns value to protected member <code>filterConfig</code> and check its validity.
	 * <code>filterConfig</code> is equal to <code>null</code> at the beginning.
	 * @param value to be assigned.
	 * @return true if <code>filterConfig</code> has been correctly assigned.
	 */
	public synchronized boolean assignConfig(F value)
	{
		// Cleared first so a rejected value leaves the filter unconfigured instead of keeping the
		// previous config.
		filterConfig = null;
		if(checkIsConfigValid(value)){
			filterConfig = value;
			return true;
		}
		return false;
	}
	public synchronized boolean assignConfig(F value, String filterConfigStringValue){
		boolean result = assignConfig(value);
		// The display string is kept only when the config was accepted; otherwise it is cleared.
		filterConfigString = null;
		if(result)
			filterConfigString = filterConfigStringValue;
		return result;
	}
	protected abstract boolean passFilter(T value);
	
	@Override
	public boolean isConfigured() {
		if(filterConfig != null)
			return true;
		return false;
	}
	public String toString(){
		return String.format("%s [%s]", getName(), getConfigAsString());
	}
	public String getConfigAsString(){
		// Prefers the string given at assignment; without one the config object's own toString is
		// shown.
		return filterConfigString != null ? filterConfigString : String.valueOf(filterConfig);
	}
}
