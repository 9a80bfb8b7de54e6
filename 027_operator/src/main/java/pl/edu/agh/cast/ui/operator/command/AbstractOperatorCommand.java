/*
 * Runs one operator built by a factory over a collection of input data sets. Each run matches the
 * inputs to the operator's specification and fills an args writer, creates the operator, lets
 * preAction veto, performs it under a progress monitor and pulls the result data set out of the
 * result reader. When the run configuration asks for saving, execute then checks postCondition,
 * asks the user for a name and calls postAction; executeWithoutSave stops after the run. Both
 * entry points are final, so subclasses change behaviour only through the three protected hooks.
 */
package pl.edu.agh.cast.ui.operator.command;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.operator.AbstractOperator;
import pl.edu.agh.cast.data.operator.IOpArgsWriter;
import pl.edu.agh.cast.data.operator.IOperator;
import pl.edu.agh.cast.data.operator.IOperatorFactory;
import pl.edu.agh.cast.data.operator.OperationResult;
import pl.edu.agh.cast.ui.common.dialog.SetNameDialogFactory;
import pl.edu.agh.cast.ui.operator.OperatorInputUtil;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration;
import pl.edu.agh.cast.ui.operator.util.Messages;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.util.StringUtil;

/**
 * T only types the operator argument the hooks receive; the factory's result is cast to it
 * unchecked.
 */
public abstract class AbstractOperatorCommand<T extends IOperator> implements IOperatorCommand {

	private IOperatorFactory operatorFactory;
	
	protected AbstractOperatorCommand( IOperatorFactory factory ) {
		this.operatorFactory = factory;
	}
	
	@SuppressWarnings("unchecked")
	public final IDataSet<? extends IElement> execute(
					Collection<? extends IDataSet<? extends IElement>> input,
					final OperatorRunConfiguration runConfig) {
		
		// The anonymous runnable can capture only effectively final locals, so the result travels
		// back out through this holder.
		final AtomicReference<IDataSet<?>> performingResult = new AtomicReference<IDataSet<?>>();
		
		IOpArgsWriter argsWriter = OperatorInputUtil.matchAndFillInputArgs(
									input, 
									operatorFactory.getSpecification(), 
									operatorFactory.createArgsWriter());
		
		// Created after the arguments are matched and before preAction, which receives this same
		// operator.
		final T operator = (T)operatorFactory.create();
		
		// A veto returns null before the operator is performed.
		if(!preAction(operator, input)) {
			return null;
		}
		
		ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
			
			public void run(IProgressMonitor monitor) throws InvocationTargetException,
					InterruptedException {
				IProgressStatusMonitor statusMonitor = new AdaptedProgressMonitor(monitor);
				
				monitor.beginTask(Messages.AbstractOperatorCommand_0, 30);
				
				// On success the result reader's IDataSet argument becomes the command's result;
				// any other status leaves null.
				OperationResult result = operator.perform(argsWriter, statusMonitor);
				
				if (result.getStatus() == OperationResult.Status.SUCCEEDED) {
					performingResult.set((IDataSet<?>)result.getResultReader()
													.pollArg(IDataSet.class) );
				} else {
					performingResult.set(null);
				}
				monitor.done();
			}
		}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
		
		// The saving steps run only for a non-null result with a save flag of TRUE; otherwise the
		// result is returned as it came from the operator.
		if(performingResult.get() != null && 
				runConfig.getSaveFlag() == OperatorRunConfiguration.ActionFlag.TRUE) {
			// A rejected result is dropped: null is returned even though the operator succeeded.
			if(!postCondition(operator, (IDataSet<? extends IElement>)performingResult.get())) {
				return null;
			}
			// A null or empty name discards the result, so the caller gets null and postAction is
			// not called.
			String name = askForDataSetName(null);
			if (name == null) {
				performingResult.set(null);
			} else {
				performingResult.get().setName(name);
				// postAction receives the data set after it has been named.
				postAction(operator, (IDataSet<? extends IElement>)performingResult.get());
			}
		}
		return (IDataSet<? extends IElement>)performingResult.get();
	}
	
	/**
	 * Same run as execute, but the save flag is ignored and postCondition, naming and postAction
	 * are all skipped.
	 */
	@SuppressWarnings("unchecked")
	public final IDataSet<? extends IElement> executeWithoutSave(
			Collection<? extends IDataSet<? extends IElement>> input,
			OperatorRunConfiguration runConfig) {
		
		final AtomicReference<IDataSet<?>> performingResult = new AtomicReference<IDataSet<?>>();
		
		IOpArgsWriter argsWriter = OperatorInputUtil.matchAndFillInputArgs(
				input, 
				operatorFactory.getSpecification(), 
				operatorFactory.createArgsWriter());

		final T operator = (T)operatorFactory.create();

		if(!preAction(operator, input)) {
			return null;
		}

		ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {

			public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
				IProgressStatusMonitor statusMonitor = new AdaptedProgressMonitor(monitor);

				monitor.beginTask(Messages.AbstractOperatorCommand_0, 30);

				OperationResult result = operator.perform(argsWriter, statusMonitor);

				if (result.getStatus() == OperationResult.Status.SUCCEEDED) {
					performingResult.set((IDataSet<?>)result.getResultReader()
							.pollArg(IDataSet.class) );
				} else {
					performingResult.set(null);
				}
				monitor.done();
			}
		}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);

		return (IDataSet<? extends IElement>)performingResult.get();
	}

	private static String askForDataSetName(String defaultName) {
		String name = SetNameDialogFactory.provideDataSetName(defaultName);
		// Maps both a null and an empty answer to null, so callers need to test only for null.
		return StringUtil.isNullOrEmpty(name) ? null : name;
	}
	
	/**
	 * Can be overridden to check some additional conditions before the operator
	 * is performed. By default a configurable operator is configured here, and
	 * <code>false</code> is returned when the user declines its configuration.
	 */
	protected boolean preAction(T operator, 
			Collection<? extends IDataSet<? extends IElement>> input) {
		// Short-circuits: an operator that is not an AbstractOperator, or is not configurable,
		// passes without configure being called; otherwise configure's answer decides.
		return !(operator instanceof AbstractOperator) || !((AbstractOperator) operator).isConfigurable()
				|| ((AbstractOperator) operator).configure(input);
	}
	
	/**
	 * Can be overridden to check some additional conditions. This method 
	 * returns <code>true</code> by default.
	 */
	@SuppressWarnings("unused")
	protected boolean postCondition(T operator, IDataSet<? extends IElement> result) {
		return true;
	}
	
	/**
	 * Called only from execute, after the result has been named; by default it does nothing.
	 */
	@SuppressWarnings("unused")
	protected void postAction(T operator, IDataSet<? extends IElement> result) {}
			
}
