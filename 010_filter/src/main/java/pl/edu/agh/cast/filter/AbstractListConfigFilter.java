/*
 * Specialises the filter base for list configurations: a list is valid, and the filter configured,
 * only when it is non-null and non-empty, so an empty list clears the config.
 */
package pl.edu.agh.cast.filter;

import java.util.List;

import pl.edu.agh.cast.filter.util.Messages;

/**
 * 
 *
 * @param <T> Type of object to be filtered 
 * @param <F> Type of single filtered object.
 */
public abstract class AbstractListConfigFilter<T,F> extends AbstractFilter<T, List<F>> {
	
	@Override
	public boolean isConfigured() {
		if(filterConfig != null && filterConfig.size() > 0)
			return true;
		return false;
	}
	@Override
	protected boolean checkIsConfigValid(List<F> value) {
		if(value != null && value.size() > 0){
			return true;
		}
		return false;
	}
	
	@Override
	public String toString(){
		String text = super.toString();
		// Example: config [a, null] prints as "[a" plus the empty-value text plus "]"; only when
		// no ", null" exists is every bare "null" replaced, as for an unset config.
		String afterReplace = text.replace(", null", Messages.AbstractTreeFilterComposite_EmptyValue);
		if(afterReplace.equals(text))
			afterReplace = text.replace("null", Messages.AbstractTreeFilterComposite_EmptyValue);
		return afterReplace;
	}
}
