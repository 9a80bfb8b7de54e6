package pl.edu.agh.cast.ui.debug;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;

/**
 * Debug-only listener providing command execution trace. It is registered
 * for each defined command and logs all command execution.
 * <p>
 * Targeted to be used in development only.
 */
public class CommandExecutionLogger implements IExecutionListener {

	/**
	 * Messages go to the logger chosen in the constructor and are emitted only at debug level.
	 */
	private final Logger log;

	/**
	 * Logs under this class's own name.
	 */
	public CommandExecutionLogger() {
		log = Logger.getLogger(CommandExecutionLogger.class);
	}

	/**
	 * Logs under the given class's name, so tracing can be filtered per class.
	 */
	public CommandExecutionLogger(Class<?> commandClass) {
		log = Logger.getLogger(commandClass);
	}

	@Override
	public void preExecute(String commandId, ExecutionEvent event) {
		log.debug(String.format("Executing command %s: %s", commandId, event
				.toString()));
	}

	@Override
	public void postExecuteSuccess(String commandId, Object returnValue) {
		log.debug(String
				.format(
						"Command %s executed successfuly (return value: %s)",
						commandId, returnValue));
	}

	@Override
	public void postExecuteFailure(String commandId,
			ExecutionException exception) {
		log.debug(String.format("Command %s post execution failure", commandId),
				exception);
	}

	/**
	 * Intentionally empty: commands without a handler are not traced.
	 */
	@Override
	public void notHandled(String commandId, NotHandledException exception) {
		// Required by API, not logged
	}

}
