/*
 * Binds one operator parameter to an Argument within an Operation. Both value constructors assign
 * a random id, and the three-argument one also sets the back reference. For substitutions without
 * that reference, Operation's collection constructor fills it through setOperation. The
 * no-argument constructor leaves every field null for the setters to fill.
 */
package pl.edu.agh.cast.data.model.workflow;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Reference;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.util.UUID;

public class Substitution {
	private UUID id;
	private AbstractParameter parameter;
	private Argument argument;
	private Operation operation;
	
	public Substitution()
	{
	}
	
	/**
	 * Leaves operation null until setOperation is called.
	 */
	public Substitution(AbstractParameter parameter, Argument argument)
	{
		this.id = UUID.randomUUID();
		this.parameter = parameter;
		this.argument = argument;
	}
	
	public Substitution(AbstractParameter parameter, Argument argument, Operation operation)
	{
		this(parameter, argument);
		this.operation = operation;
	}
	
	public void setParameter(AbstractParameter parameter) {
		this.parameter = parameter;
	}

	@Reference
	public AbstractParameter getParameter() {
		return parameter;
	}
	
	public void setArgument(Argument argument) {
		this.argument = argument;
	}

	
	//TODO: add index annotation for argument.id
	@Reference
	public Argument getArgument() {
		return argument;
	}
	
	public void setOperation(Operation operation)
	{
		this.operation = operation;
	}
	
	//TODO: add index annotation for operation.id
	@Reference
	public Operation getOperation()
	{
		// Returns null for a substitution built with the two-argument or no-argument constructor
		// until setOperation is called.
		return this.operation;
	}
	
	public void setId(UUID id){
		this.id = id;
	}
	
	@Id
	@Value
	public UUID getId(){
		return id;
	}
}
