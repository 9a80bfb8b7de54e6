package pl.edu.agh.cast.data.model.copier;

import pl.edu.agh.cast.data.model.Type;

/**
 * Interface for classes dealing with paste strategies.
 * 
 * Used to insert elements into a data set.
 */
public interface IElementPasteStrategy extends IPasteStrategy {

	/**
	 * @return Type of the data set which can be pasted using the receiver.
	 */
	Type getSourceDataSetType();

}
