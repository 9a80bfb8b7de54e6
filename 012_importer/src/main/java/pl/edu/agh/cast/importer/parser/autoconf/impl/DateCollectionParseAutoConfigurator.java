/*
 * Detects a date format exactly as its parent does, then carries the recognized pattern into a
 * DateCollectionPropertyValidator using the same default locale. A null result from the parent (no
 * format found, or cancellation) is passed straight through.
 */
package pl.edu.agh.cast.importer.parser.autoconf.impl;

import java.util.Collection;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.property.validator.DateCollectionPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.DatePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

/**
 * Silnik auto-konfiguracji kolekcji dat.
 * 
 */
public final class DateCollectionParseAutoConfigurator extends DateParseAutoConfigurator {
  @Override
  public PropertyValidator apply(final Collection<String> tokens, final IProgressStatusMonitor monitor) {
    // The cast holds because the parent's apply returns either null or a DatePropertyValidator.
    DatePropertyValidator dateValidator = (DatePropertyValidator) super.apply(tokens, monitor);
    if (dateValidator == null) {
      return null;
    }

    DateCollectionPropertyValidator validator = new DateCollectionPropertyValidator();
    validator.setPattern(dateValidator.getPattern(), DEFAULT_LOCALE);

    return validator;
  }
}
