package pl.edu.agh.cast.graph.model.visual.label;

/**
 * This class is a result of a label tokenizer work. It represents a substring
 * of label marked as text or property name.
 * 
 */
public class LabelToken {
  /**
   * For PROPERTY tokens this is the name without brackets, and for TEXT the literal text, which
   * may be a line break.
   */
  private String tokenText;
  private LabelTokenType tokenType;
  
  public LabelToken(String tokenText, LabelTokenType tokenType) {
    this.tokenText = tokenText;
    this.tokenType = tokenType;
  }

  public String getText() {
    return tokenText;
  }

  public LabelTokenType getType() {
    return tokenType;
  }
}
