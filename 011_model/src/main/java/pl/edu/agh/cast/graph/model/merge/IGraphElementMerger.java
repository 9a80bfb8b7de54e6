package pl.edu.agh.cast.graph.model.merge;

import pl.edu.agh.cast.data.model.merge.ct.AbstractMergeReport;

/**
 * Interfejs, który powinny implementować wszystkie gałęzie scalania (gałąź = wyspecjalizowana klasa dla scalania jednego
 * aspektu elementu grafu).
 * 
 * 
 */
public interface IGraphElementMerger {

	/**
	 * Metoda wykonująca próbę scalania danego elementu grafu.
	 */
	void tryMerge();

	/**
	 * @return zwraca informację czy dany element jest w konflikcie
	 */
	boolean isConflicted();

	/**
	 * @return raport ze scalania
	 */
	AbstractMergeReport getMergeReport();
}
