/*
 * Describes an operator: identity and text fields plus its input and output parameter collections.
 * Each value constructor rejects a null collection, a null element or a null single parameter with
 * IllegalArgumentException. It then stores read-only views: unmodifiable wrappers over caller
 * collections, singletons for single parameters, and an empty list when there are no inputs. The
 * no-argument constructor leaves the fields null, and the setters store collections as passed,
 * without wrapping or checks. Unary operators depend on both collections holding exactly one
 * Parameter.
 */
package pl.edu.agh.cast.data.operator;

import java.util.Collection;
import java.util.Collections;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.ReferenceList;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.util.UUID;

public final class OperatorSpecification
{
	private UUID id;
	private String uniqueName;
	private String label;
	private String description;
	private String version;
	private Collection<AbstractParameter> inputParameters;
	private Collection<AbstractParameter> outputParameters;

	public OperatorSpecification()
	{}

	public OperatorSpecification(Collection<AbstractParameter> inputParameters, AbstractParameter outputParameter)
	{
		checkParameterList(inputParameters);
		if (outputParameter == null)
		{
			throw new IllegalArgumentException();
		}

		// Wraps rather than copies, so later changes to the caller's collection still show through
		// this view.
		this.inputParameters = Collections.unmodifiableCollection(inputParameters);
		// A single output always gives an output collection of size one.
		this.outputParameters = Collections.singleton(outputParameter);
	}

	public OperatorSpecification(AbstractParameter outputParameter)
	{
		if (outputParameter == null)
		{
			throw new IllegalArgumentException();
		}

		// No inputs gives an empty immutable list, so consumers see size zero rather than null.
		this.inputParameters = Collections.emptyList();
		this.outputParameters = Collections.singleton(outputParameter);
	}

	public OperatorSpecification(AbstractParameter inputParameter, AbstractParameter outputParameter)
	{
		if (inputParameter == null || outputParameter == null)
		{
			throw new IllegalArgumentException();
		}

		this.inputParameters = Collections.<AbstractParameter> singleton(inputParameter);
		this.outputParameters = Collections.<AbstractParameter> singleton(outputParameter);
	}

	public OperatorSpecification(Collection<AbstractParameter> inputParameters, Collection<AbstractParameter> outputParameters)
	{
		checkParameterList(inputParameters);
		checkParameterList(outputParameters);

		this.inputParameters = Collections.unmodifiableCollection(inputParameters);
		this.outputParameters = Collections.unmodifiableCollection(outputParameters);
	}

	@Id
	@Value
	public UUID getId()
	{
		return id;
	}

	public void setId(UUID id)
	{
		// Same rule as AbstractParameter.setId: the first value or a repeat of it is accepted, and
		// any different value, including null, throws.
		if (this.id != null && !this.id.equals(id))
		{
			throw new IllegalArgumentException("Id can be set only once.");
		}
		this.id = id;
	}

	@ReferenceList
	public Collection<AbstractParameter> getInputParameters()
	{
		return inputParameters;
	}

	public void setInputParameters(Collection<AbstractParameter> inputParameters)
	{
		this.inputParameters = inputParameters;
	}

	@ReferenceList
	public Collection<AbstractParameter> getOutputParameters()
	{
		return outputParameters;
	}

	public void setOutputParameters(Collection<AbstractParameter> outputParameters)
	{
		this.outputParameters = outputParameters;
	}

	@Value
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Value
	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	@Value
	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	@Value
	public String getUniqueName()
	{
		return uniqueName;
	}

	public void setUniqueName(String uniqueName)
	{
		this.uniqueName = uniqueName;
	}

	/**
	 * Example: a list of [p, null] passes the first check and throws on the second element, while
	 * an empty list passes.
	 */
	private void checkParameterList(Collection<AbstractParameter> parameters)
	{
		if (parameters == null)
		{
			throw new IllegalArgumentException();
		}

		for (AbstractParameter parameter : parameters)
		{
			if (parameter == null)
			{
				throw new IllegalArgumentException();
			}
		}
	}
}
