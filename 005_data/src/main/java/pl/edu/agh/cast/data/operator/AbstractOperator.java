/*
 * Base for operators that take their arguments as an IOpArgsWriter and return an OperationResult.
 * perform converts the writer to a reader and passes it, with the monitor, to the subclass's
 * doPerform. It then logs the outcome at debug level and returns the result unchanged. The
 * specification is fixed at construction and supplies the output parameters for
 * createResultWriter; configuration is off by default.
 */
package pl.edu.agh.cast.data.operator;

import java.util.Collection;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;

public abstract class AbstractOperator implements IOperator
{
	private static Logger log = Logger.getLogger(AbstractOperator.class);

	private final OperatorSpecification specification;

	protected AbstractOperator(final OperatorSpecification specification)
	{
		// Rejects null because perform's logging and createResultWriter both read from the
		// specification.
		if (specification == null)
		{
			throw new IllegalArgumentException("Operator specification cannot be null");
		}

		this.specification = specification;
	}

	public final OperationResult perform(final IOpArgsWriter args, final IProgressStatusMonitor monitor)
			throws OperatorException
	{
		final IOpArgsReader argsReader = OperatorUtil.asArgsReader(args);
		if (log.isDebugEnabled())
		{
			log.debug(String.format("Performing %s operator on arguments: %s", specification.getUniqueName(),
					argsReader.toString()));
		}
		OperationResult result = doPerform(argsReader, monitor);
		// Any status other than SUCCEEDED is logged as a cancellation; the only other status is
		// CANCELLED.
		if (log.isDebugEnabled())
		{
			if (result.getStatus().equals(OperationResult.Status.SUCCEEDED))
			{
				log.debug(String.format("Operator %s has performed successfuly with the following result: %s",
						specification.getUniqueName(), result.getResultReader().toString()));
			}
			else
			{
				log.debug(String.format("Operator %s has been canceled", specification.getUniqueName()));
			}
		}
		return result;
	}

	public final OperatorSpecification getSpecification()
	{
		return specification;
	}

	protected IOpResultWriter createResultWriter()
	{
		// Builds a new ValueList over the specification's output parameters, for subclasses to
		// fill and pass to OperationResult.create.
		return new ValueList(specification.getOutputParameters());
	}

	/**
	 * @return true if the operator asks for settings (see configure) before it runs; false here
	 */
	public boolean isConfigurable()
	{
		return false;
	}

	/**
	 * Lets a configurable operator take its settings for the given input.
	 *
	 * @return false if the run is declined; true here
	 */
	public boolean configure(final Collection<? extends IDataSet<? extends IElement>> input)
	{
		return true;
	}

	protected abstract OperationResult doPerform(final IOpArgsReader args, IProgressStatusMonitor monitor)
			throws OperatorException;
}
