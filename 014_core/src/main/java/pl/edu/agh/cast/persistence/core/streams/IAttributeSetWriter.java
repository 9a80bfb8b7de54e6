/*
 * Sink for AttributeSet values; EntityWriter passes the same set repeatedly.
 */
package pl.edu.agh.cast.persistence.core.streams;

import pl.edu.agh.cast.persistence.core.AttributeSet;

public interface IAttributeSetWriter {
	public void write(AttributeSet attrset);
	public void close();
}
