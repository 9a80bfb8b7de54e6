/*
 * Fills a pattern string with values from one property container. Each chosen property's display
 * name in square brackets is replaced by the container's value, converted to text by the property
 * type's validator. An empty string is used instead when the name is not registered or the value
 * is null. The pattern stays empty until setPattern is called.
 */
package pl.edu.agh.cast.ui.common.propertypattern.translator;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;

public class PropertyPatternTranslator {
	
	private List<MetaProperty> chosenProperties;
	private String pattern;
	
	public PropertyPatternTranslator(List<MetaProperty> chosenProperties) {
		this.chosenProperties = chosenProperties;
		this.pattern = "";
	}

	public String translate(IPropertyContainer example) {
		String afterReplace = pattern;
		
		for (MetaProperty mp : chosenProperties) {
			
			String replacement;
			if (!example.getMetaPropertyManager().isNameRegistered(mp.getName())) {
				replacement = "";
			} else {
				Object value = example.getPropertyValue(mp.getName());
				if (value == null) {
					replacement = "";
				} else {
					replacement = mp.getType().getValidator().convertToStringFormat(value);
				}
			}
			
			// Quoting makes regex characters in the display name, and $ or \ in the value, count
			// as literal text.
			afterReplace = afterReplace.replaceAll("\\[" + Pattern.quote(mp.getDisplayName()) + "\\]",	Matcher.quoteReplacement(replacement));
		}
	
		return afterReplace;
	}
	
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	public String getPattern() {
		return pattern;
	}

}
