/*
 * Describes one run of an operator: its specification, a comment, a creation time, and the input
 * and output substitutions that bind parameters to arguments. The constructors chain. The
 * single-input form calls the output form, which calls the specification-only form for a random
 * id, so each substitution built there points back at this operation. The collection-taking
 * constructor adopts the given collections and sets each substitution's operation to this one. The
 * no-argument constructor leaves id and specification null but still creates empty lists and the
 * current date.
 */
package pl.edu.agh.cast.data.model.workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Reference;
import pl.edu.agh.cast.data.model.metadata.annotations.ReferenceList;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.util.UUID;

public class Operation
{
	private UUID id;
	/**
	 * Set when the object is constructed, including by the no-argument constructor;
	 * setExecutionDate overrides it.
	 */
	private Date executionDate = new Date();
	private String comment;
	private OperatorSpecification operatorSpecification;
	private Collection<Substitution> inputSubstitutions = new ArrayList<Substitution>();
	private Collection<Substitution> outputSubstitutions = new ArrayList<Substitution>();
	
	public Operation()
	{}
	
	public Operation(final OperatorSpecification operatorSpecification)
	{
		this.id = UUID.randomUUID();
		this.operatorSpecification = operatorSpecification;
	}
	
	public Operation(final OperatorSpecification operatorSpecification, final AbstractParameter outputParameter, final UUID outputArgumentId)
	{
		this(operatorSpecification);
		// Each call wraps the given id in a new Argument, which gets its own random id.
		final Argument outputArgument = new Argument(outputArgumentId);
		final Substitution outputSubst = new Substitution(outputParameter, outputArgument, this);
		this.outputSubstitutions.add(outputSubst);
	}
	
	public Operation(final OperatorSpecification operatorSpecification, final AbstractParameter inputParameter, final UUID inputArgumentId,
			final AbstractParameter outputParameter, final UUID outputArgumentId)
	{
		// Runs the output setup first, so outputSubstitutions already holds one entry before the
		// input entry is added.
		this(operatorSpecification, outputParameter, outputArgumentId);
		final Argument inputArgument = new Argument(inputArgumentId);
		final Substitution inputSubst = new Substitution(inputParameter, inputArgument, this);
		this.inputSubstitutions.add(inputSubst);
	}
	
	public Operation(final OperatorSpecification operatorSpecification, final Collection<Substitution> inputSubstitutions, final Collection<Substitution> outputSubstitutions)
	{
		this(operatorSpecification);
		// Replaces the default empty lists with the caller's own collections, so later changes
		// through either reference affect both.
		this.inputSubstitutions = inputSubstitutions;
		this.outputSubstitutions = outputSubstitutions;
		// Rebinding every substitution keeps getOperation consistent with this operation, even for
		// substitutions built with another operation or none.
		for (Substitution subst : inputSubstitutions)
		{
			subst.setOperation(this);
		}
		for (Substitution subst : outputSubstitutions)
		{
			subst.setOperation(this);
		}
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
	
	//TODO: Add index annotation for operatorSpecification.id
	@Reference
	public OperatorSpecification getOperatorSpecification()
	{
		return operatorSpecification;
	}
	
	public void setOperatorSpecification(OperatorSpecification operatorSpecification)
	{
		this.operatorSpecification = operatorSpecification;
	}
	
	@ReferenceList
	public Collection<Substitution> getInputSubstitutions()
	{
		return inputSubstitutions;
	}
	
	public void setInputSubstitutions(Collection<Substitution> inputSubstitutions)
	{
		this.inputSubstitutions = inputSubstitutions;
	}
	
	@ReferenceList
	public Collection<Substitution> getOutputSubstitutions()
	{
		return outputSubstitutions;
	}
	
	public void setOutputSubstitutions(Collection<Substitution> outputSubstitution)
	{
		this.outputSubstitutions = outputSubstitution;
	}
	
	public void setExecutionDate(Date executionDate)
	{
		this.executionDate = executionDate;
	}
	
	@Value
	public Date getExecutionDate()
	{
		return executionDate;
	}
	
	public void setComment(String comment)
	{
		this.comment = comment;
	}
	
	@Value
	public String getComment()
	{
		return comment;
	}
}
