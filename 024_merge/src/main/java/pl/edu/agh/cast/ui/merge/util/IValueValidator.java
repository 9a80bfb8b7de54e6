package pl.edu.agh.cast.ui.merge.util;

import java.util.Map;

import pl.edu.agh.cast.merge.config.MergeGroup;

/**
 * Checks a merge group's properties for matching keys and lets the caller act on each entry that
 * fails.
 */
public interface IValueValidator {
	
	/**
	 * The method checks if the list contains proper (identical keys) properties and gives proper output.
	 * Failed property has 'true' status. The lack of key is also 'failed' status.
	 * Use {@code handle} method to handle them.
	 * @param listToCheck list which elements contains properties with keys to compare
     * @return map (key-title) if checked property has failed status. Otherwise, it is passed.
     */
	public Map<String, String> check(MergeGroup listToCheck); 

	/**
	 * Called for a key-title pair returned by check.
	 */
	public void handle(String key, String value);
	
}
