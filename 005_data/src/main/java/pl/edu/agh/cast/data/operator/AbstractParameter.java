/*
 * Base for operator parameters: a Type plus a name, a description and a persisted id, with each
 * subclass deciding in validate whether a value fits. The typed constructors reject null, and the
 * class-based one converts through Type.fromClass. The no-argument constructor leaves every field
 * null.
 */
package pl.edu.agh.cast.data.operator;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.util.UUID;

public abstract class AbstractParameter
{
	private UUID id;
	private Type type;
	private String name;
	private String description;

	public AbstractParameter()
	{}

	public AbstractParameter(Type type)
	{
		if (type == null)
		{
			throw new IllegalArgumentException();
		}

		this.type = type;
	}

	public AbstractParameter(Class<? extends Identifiable> clazz)
	{
		if (clazz == null)
		{
			throw new IllegalArgumentException();
		}

		this.type = Type.fromClass(clazz);
	}

	@Id
	@Value
	public UUID getId()
	{
		return id;
	}

	public void setId(final UUID id)
	{
		// Allows the first assignment and any repeat of the same id: setting X then X passes, but
		// X then Y throws. Setting null over an existing id also throws.
		if (this.id != null && !this.id.equals(id))
		{
			throw new IllegalArgumentException("Id can be set once only.");
		}
		this.id = id;
	}

	@Value
	public Type getType()
	{
		return type;
	}

	public void setType(final Type type)
	{
		this.type = type;
	}

	@Value
	public String getDescription()
	{
		return description;
	}

	public void setDescription(final String description)
	{
		this.description = description;
	}

	@Value
	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	abstract boolean validate(Object o);
}
