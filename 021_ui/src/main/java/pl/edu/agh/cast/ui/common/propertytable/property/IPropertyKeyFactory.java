/*
 * Builds a key string and a value string from given strings.
 */
package pl.edu.agh.cast.ui.common.propertytable.property;

public interface IPropertyKeyFactory {
	String createKey(String key);

	String createValue(String value);

}
