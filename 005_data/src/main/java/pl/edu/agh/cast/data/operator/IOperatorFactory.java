/*
 * Factories create operators and supply their specification and an argument writer.
 */
package pl.edu.agh.cast.data.operator;

public interface IOperatorFactory
{
	IOperator create();

	OperatorSpecification getSpecification();

	IOpArgsWriter createArgsWriter();
}
