package pl.edu.agh.cast.ui.merge.command;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.dataset.AbstractElementAddStrategy;
import pl.edu.agh.cast.data.model.merge.elements.ElementsMergeReport;
import pl.edu.agh.cast.data.model.merge.values.ValuesMergeReport;
import pl.edu.agh.cast.data.model.metadata.ReplicationUtil;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.config.IMergeGroup;
import pl.edu.agh.cast.merge.config.MergePropertiesHelper;
import pl.edu.agh.cast.ui.common.dialog.SetNameDialogFactory;
import pl.edu.agh.cast.ui.common.error.PersistenceErrorDilog;
import pl.edu.agh.cast.ui.merge.config.MergeConfigurator;
import pl.edu.agh.cast.ui.merge.dialog.MergeDialog;
import pl.edu.agh.cast.ui.merge.dialog.page.IMergePage;
import pl.edu.agh.cast.ui.merge.dialog.page.MergeConfigurationPage;
import pl.edu.agh.cast.ui.merge.dialog.page.MergePageProvider;
import pl.edu.agh.cast.ui.navigator.command.AbstractUiNavigatorCommand;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Merges the data sets selected in the navigator: shows the merge dialog with one page per custom
 * type that their elements have and all of them hold, and saves the merged groups, one element
 * each, as a new data set under a name the user gives.
 */
public class MergeDataSetsCommand extends AbstractUiNavigatorCommand {

	private static Logger log = Logger.getLogger(MergeDataSetsCommand.class);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final List<DataSetDescriptor> descriptors = getSelectedDataSetDescriptors(event);
		final List<IDataSet<? extends IElement>> dataSets = new ArrayList<>();
		ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				for (DataSetDescriptor descriptor : descriptors) {
					dataSets.add(CoreServiceLocator.getPersistenceProvider().<IDataSet<? extends IElement>> getDataSet(
							descriptor.getId(), new AdaptedProgressMonitor(monitor)));
				}
			}
		}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);

		List<MergePageProvider> providers = new ArrayList<>();
		for (String customTypeID : resolveCustomTypeIDs(dataSets)) {
			providers.add(new MergePageProvider(customTypeID, MergePropertiesHelper.resolveMetaProperties(dataSets,
					customTypeID)) {
				@Override
				protected IMergePage doCreatePage(MergeDialog mergeDialog) {
					return new MergeConfigurationPage(mergeDialog);
				}
			});
		}
		Map<String, Collection<? extends IMergeGroup>> mergeResult = MergeConfigurator.getConfiguration(dataSets,
				providers);
		final String name = mergeResult != null ? SetNameDialogFactory.provideDataSetName(null) : null;
		if (StringUtil.isNullOrEmpty(name)) {
			return null;
		}

		// The properties of the last data set are those the pages merged, so its copy holds them.
		final IDataSet<IElement> mergedDataSet = createMergedDataSet(dataSets.get(dataSets.size() - 1), mergeResult);
		mergedDataSet.setName(name);
		final AtomicReference<IDataSet<?>> result = new AtomicReference<IDataSet<?>>();
		ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					result.set(CoreServiceLocator.getPersistenceProvider().saveDataSet(mergedDataSet,
							new AdaptedProgressMonitor(monitor)));
				} catch (PersistenceException e) {
					log.error(e.getMessage(), e);
					PersistenceErrorDilog.showCannotSaveInUIThread(CastApplication.getActiveShell());
				}
			}
		}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
		if (result.get() != null) {
			CoreServiceLocator.getEditorManager().openEditor(result.get());
		}
		return null;
	}

	/**
	 * Ids of the custom types of the given data sets' elements that every data set holds, in the
	 * order first met.
	 */
	private static Collection<String> resolveCustomTypeIDs(Collection<? extends IDataSet<? extends IElement>> dataSets) {
		Set<String> result = new LinkedHashSet<>();
		for (IDataSet<? extends IElement> dataSet : dataSets) {
			for (IElement element : dataSet.getElements()) {
				result.add(element.getCustomType().getId());
			}
		}
		for (IDataSet<? extends IElement> dataSet : dataSets) {
			for (Iterator<String> it = result.iterator(); it.hasNext();) {
				if (dataSet.getCustomType(it.next()) == null) {
					it.remove();
				}
			}
		}
		return result;
	}

	/**
	 * Creates a data set with the class and custom types of the given one and no elements of it,
	 * holding one element per merge group, of the group's custom type, with the group's result
	 * values.
	 * 
	 * @param base
	 *            the data set whose copy receives the merged elements
	 * @param mergeResult
	 *            the merge groups by custom type id, as the merge dialog returns them
	 * @return the new data set, not saved
	 */
	public static IDataSet<IElement> createMergedDataSet(IDataSet<? extends IElement> base,
			Map<String, Collection<? extends IMergeGroup>> mergeResult) {
		@SuppressWarnings("unchecked")
		IDataSet<IElement> result = (IDataSet<IElement>) ReplicationUtil.replicateDataSet(base);
		result.removeElements(new ArrayList<IElement>(result.getElements()));
		ElementAddStrategy addStrategy = new ElementAddStrategy();
		for (Map.Entry<String, Collection<? extends IMergeGroup>> entry : mergeResult.entrySet()) {
			CustomType customType = result.getCustomType(entry.getKey());
			Set<CustomType> types = Collections.singleton(customType);
			for (IMergeGroup group : entry.getValue()) {
				Map<MetaProperty, ValuesMergeReport> values = new HashMap<>();
				for (Map.Entry<String, Object> value : group.getResultPropertyValues().entrySet()) {
					values.put(customType.getMetaProperty(value.getKey()), new ValuesMergeReport(value.getValue()));
				}
				addStrategy.addElements(result, new ElementsMergeReport(group.getElements(), types, values), types);
			}
		}
		return result;
	}

	/**
	 * Adds a new element of the class of the group's first element.
	 */
	private static final class ElementAddStrategy extends AbstractElementAddStrategy<IElement> {
		@Override
		protected IElement createElementInstance(ElementsMergeReport mergeReport) {
			try {
				return mergeReport.getElements().iterator().next().getClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

}
