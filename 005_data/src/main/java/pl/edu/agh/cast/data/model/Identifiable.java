package pl.edu.agh.cast.data.model;

import java.io.Serializable;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.util.UUID;

/**
 * Identifiable interface represents object that is identifiable by its UUID,
 * same as database object id.
 * 
 * 
 */
@ModelType
public interface Identifiable extends Serializable {

	/**
	 * Returns ID (same as database ID) of object implementing Identifiable
	 * interface.
	 * 
	 * @return entity id
	 */
	@Id
	@Value
	UUID getId();

	/**
	 * Returns type of the Identifiable
	 * 
	 */
	Type getType();
}
