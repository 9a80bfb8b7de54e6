/*
 * Handler that runs one operator named by a command parameter. It resolves the operator, builds a
 * run configuration from all of the operator's categories, lets the user pick the input data sets
 * in a dialog, and executes the operator only when the dialog is confirmed.
 */
package pl.edu.agh.cast.ui.operator.command;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.ui.operator.OperatorExecutor;
import pl.edu.agh.cast.ui.operator.OperatorReference;
import pl.edu.agh.cast.ui.operator.OperatorRegistry;
import pl.edu.agh.cast.ui.operator.dialog.ChooseOperatorInputDialog;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfigurationFactory;
import pl.edu.agh.cast.ui.operator.util.Messages;

public class RunOperatorWizardCommand extends AbstractHandler {

	private static Logger log = Logger.getLogger(RunOperatorWizardCommand.class);
	
	public static final String OPERATOR_ID_PARAMETER = "pl.edu.agh.cast.ui.operator.command.operator-id";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		String operatorId = event.getParameter(OPERATOR_ID_PARAMETER);

		OperatorReference operatorReference;
		try {
			// If the lookup throws IllegalArgumentException, the id is logged and shown in an
			// error dialog, and the handler ends without running anything.
			operatorReference = OperatorRegistry.getInstance().getOperatorById(operatorId);
		} catch (IllegalArgumentException e) {
			log.error(String.format("Operator with ID: \"%s\" is not defined", operatorId));
			
			MessageDialog.openError(HandlerUtil.getActiveShell(event), Messages.RunOperatorWizardCommand_0, NLS.bind(Messages.RunOperatorWizardCommand_1, operatorId));
			return null;
		}

		// An operator without categories is not reported in a dialog; the exception goes to the
		// caller instead.
		if (operatorReference.getCategories().isEmpty()) {
			throw new RuntimeException("Couldn't find any category for operator: " + operatorId);
		}

		// Built before the dialog opens, from every category of the operator rather than from a
		// single menu's category.
		OperatorRunConfiguration runConfig = OperatorRunConfigurationFactory
				.getInstance().getRunConfiguration(operatorReference.getCategories());
		
		ChooseOperatorInputDialog chooseDialog = new ChooseOperatorInputDialog(HandlerUtil.getActiveShell(event), operatorReference);

		// Cancelling the dialog ends the handler without running the operator.
		if (chooseDialog.open() == Window.OK) {
			OperatorExecutor.getInstance().execute(operatorId, runConfig,
					chooseDialog.getChosenDescriptors());
		}

		return null;
	}

}
