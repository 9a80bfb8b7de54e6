package pl.edu.agh.cast.importer.parser.autoconf.impl;

import java.util.Collection;
import java.util.List;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.property.validator.DistancePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.DistanceUnit;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.importer.parser.autoconf.AbstractParseAutoConfiguratorListBased;
import pl.edu.agh.cast.importer.parser.autoconf.IParseAutoConfigurator;
import pl.edu.agh.cast.importer.util.Messages;

/**
 * Auto-konfiguracja dla PropertyType.DISTANCE.
 * 
 */
public class DistanceParseAutoConfigurator
    implements IParseAutoConfigurator {

  /**
   * Parsed values below this count toward choosing kilometres.
   */
  public static final int BORDER_VALUE = 30;

  @Override
  public PropertyValidator apply(final Collection<String> tokens, final IProgressStatusMonitor monitor) {
    List<String> tokenList = AbstractParseAutoConfiguratorListBased.preprocessTokens(tokens);
    if (tokenList.size() == 0) {
      return null;
    }

    monitor.beginTask(Messages.DistanceParseAutoConfigurator_FindingUnit, -1);

    // a. jesli string limitu ma postac liczbowa - deleguje rozpoznanie jednostki do algorytmu
    // DISTANCE

    DistancePropertyValidator validator = new DistancePropertyValidator();

    // c. jesli ponad 60% z nich zawiera wartosci mniejsze niz 30 - ustawiam kilometry. W
    // przeciwnym razie zostaje jednostka domyslna.
    int lessThan = 0;
    int moreThan = 0;

    for (String token : tokenList) {
      try {
        Object obj = validator.convertFromStringFormat(token);
        if (obj != null) {
          // The cast relies on the distance validator converting to an Integer.
          Integer intVal = (Integer) obj;

          if (intVal.intValue() < BORDER_VALUE) {
            ++lessThan;
          } else {
            ++moreThan;
          }
        }
      } catch (WrongFormatException ex) {
        // b. dla kazdego ze stringow probuje dokonac parsowania rozpoznanym juz algorytmem
      }
    }

    // Null when no token parsed as a distance.
    if (lessThan + moreThan == 0) {
      monitor.done();
      return null;
    }

    // Share of parsed values below BORDER_VALUE. For example, 7 of 10 gives 0.7, which selects KM;
    // exactly 6 of 10 (0.60) keeps the default unit.
    double percent = ((double) lessThan) / (moreThan + lessThan);
    if (percent > 0.60) {
      validator.setUnit(DistanceUnit.KM);
    }

    monitor.done();

    return validator;
  }
}
