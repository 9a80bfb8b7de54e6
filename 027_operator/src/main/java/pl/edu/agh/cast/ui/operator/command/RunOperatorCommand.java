/*
 * Handler behind each operator menu item. It collects the selected data set descriptors and reads
 * the operator name and category id that the menu item was built with. It then builds a run
 * configuration for that single category and hands all three to OperatorExecutor.
 */
package pl.edu.agh.cast.ui.operator.command;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.ui.navigator.command.AbstractUiNavigatorCommand;
import pl.edu.agh.cast.ui.operator.OperatorExecutor;
import pl.edu.agh.cast.ui.operator.category.OperatorCategory;
import pl.edu.agh.cast.ui.operator.category.OperatorCategoryRegistry;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfigurationFactory;

public class RunOperatorCommand extends AbstractUiNavigatorCommand {

	/**
	 * OperatorsCommandFactory builds its menu items against this command id.
	 */
	public static final String ID = "pl.edu.agh.cast.ui.operator.runoperator";
	
	public static final String OPERATOR_REFERENCE_PARAMETER = "pl.edu.agh.cast.ui.operator.reference";
	
	public static final String OPERATOR_CATEGORY_PARAMETER = "pl.edu.agh.cast.ui.operator.category";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		List<DataSetDescriptor> dataSetDescriptors = getSelectedDataSetDescriptors(event);
		
		// Holds the specification's unique name, which is passed to the executor as the operator
		// id.
		String operatorId = event.getParameter(OPERATOR_REFERENCE_PARAMETER);
		
		String categoryId = event.getParameter(OPERATOR_CATEGORY_PARAMETER);
		
		// An id that no category carries yields null, which is then wrapped in the singleton list.
		OperatorCategory category = OperatorCategoryRegistry.getInstance().getCategory(categoryId);
		
		OperatorRunConfiguration runConfiguration = OperatorRunConfigurationFactory.getInstance().getRunConfiguration(
						Collections.singletonList(category));
		
		OperatorExecutor.getInstance().execute(operatorId, runConfiguration, dataSetDescriptors);
		
		return null;
	}

}
