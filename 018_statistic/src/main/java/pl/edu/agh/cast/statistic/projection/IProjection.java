package pl.edu.agh.cast.statistic.projection;

/**
 * Interfejs projekcji wykorzystywanej podczas generowania zbioru statystyk.
 * Obiekt projekcji opisuje wlasciwosc, ktora tworzona jest w wynikowym elemencie statystyk na podstawie cechy przekazywanej do obiektu projekcji.
 *
 */
public interface IProjection {

	/**
	 * Zwraca nazwe wlasciwosci, ktora dla danej projekcji tworzona jest w elemencie statystyki.
	 * @return Nazwa wlasciwosci statystyki
	 */
	public String getStatisticsPropertyName();
}
