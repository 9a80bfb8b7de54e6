/*
 * Parameter that accepts a collection whose size satisfies a Quantity and whose elements all match
 * the parameter's type class.
 */
package pl.edu.agh.cast.data.operator;

import java.util.Collection;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;

public class ListParameter extends AbstractParameter
{
	private Quantity quantity;

	public ListParameter()
	{}

	/**
	 * Calls super first, so a null type is rejected before the quantity check.
	 */
	public ListParameter(Type type, Quantity quantity)
	{
		super(type);

		if (quantity == null)
		{
			throw new IllegalArgumentException();
		}

		this.quantity = quantity;
	}

	public ListParameter(Class<? extends Identifiable> clazz, Quantity quantity)
	{
		super(clazz);

		if (quantity == null)
		{
			throw new IllegalArgumentException();
		}

		this.quantity = quantity;
	}

	@Value
	public Quantity getQuantity()
	{
		return quantity;
	}

	public void setQuantity(final Quantity quantity)
	{
		this.quantity = quantity;
	}

	@Override
	boolean validate(Object o)
	{
		// Non-collection values, including null, fail at once. Next the size goes to
		// Quantity.validate, then each element's class is checked against the type class, so an
		// empty collection passes whenever size zero is accepted.
		if (!(o instanceof Collection<?>))
		{
			return false;
		}

		Collection<?> c = (Collection<?>) o;
		if (!this.getQuantity().validate(c.size()))
		{
			return false;
		}

		for (Object entity : c)
		{
			if (!this.getType().getTypeClass().isAssignableFrom(entity.getClass()))
			{
				return false;
			}
		}

		return true;
	}
}
