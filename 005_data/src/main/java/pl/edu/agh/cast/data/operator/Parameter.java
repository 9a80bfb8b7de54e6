/*
 * Single-value parameter that may be optional; the constructors without the flag default to
 * required.
 */
package pl.edu.agh.cast.data.operator;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;

public class Parameter extends AbstractParameter
{

	private boolean isRequired;

	public Parameter()
	{
	}

	public Parameter(Type type)
	{
		this(type, true);
	}

	public Parameter(Class<? extends Identifiable> clazz)
	{
		this(clazz, true);
	}

	public Parameter(Type type, boolean isRequired)
	{
		super(type);
		this.isRequired = isRequired;
	}

	public Parameter(Class<? extends Identifiable> clazz, boolean isRequired)
	{
		super(clazz);
		this.isRequired = isRequired;
	}

	public void setRequired(boolean required)
	{
		isRequired = required;
	}

	@Value
	public boolean isRequired()
	{
		return isRequired;
	}

	@Override
	boolean validate(Object o)
	{
		// A non-null value passes when its class is the type class or a subtype. Null passes only
		// if the parameter is optional, so new Parameter(t, false).validate(null) is true.
		if (o != null)
		{
			return this.getType().getTypeClass().isAssignableFrom(o.getClass());
		}
		else
		{
			return !this.isRequired();
		}
	}

}
