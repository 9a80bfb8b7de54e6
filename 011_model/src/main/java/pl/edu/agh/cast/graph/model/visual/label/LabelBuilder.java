/*
 * Builds label templates in the syntax LabelTokenizer reads. Plain text is appended as-is, a
 * property is appended as its display name between PREFIX and SUFFIX, and each call returns the
 * builder for chaining.
 */
package pl.edu.agh.cast.graph.model.visual.label;

import pl.edu.agh.cast.data.model.property.MetaProperty;

/**
 * {@link StringBuilder} wrapper for building labels
 * 
 */

public class LabelBuilder {
  public static final String PREFIX = "["; //$NON-NLS-1$
  public static final String SUFFIX = "]"; //$NON-NLS-1$
  
  private StringBuilder label;
  
  public LabelBuilder() {
    this.label = new StringBuilder();
  }
  
  public LabelBuilder text(String textValue) {
    label.append(textValue);
    return this;
  }
  
  public LabelBuilder property(MetaProperty mp) {
    return property(mp.getDisplayName());
  }
  
  public LabelBuilder property(String propertyName) {
    // For example, property("Name") appends [Name]; a name that contains either bracket will not
    // tokenize back as one property.
    String textToAppend = new StringBuilder(PREFIX).append(propertyName).append(SUFFIX).toString();
    label.append(textToAppend);
    return this;    
  }

	@Override
	public String toString() {
		return label.toString();
	}
}
