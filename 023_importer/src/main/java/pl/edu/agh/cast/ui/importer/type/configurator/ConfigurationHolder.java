package pl.edu.agh.cast.ui.importer.type.configurator;

import java.util.Objects;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;

/**
 * Class used to store current state for dialogs to restore.
 */
public class ConfigurationHolder {

  /** Pattern to store. */
  private final String pattern;

  /** Splitter setting to store. */
  private final IValueSplitter splitter;

  /** Validator with state. */
  private PropertyValidator validator;

  /**
   * Content provider reflecting current history of preview execution.
   */
  private final TableContentProvider contentProvider;

  /**
   * Constructs an instance of ConfigurationHolder.
   * 
   * @param pattern
   *          Pattern setting to store.
   * @param splitter
   *          Splitter to store.
   * @param validator
   *          Property validator to store.
   * @param contentProvider
   *          Content provider to store.
   */
  public ConfigurationHolder(final String pattern, final IValueSplitter splitter,
      final PropertyValidator validator, final TableContentProvider contentProvider) {
    // Pattern, validator and content provider must not be null; the splitter may be null.
    this.pattern = Objects.requireNonNull(pattern);
    this.splitter = splitter;
    this.validator = Objects.requireNonNull(validator);
    this.contentProvider = Objects.requireNonNull(contentProvider);

  }

  /**
   * Set a new validator represented by this configuration.
   * 
   * @param validator The new validator.
   */
  public void setValidator(final PropertyValidator validator) {
    // The validator takes part in equals and hashCode, so after this call a holder stored as a
    // hash key can no longer be found.
    this.validator = validator;
  }

  public final TableContentProvider getContentProvider() {
    return contentProvider;
  }

  public final String getPattern() {
    return pattern;
  }

  public final IValueSplitter getSplitter() {
    return splitter;
  }

  public final PropertyValidator getValidator() {
    return validator;
  }

  @Override
  public int hashCode() {
    // The content provider is left out here and in equals, so holders that differ only in it are
    // equal; both methods must use the same three fields.
    return new HashCodeBuilder().append(pattern).append(splitter)
        .append(validator).toHashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof ConfigurationHolder) {
      final ConfigurationHolder second = (ConfigurationHolder) obj;
      if (Objects.equals(second.pattern, pattern)
          && Objects.equals(second.splitter, splitter)
          && Objects.equals(second.validator, validator)) {
        return true;
      }
      return false;
    }
    return false;
  }
}
