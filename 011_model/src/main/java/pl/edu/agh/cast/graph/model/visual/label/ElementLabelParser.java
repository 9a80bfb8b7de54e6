package pl.edu.agh.cast.graph.model.visual.label;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.agh.cast.common.StringConstants;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DateCollectionPropertyType;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;

/**
 * Parser for generic element label. It is used for setting graph
 * node and connection labels. Property membership in labels is handled that property
 * token will be replaced to its current value in the label.
 * 
 */
public class ElementLabelParser extends AbstractElementLabelParser<StringBuilder> {
  private static final Pattern SEMICOLON_PATTERN = Pattern.compile(";");
  public ElementLabelParser(IGraphElement<?> element, String labelText) {
    super(element, labelText);
  }
  
  public String parseLabel() {
    // Trimming drops the line breaks placed around date collections at either end.
    return parse().toString().trim();
  }
  
  @Override
  protected StringBuilder initLabel() {
    return new StringBuilder();
  }
  
  @Override
  protected Object processPropertyToken(StringBuilder label, MetaProperty mp, Object propertyValue) {
    PropertyType type = mp.getType();
    String propertyValueString = type.getValidator().convertToStringFormat(propertyValue);

    // Date collections are shown one entry per line: "a;b" becomes NEW_LINE a NEW_LINE b NEW_LINE.
    if (type.getId() == DateCollectionPropertyType.class) {
      Matcher matcher = SEMICOLON_PATTERN.matcher(propertyValueString);
      propertyValueString = StringConstants.NEW_LINE + matcher.replaceAll(StringConstants.NEW_LINE) + StringConstants.NEW_LINE;
    } 
    
    label.append(propertyValueString);
    // Returns the appended text, which the base class collects as the parsed token.
    return propertyValueString;
  }
  
  @Override
  protected Object processTextToken(StringBuilder label, String text) {
    label.append(text);
    return text;
  }

}
