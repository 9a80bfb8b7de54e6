/*
 * Contract for running an operator over input data sets. In AbstractOperatorCommand, execute may
 * also name and save the result, while executeWithoutSave only runs the operator; both return the
 * result or null.
 */
package pl.edu.agh.cast.ui.operator.command;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration;

public interface IOperatorCommand {

	IDataSet<? extends IElement> execute(
			Collection<? extends IDataSet<? extends IElement>> input,
			final OperatorRunConfiguration runConfig);

	IDataSet<? extends IElement> executeWithoutSave(
			Collection<? extends IDataSet<? extends IElement>> input,
			OperatorRunConfiguration runLastConfig);

}
