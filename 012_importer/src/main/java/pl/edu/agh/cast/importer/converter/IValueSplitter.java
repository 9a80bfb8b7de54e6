/*
 * Reduces a raw value read by PropertyReader to the wanted part, possibly null.
 */
package pl.edu.agh.cast.importer.converter;

public interface IValueSplitter {

	String split(String value);
}
