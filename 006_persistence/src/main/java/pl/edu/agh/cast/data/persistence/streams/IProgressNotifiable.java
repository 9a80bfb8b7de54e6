package pl.edu.agh.cast.data.persistence.streams;

/**
 * Umożliwia śledzenie postępu odczytu lub zapisu zbioru danych.
 *
 */
public interface IProgressNotifiable {

    /**
     * Wywoływane zawsze, gdy zmienia się stan przetwarzania danych. Posługuje się kluczami komunikatów z
     * <tt>pl.edu.agh.cast.data.persistence.utils.Messages</tt>.
     */
    void progressChanged(String taskName, int totalWorkDone, int totalWork);

    /**
     * Informuje o tym czy zadanie zostało zatrzymane
     *
     * @return <tt>true</tt> jeśli zadanie zostało zatrzymane, <tt>false</tt> w przeciwnym wypadku
     */
    public boolean isCancelled();

    /**
     * Wywoływane po przetworzeniu całego zbioru danych
     */
    public void done();
}
