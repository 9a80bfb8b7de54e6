/*
 * Operators expose a specification and run on written arguments with a progress monitor.
 */
package pl.edu.agh.cast.data.operator;

import pl.edu.agh.cast.common.IProgressStatusMonitor;

public interface IOperator
{
	OperatorSpecification getSpecification();

	OperationResult perform(IOpArgsWriter args, IProgressStatusMonitor monitor) throws OperatorException;
}
