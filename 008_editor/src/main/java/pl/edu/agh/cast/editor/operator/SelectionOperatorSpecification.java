/*
 * Factory for SelectionOperator. One shared specification declares a single IDataSet input and an
 * IDataSet output, and create passes it to each new operator. That operator filters nothing until
 * it is given elements through setConfiguration.
 */
package pl.edu.agh.cast.editor.operator;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.operator.AbstractOperatorFactory;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.data.operator.Parameter;

public class SelectionOperatorSpecification extends AbstractOperatorFactory {
	private static final OperatorSpecification SPECIFICATION = new OperatorSpecification(new Parameter(IDataSet.class),
			new Parameter(IDataSet.class));

	public SelectionOperatorSpecification() {
		super(SPECIFICATION);
	}

	@Override
	public SelectionOperator create() {
		return new SelectionOperator(SPECIFICATION);
	}

}
