/*
 * Command with no customised hooks, which OperatorCommandRegistry falls back to for operators that
 * have no registered command.
 */
package pl.edu.agh.cast.ui.operator.command;

import pl.edu.agh.cast.data.operator.IOperator;
import pl.edu.agh.cast.data.operator.IOperatorFactory;

final class DefaultOperatorCommand extends AbstractOperatorCommand<IOperator> {

	DefaultOperatorCommand( IOperatorFactory factory ) {
		super(factory);
	}
	
}
