/*
 * Maps operator ids to command objects contributed through an extension point, reads them on the
 * first lookup, and supplies a DefaultOperatorCommand for any operator without one.
 */
package pl.edu.agh.cast.ui.operator.command;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.ui.operator.OperatorRegistry;

public final class OperatorCommandRegistry {

	private static final String OPERATOR_COMMAND_EP_ID = "pl.edu.agh.cast.operator.command"; 

	private static final String COMMAND_CLASS = "command";
	
	private static final String OPERATOR_ID = "operatorId";
	
	/**
	 * Null until the first getCommand call, and reset to null if reading fails, so the next call
	 * reads again.
	 */
	private static Map<String, IOperatorCommand> commandsMap;
	
	private OperatorCommandRegistry() {}
	
	private static void readOperatorCommands() {
		commandsMap = new HashMap<String, IOperatorCommand>();
		
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(OPERATOR_COMMAND_EP_ID);
		for (IConfigurationElement element : elements) {
			try {
				// A repeated operatorId keeps the contribution read last.
				commandsMap.put(element.getAttribute(OPERATOR_ID), (IOperatorCommand)element.createExecutableExtension(COMMAND_CLASS));
			} catch (InvalidRegistryObjectException e) {
				// Drops the partly filled map before rethrowing as an unchecked exception.
				commandsMap = null;
				throw new RuntimeException(e);
			} catch (CoreException e) {
				commandsMap = null;
				throw new RuntimeException(e);
			}
		}
	}

	public static IOperatorCommand getCommand(String operatorId) {
		if(commandsMap == null) {
			readOperatorCommands();
		}
		
		if(commandsMap.containsKey(operatorId)) {
			// Registered commands are single instances shared by every call.
			return commandsMap.get(operatorId);
		}
		
		// A new default command is built on each call from the operator's factory.
		return new DefaultOperatorCommand(OperatorRegistry.getInstance().getOperatorById(operatorId).getFactory());
	}
	
}
