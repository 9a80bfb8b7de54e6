/*
 * Reads into a caller-supplied AttributeSet instead of returning a new one.
 */
package pl.edu.agh.cast.persistence.core.streams;

import pl.edu.agh.cast.persistence.core.AttributeSet;

public interface IAttributeSetReader {
	public boolean read(AttributeSet attrset);
	public int count();
	public void close();
}
