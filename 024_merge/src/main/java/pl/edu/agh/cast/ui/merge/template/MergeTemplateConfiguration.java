/*
 * Holds the editable state of one merge template while a dialog is open: a set of chosen key
 * property names, a name and a list of merge options, all seeded from an optional existing
 * template. Each mutator records its change and then fires a named property-change event, so
 * listeners can refresh widgets and button states. createTemplate turns the current state into a
 * new MergeTemplate. If the stored name is blank, it uses a name built from the chosen keys'
 * display names instead.
 */
package pl.edu.agh.cast.ui.merge.template;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.config.MergeKey;
import pl.edu.agh.cast.merge.config.MergeOption;
import pl.edu.agh.cast.merge.template.MergeTemplate;

final class MergeTemplateConfiguration implements IPropertyChangeProvider {

  /**
   * Event names fired by the mutators. Each event carries the affected key name, option name or
   * new template name as its new value, with null as the old value.
   */
  static final String PROPERTY_SET = "Property_Added";
  static final String PROPERTY_REMOVED = "Property_Removed";
  static final String NAME_CHANGED = "Name_Changed";
  static final String OPTION_VALUE_CHANGED = "Option_Value_Changed";

  private final PropertyChangeProviderHelper pcpHelper =
      new PropertyChangeProviderHelper(this);

  private String name = "";

  /**
   * Because this is a set, selecting the same key twice keeps one entry, and the iteration order
   * is not defined.
   */
  private final Set<String> settings = Sets.newHashSet();
  private final List<MergeOption> options = Lists.newArrayList();

  private final Collection<MetaProperty> properties;
  private final String customTypeID;

  /**
   * With a null initialTemplate, the configuration starts with no keys, no options and an empty
   * name.
   */
  MergeTemplateConfiguration(String customTypeID,
      MergeTemplate initialTemplate, Collection<MetaProperty> properties) {
    this.customTypeID = customTypeID;
    this.properties = properties;
    if(initialTemplate!=null){
      for (MergeKey mergeKey : initialTemplate.getKeys()) {
        settings.add(mergeKey.getPropertyName());
      }
      options.addAll(initialTemplate.getOptions());
      name = initialTemplate.getName();
    }
  }

  /**
   * Walks properties in their given order and joins the display names of the selected ones with ",
   * ". For example, selected names a and c with display names Alpha and Gamma give "Alpha, Gamma".
   * Selected names missing from properties are skipped, and an empty selection gives "".
   */
  String resolveTemplateName() {
    StringBuilder builder = new StringBuilder();
    for (MetaProperty property : properties) {
      if (this.settings.contains(property.getName())) {
        builder.append(builder.length() == 0 ? "" : ", ").append(property.getDisplayName());
      }
    }
    return builder.toString();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
    pcpHelper.firePropertyChange(NAME_CHANGED, null, name);
  }

  void setKey(String key) {
    settings.add(key);
    pcpHelper.firePropertyChange(PROPERTY_SET, null, key);
  }

  void removeKey(String key) {
    settings.remove(key);
    pcpHelper.firePropertyChange(PROPERTY_REMOVED, null, key);
  }

  /**
   * Replaces the first option whose name matches with a new MergeOption carrying the value. The
   * break right after the set stops iteration once the list has been changed; no option is ever
   * added here.
   */
  void changeOptionValue(String optionName, Integer value) {
    for (MergeOption option : options) {
      if (option.getName().equals(optionName)) {
        options.set(options.indexOf(option), new MergeOption(optionName, value));
        break;
      }
    }
    pcpHelper.firePropertyChange(OPTION_VALUE_CHANGED, null, optionName);
  }

  /**
   * Returns a read-only view, so later replacements by changeOptionValue show through it.
   */
  public List<MergeOption> getOptions() {
    return Collections.unmodifiableList(options);
  }

  boolean contains(String key) {
    return settings.contains(key);
  }

  public boolean isEmpty() {
    return settings.isEmpty();
  }

  /**
   * Keys are emitted in set order. A blank or whitespace-only name is replaced by the generated
   * one, so "  " with Alpha and Gamma selected becomes "Alpha, Gamma"; any other name is used
   * trimmed.
   */
  MergeTemplate createTemplate() {
    Collection<MergeKey> keys = new ArrayList<>(settings.size());
    for (String entry : settings) {
      keys.add(new MergeKey(entry));
    }
    MergeTemplate template = new MergeTemplate(customTypeID, name.trim().isEmpty() ? resolveTemplateName():name.trim(), keys);
    template.setOptions(options);
    return template;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    pcpHelper.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    pcpHelper.removePropertyChangeListener(l);
  }

}
