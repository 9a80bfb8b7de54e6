/*
 * Chooses a coordinate format by trial. It builds one validator per strategy (decimal, DMS, and
 * DMS with decimal seconds) and parses every cleaned token with each one. It returns a validator
 * that parsed the largest number of tokens. Null comes back for empty input or when no token
 * parses in any format. Unlike the list-based template, it never checks the monitor for
 * cancellation.
 */
package pl.edu.agh.cast.importer.parser.autoconf.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.property.validator.CoordinatePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DMSCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DMSDecCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DecimalCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.ICoordinateValidatorStrategy;
import pl.edu.agh.cast.importer.parser.autoconf.AbstractParseAutoConfiguratorListBased;
import pl.edu.agh.cast.importer.parser.autoconf.IParseAutoConfigurator;
import pl.edu.agh.cast.importer.util.Messages;

public class CoordinateParseAutoConfigurator
    implements IParseAutoConfigurator {
  /**
   * All project available coordinate format strategies
   */
  private final ICoordinateValidatorStrategy[] strategies = {
      new DecimalCoordinateValidatorStrategy(),
      new DMSCoordinateValidatorStrategy(),
      new DMSDecCoordinateValidatorStrategy() };

  @Override
  public PropertyValidator apply(final Collection<String> tokens, final IProgressStatusMonitor monitor) {
    List<String> tokenList = AbstractParseAutoConfiguratorListBased.preprocessTokens(tokens);
    if (tokenList.size() == 0) {
      return null;
    }

    monitor.beginTask(Messages.CoordinateParseAutoConfigurator_FindingFormat, -1);

    // f. dla kazdej akceptowanej wspolrzednej format wspolrzednnej ocenia wspolrzedna (czy dla
    // danego formatu wspolrzednej poprawnie parsuje string) i zapisuje wynik - liczbe
    // zparsowanych wspolrzednych

    Map<PropertyValidator, Integer> map = new HashMap<PropertyValidator, Integer>();
    int maxPassed = 0;
    for (PropertyValidator validator : getPropertyValidatorsAllFormats()) {
      int passed = 0;

      for (String token : tokenList) {
        try {
          // A token counts as parsed only when conversion yields a non-null value; a
          // WrongFormatException counts as a failure and is swallowed.
          Object obj = validator.convertFromStringFormat(token);
          if (obj != null) {
            passed++;
          }
        } catch (WrongFormatException ex) {

        }
      }

      // g. zapamietuje rekordy z najwieksza liczba zparsowanych wspolrzednych
      if (passed > maxPassed) {
        maxPassed = passed;
      }
      map.put(validator, passed);
    }

    // Zero here means no token parsed under any format.
    if (maxPassed == 0) {

      monitor.done();

      // i. Jesli nie udalo sie przeparsowac zadnych wspolrzednych
      return null;
    }

    // h. z kolekcji zapamietanych wartosci odfiltrowuje te, ktore maja mniejsza liczbe
    // zparsowanych wspolrzednych
    Set<PropertyValidator> toRemoveSet = new HashSet<PropertyValidator>();
    // Drops every validator below the best count, so counts of decimal 5, DMS 5 and DMS-decimal 2
    // leave two tied entries.
    for (PropertyValidator key : map.keySet()) {
      if (map.get(key) < maxPassed) {
        toRemoveSet.add(key);
      }
    }

    for (PropertyValidator toRemove : toRemoveSet) {
      map.remove(toRemove);
    }

    PropertyValidator validator = null;
    // Always true at this point, because at least one validator reached maxPassed.
    if (map.keySet().size() > 0) {
      // With a tie, the pick follows the HashMap's iteration order, not the order of strategies.
      validator = map.keySet().iterator().next();
    }

    monitor.done();

    return validator;
  }

  /**
   * Builds a new CoordinatePropertyValidator for each strategy on every call, in array order;
   * being protected, it lets a subclass change the candidate set.
   */
  protected PropertyValidator[] getPropertyValidatorsAllFormats() {
    List<PropertyValidator> validators = new ArrayList<PropertyValidator>();

    for (ICoordinateValidatorStrategy strategy : strategies) {
      CoordinatePropertyValidator validator = new CoordinatePropertyValidator();
      validator.setValidatorStrategy(strategy);

      validators.add(validator);
    }

    return validators.toArray(new PropertyValidator[0]);
  }
}
