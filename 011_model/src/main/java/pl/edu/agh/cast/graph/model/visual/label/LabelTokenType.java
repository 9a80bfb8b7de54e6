package pl.edu.agh.cast.graph.model.visual.label;

/**
 * Enum which represents type of token present in visual element label.
 * 
 */
public enum LabelTokenType {
  TEXT, 
  /**
   * Text found between brackets, holding the name inside them.
   */
  PROPERTY
}
