package pl.edu.agh.cast.importer.parser.autoconf;

import java.util.Collection;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

/**
 * Interfejs auto-konfigurowalnego parsera.
 */
public interface IParseAutoConfigurator {
  /**
   * Zwraca skonfigurowany walidator lub {@code null}, gdy auto-konfiguracja nie powiodła się.
   * 
   * @param tokens kolekcja tokenów
   * @return walidator lub {@code null}
   */
  public abstract PropertyValidator apply(
      Collection<String> tokens, IProgressStatusMonitor monitor);
}
