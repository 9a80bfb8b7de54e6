/*
 * Records an argument as a pair of ids: its own, generated by the value constructor, and the
 * referenced argumentId.
 */
package pl.edu.agh.cast.data.model.workflow;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.util.UUID;

public class Argument {
	private UUID id;
	private UUID argumentId;
	
	/**
	 * Leaves both ids null until the setters fill them.
	 */
	public Argument() {}
	
	public Argument(UUID argumentId) {
		this.id = UUID.randomUUID();
		this.argumentId = argumentId; 
	}
	
	public void setId(UUID id) {
		this.id = id;
	}

	@Id
	@Value
	public UUID getId() {
		return id;
	}
	
	@Value
	public UUID getArgumentId() {
		return argumentId;
	}
	public void setArgumentId(UUID argumentId) {
		this.argumentId = argumentId;
	}
	
	
}
