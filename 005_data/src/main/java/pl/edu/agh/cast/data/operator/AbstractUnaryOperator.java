/*
 * Base for operators with exactly one input and one output, each a single Parameter rather than a
 * ListParameter. perform takes the first argument from the reader and hands it to the subclass's
 * doPerform. A non-null return is wrapped as a SUCCEEDED result built against the specification,
 * and a null return becomes CANCELLED with no reader.
 */
package pl.edu.agh.cast.data.operator;

import pl.edu.agh.cast.common.IProgressStatusMonitor;

public abstract class AbstractUnaryOperator<TIn, TOut> implements IOperator
{

	private final OperatorSpecification specification;

	protected AbstractUnaryOperator(final OperatorSpecification specification)
	{
		if (specification == null)
		{
			throw new IllegalArgumentException("Operator specification cannot be null");
		}

		// Both parameter collections must have size one and hold a Parameter instance; otherwise
		// the specification is refused.
		if (specification.getInputParameters().size() != 1 || specification.getOutputParameters().size() != 1
				|| !(specification.getInputParameters().iterator().next() instanceof Parameter)
				|| !(specification.getOutputParameters().iterator().next() instanceof Parameter))
		{
			throw new IllegalArgumentException("Specification does not describe unary operator");
		}

		this.specification = specification;
	}

	@SuppressWarnings("unchecked")
	public final OperationResult perform(final IOpArgsWriter args, final IProgressStatusMonitor monitor)
			throws OperatorException
	{
		final IOpArgsReader argsReader = OperatorUtil.asArgsReader(args);

		final TOut result = doPerform((TIn) argsReader.pollArg(Object.class), monitor);

		IOpResultReader resultReader = null;
		if (result != null)
		{
			resultReader = OperatorUtil.asResultReader(result, specification);
		}

		// A null return from doPerform therefore signals cancellation.
		return OperationResult.create(resultReader, result == null ? OperationResult.Status.CANCELLED
				: OperationResult.Status.SUCCEEDED);
	}

	public final OperatorSpecification getSpecification()
	{
		return specification;
	}

	protected abstract TOut doPerform(final TIn arg, final IProgressStatusMonitor monitor) throws OperatorException;
}
