/*
 * Substitutes an element's property values for bracketed property names in a label template and
 * leaves the output format to subclasses. parse creates the label through initLabel and indexes
 * the element's custom type meta properties by display name. It then walks the tokens from
 * LabelTokenizer and hands each one to processPropertyToken or processTextToken, which append to
 * that same label object.
 */
package pl.edu.agh.cast.graph.model.visual.label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;

/**
 * Base abstract class for label parser. 
 * It provides convenient diagram parsing method which handles fetching property values from element
 * and iterates over tokens.
 * 
 */

public abstract class AbstractElementLabelParser<T> {
  private IGraphElement<?> element;
  private LabelTokenizer tokenizer;
  
  /**
   * Collects the value returned by each process callback and is rebuilt on every parse call.
   */
  private List<Object> parsedTokens;

  public AbstractElementLabelParser(IGraphElement<?> element, String labelText) {
    super();
    this.element = element;
    this.tokenizer = new LabelTokenizer(labelText);
  }
  
  protected T parse() {
    T label = initLabel();
    CustomType customType = element.getCustomType();
    this.parsedTokens = new ArrayList<Object>();

    // The map is keyed by display name because tokens carry the name a user sees; if two meta
    // properties share a display name, the later one wins.
    Map<String, MetaProperty> propertiesMap = new HashMap<String, MetaProperty>();
    
    for (MetaProperty metaProperty : customType.getMetaProperties()) {
      propertiesMap.put(metaProperty.getDisplayName(), metaProperty);
    }
    
    for (LabelToken token : tokenizer.getTokens()) {
      if (token.getType() == LabelTokenType.PROPERTY) {
        MetaProperty metaProperty = propertiesMap.get(token.getText());
        // A known property with a null value adds nothing, so its bracketed name disappears from
        // the label.
        if (metaProperty != null) {
          Object propertyValue = element.getPropertyValue(metaProperty.getName());
          if (propertyValue != null) {
            parsedTokens.add(processPropertyToken(label, metaProperty, propertyValue));
          }
        } else {
          // An unknown name is wrapped in brackets again and kept as literal text, so [Foo] stays
          // [Foo].
          parsedTokens.add(processTextToken(label, new LabelBuilder().property(token.getText()).toString()));
        }
      } else {
        parsedTokens.add(processTextToken(label, token.getText()));  
      }
    }
    
    return label;
  }
  
  protected abstract T initLabel();
  
  protected abstract Object processPropertyToken(T label, MetaProperty mp, Object propertyValue);
  
  protected abstract Object processTextToken(T label, String text);
}
