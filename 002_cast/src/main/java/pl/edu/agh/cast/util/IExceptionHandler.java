package pl.edu.agh.cast.util;

/**
 * Handler obsługi błędów.
 */
public interface IExceptionHandler {
    /**
     * Obsługa błędu.
     * 
     * @param e
     *            błąd, który ma być obsłużony.
     */
    void handleException(Exception e);
}
