/*
 * Produces unique labels and internal property names for a new property of the element being
 * edited in an ImportPropertyTable. Labels get a " (n)" suffix until no existing property label
 * matches, ignoring case. Names are upper-cased and sanitized, then get an "_n" suffix until they
 * clash with none of the element's properties, its hidden properties or any property of its type
 * or that type's ancestors.
 */
package pl.edu.agh.cast.ui.importer.util;

import com.google.common.base.Preconditions;

import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.property.PropertyHelper;
import pl.edu.agh.cast.data.model.registry.CustomTypeTemplateRegistry;
import pl.edu.agh.cast.ui.common.propertytable.property.IPropertyKeyFactory;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.mapping.ImportPropertyTable;

public class ImporterPropertyKeyFactory implements IPropertyKeyFactory {

  /**
   * Used after upper-casing, so anything other than A–Z or 0–9 becomes "_": "Start date" becomes
   * "START_DATE", and a letter such as "é" becomes "_".
   */
  private static final Pattern NOT_LETTER_DIGIT_PATTERN = Pattern.compile("[^A-Z0-9]");
  private static final String VALUE_FORMAT = "[%s]";
  private final ImportPropertyTable propertyTable;

  public ImporterPropertyKeyFactory(ImportPropertyTable propertyTable) {
    this.propertyTable = propertyTable;
  }

  public String createKey(String seed) {
    return generateKey(seed, 1);
  }
  
  /**
   * Wraps the seed in brackets, so "abc" gives "[abc]".
   */
  public String createValue(String seed) {
    return String.format(VALUE_FORMAT, seed);
  }

  /**
   * With labels "Name" and "name (2)" already present, base "Name" tries "Name", then "Name (2)",
   * and returns "Name (3)". Each clash adds one recursion level.
   */
  private String generateKey(String base, int hit) {
    String name = hit == 1 ? base : String.format("%s (%d)", base, hit);
    boolean alreadyExists = false;
    for (PropertyConfig property : propertyTable.getCurrentElement().getProperties()) {
      if (property.getLabel().equalsIgnoreCase(name)) {
        alreadyExists = true;
        break;
      }
    }

    if (!alreadyExists) {
      return name;
    } else {
      return generateKey(base, hit + 1);
    }
  }

  /**
   * Creates new name based on label.
   * Method replaces not letter/number characters with _ sign. On the end gets
   * unique value for the current type. 
   */
  public String generatePropertyName(String label) {
    return generatePropertyName(NOT_LETTER_DIGIT_PATTERN.matcher(label.toUpperCase()).replaceAll("_"), 1);
  }

  private String generatePropertyName(String base, int hit) {
    // Throws IllegalArgumentException when the sanitized base fails PropertyHelper's rules, and
    // the check repeats on every retry even though the base never changes.
    Preconditions.checkArgument(PropertyHelper.isValidPropertyName(base));
    // The suffix uses an underscore, so a second START_DATE becomes START_DATE_2.
    String name = hit == 1 ? base : String.format("%s_%d", base, hit);
    return !isNameConflict(name) ? name : generatePropertyName(base, hit + 1);
  }

  /**
   * A name conflicts if it exists as a current property, is among the hidden properties, or is
   * defined anywhere in the type hierarchy.
   */
  private boolean isNameConflict(String name) {
    //search in already existing properties
    if (propertyTable.getCurrentElement().getProperty(name) == null && 
        !propertyTable.getCurrentElement().getHiddenProperties().contains(name) &&
        //search in parents properties
        !hasProperty(propertyTable.getCurrentElement().getType(), name)) {
      return false;
    } 
    return true;
  }
  
  /**
   * Walks up through parent templates fetched from the registry and stops at the first match or at
   * a template whose parent id is null.
   */
  private static boolean hasProperty(CustomTypeTemplate type, String name){
    if (type.getPropertyMap().containsKey(name)) {
      return true;
    }
    
    if (type.getParentId() == null) {
      return false;
    }
    
    return hasProperty(CustomTypeTemplateRegistry.getInstance().getCustomTypeTemplate(type.getParentId()), name);
  }
}
