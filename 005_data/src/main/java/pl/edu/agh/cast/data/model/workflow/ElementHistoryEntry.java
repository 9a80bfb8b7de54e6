/*
 * Records one history step for an element: which element, the Operation applied and its Argument,
 * plus the ids of predecessor entries. The value constructor assigns a fresh random id and an
 * empty, mutable predecessor list. The no-argument constructor leaves every field null, so the
 * setters must fill them before use. Operation and Argument are exposed as references, and the ids
 * and predecessor list as values.
 */
package pl.edu.agh.cast.data.model.workflow;

import java.util.ArrayList;
import java.util.Collection;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Reference;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.util.UUID;

public class ElementHistoryEntry
{
	private UUID id;
	private UUID elementId;
	private Operation operation;
	private Argument argument;
	private Collection<UUID> predecessors;

	/**
	 * Leaves predecessors null, unlike the other constructor.
	 */
	public ElementHistoryEntry()
	{}
	
	public ElementHistoryEntry(UUID elementId, Operation operation, Argument argument)
	{
		this.id = UUID.randomUUID();
		this.elementId = elementId;
		this.operation = operation;
		this.argument = argument;
		this.predecessors = new ArrayList<UUID>();
	}
	
	@Id
	@Value
	public UUID getId()
	{
		return id;
	}
	
	public void setId(UUID id)
	{
		this.id = id;
	}
	
	//TODO: Add index annotation for operation.id
	@Reference
	public Operation getOperation()
	{
		return operation;
	}
	
	public void setOperation(Operation operation)
	{
		this.operation = operation;
	}
	
	@Value
	public UUID getElementId()
	{
		return elementId;
	}
	
	public void setElementId(UUID elementId)
	{
		this.elementId = elementId;
	}
	
	@Reference
	public Argument getArgument()
	{
		return argument;
	}
	
	public void setArgument(Argument argument)
	{
		this.argument = argument;
	}
	
	@Value
	public Collection<UUID> getPredecessors()
	{
		// Returns the stored list itself, so ids added to it land in this entry.
		return predecessors;
	}
	
	public void setPredecessors(Collection<UUID> predecessors)
	{
		this.predecessors = predecessors;
	}
}
