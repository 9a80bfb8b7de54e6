/*
 * Base for operator factories: holds a non-null specification and builds argument writers from its
 * input parameters, while subclasses supply create.
 */
package pl.edu.agh.cast.data.operator;

public abstract class AbstractOperatorFactory implements IOperatorFactory
{
	private final OperatorSpecification specification;

	protected AbstractOperatorFactory(final OperatorSpecification specification)
	{
		if (specification == null)
		{
			throw new IllegalArgumentException("Operator specification cannot be null");
		}

		this.specification = specification;
	}

	public final IOpArgsWriter createArgsWriter()
	{
		// Returns a fresh ValueList on each call.
		return new ValueList(specification.getInputParameters());
	}

	public final OperatorSpecification getSpecification()
	{
		return specification;
	}
}
