/*
 * Table editor for a statistics data set, with a statistic chooser placed above the table. While
 * building the part, it recovers the source data sets from the model and finds the operator that
 * produced the current model. The match is by output type and, for a StatisticsDataSet, by
 * provider class. It offers the statistics list or the time-profile list, depending on which one
 * holds that operator, and preselects it without recomputing. When the chooser fires
 * DATA_SET_CHANGED, the editor replaces its input with the new data set, refreshes the column tags
 * and reapplies the initial projection. createPartControl reads getModel() throughout, so the
 * model must already be set.
 */
package pl.edu.agh.cast.statistic.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.IDataSetProjectionManager;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.editor.input.CachedDataSetProvider;
import pl.edu.agh.cast.editor.input.ProvidedDataSetEditorInput;
import pl.edu.agh.cast.statistic.editor.factory.StatisticsFactory;
import pl.edu.agh.cast.statistic.editor.util.StatisticsEditorUtil;
import pl.edu.agh.cast.statistic.model.AbstractStatisticsDataSet;
import pl.edu.agh.cast.statistic.model.IStatisticsDataSet;
import pl.edu.agh.cast.statistic.model.StatisticsDataSet;
import pl.edu.agh.cast.statistic.model.StatisticsElement;
import pl.edu.agh.cast.statistic.operator.AbstractStatisticsOperator;
import pl.edu.agh.cast.statistic.provider.AbstractStatisticsProvider;
import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.ui.common.table.NoPropertyException;
import pl.edu.agh.cast.ui.operator.OperatorReference;
import pl.edu.agh.cast.ui.util.ApplicationUtil;

/**
 * Editor for statistics.
 */
public class StatisticsEditor extends TableEditor implements PropertyChangeListener {

	private static Logger log = Logger.getLogger(StatisticsEditor.class);

	private Collection<OperatorReference> statisticReferences;

	private StatisticsChooseComposite statisticsChooseComposite;

	/**
	 * statisticsType holds 0 until createPartControl sets it from StatisticsEditorUtil.
	 */
	public static final int STATISTICS = 1;

	public static final int TIME_PROFILES = 2;

	private int statisticsType = 0;

	/**
	 * Name of the model captured in setModel; later renames in selectCalculatedStatistic do not
	 * update it.
	 */
	private String partName;

	/**
	 * Source data sets the statistics are computed from; they are resolved in createPartControl
	 * and shared with the chooser.
	 */
	private Collection<IDataSet<? extends IElement>> dataSets;

	@Override
	protected void onPartClose() {
		// nothing to do
	}

	@Override
	public void setModel(IDataSet<? extends IElement> model) {
		super.setModel(model);
		partName = getModel().getName();
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));

		// The model's original data sets may arrive wrapped as one nested collection: if the first
		// element is itself a collection, that collection is used as the data set list. An empty
		// original list makes next() throw.
		Object originals = getOriginalDataSet().iterator().next();
		dataSets = (Collection<IDataSet<? extends IElement>>) (originals instanceof Collection<?> ? originals
				: getOriginalDataSet());
		// getCurrentReference returns null when no operator matches the model.
		statisticsType = StatisticsEditorUtil.getTypeForStatistics(getCurrentReference(dataSets), dataSets);
		statisticReferences = getStatisticsReferences(dataSets);

		statisticsChooseComposite = new StatisticsChooseComposite(parent, dataSets, statisticReferences);
		statisticsChooseComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		statisticsChooseComposite.addPropertyChangeListener(this);

		Composite viewComposite = new Composite(parent, SWT.NONE);
		viewComposite.setLayout(new FillLayout());
		viewComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The table is built inside viewComposite, which takes the space left below the chooser.
		super.createPartControl(viewComposite);

		// Runs last because it sets tags on the table control, which exists only after the table
		// part has been created.
		selectCalculatedStatistic();
	}

	protected Collection<OperatorReference> getStatisticsReferences(
			Collection<IDataSet<? extends IElement>> givenDataSets) {
		OperatorReference ref = getCurrentReference(givenDataSets);
		Collection<OperatorReference> statisticsReferences = StatisticsFactory.getInstance().getStatistics(
				givenDataSets);
		Collection<OperatorReference> timeProfileReferences = StatisticsFactory.getInstance().getTimeProfiles(
				givenDataSets);
		// Returns the list that holds the operator behind the current model; when the statistics
		// list does not contain it, for example when no operator matched, the time-profile list is
		// offered.
		return statisticsReferences.contains(ref) ? statisticsReferences : timeProfileReferences;
	}


	/**
	 * @return the statisticsType
	 */
	public int getStatisticsType() {
		return statisticsType;
	}

	@Override
	protected DataSetProjection getInitialProjection() {
		IDataSetProjectionManager manager = PlatformUI.getWorkbench().getService(
				IDataSetProjectionManager.class);
		// A StatisticsDataSet uses its provider's projection if there is one, and otherwise a
		// projection generated for the StatisticsElement custom type; any other model gets the
		// manager's default generated projection.
		if (getModel() instanceof StatisticsDataSet) {
			StatisticsDataSet statistics = (StatisticsDataSet) getModel();
			DataSetProjection statProjection = statistics.getProvider().getProjection();
			if (statProjection == null)
				statProjection = manager.getGeneratedProjection(getModel(), CustomTypeUtil
						.getCTIdentifier(Type.fromClass(StatisticsElement.class)));
			return statProjection;
		}
		return manager.getGeneratedProjection(getModel());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the chooser's event swaps the input. The swap goes through runInUIThread, and a
		// NoPropertyException raised while tags or the projection are applied is logged rather
		// than passed on.
		if (StatisticsChooseComposite.DATA_SET_CHANGED.equals(evt.getPropertyName())) {
			final IDataSet<?> dataSet = (IDataSet<?>) evt.getNewValue();
			ApplicationUtil.runInUIThread(new Runnable() {
				@Override
				public void run() {
					setInput(new ProvidedDataSetEditorInput(new CachedDataSetProvider(dataSet)));
					try {
						refreshTags();
						setProjection(getInitialProjection());
					} catch (NoPropertyException e) {
						log.error("Couldn't apply projection for data set: " + dataSet.getType(), e);
					}
				}
			}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
		}
		// Every event, including DATA_SET_CHANGED, is also passed to TableEditor, and focus then
		// returns to the table.
		super.propertyChange(evt);
		
		ApplicationUtil.runInUIThread(new Runnable() {
			@Override
			public void run() {
				getTableControl().getTable().forceFocus();
			}
		}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
	}

	@Override
	public Collection<? extends IElement> getSelection() {
		return super.getSelection();
	}

	@Override
	public AbstractStatisticsDataSet<?> getModel() {
		return (AbstractStatisticsDataSet<?>) super.getModel();
	}

	/**
	 * Marks the reference in the chooser without recomputing, then reloads the tags from the
	 * current model's provider.
	 */
	public void setSelection(OperatorReference reference) {
		statisticsChooseComposite.setSelection(reference, false);
		refreshTags();
	}

	/**
	 * @return the data sets the statistics are computed for
	 */
	public Collection<IDataSet<? extends IElement>> getDataSets() {
		return dataSets;
	}

	/**
	 * @return the name of the data set
	 */
	public String getPartName() {
		return partName;
	}

	/**
	 * Picks the first reference whose first output parameter type equals the model's type. For a
	 * StatisticsDataSet it also requires that the provider created by the operator is of the same
	 * class as the model's provider. The match is selected without recalculation, tags are
	 * refreshed and the model is renamed. Each type-matching candidate creates an operator
	 * instance just for this comparison.
	 */
	private void selectCalculatedStatistic() {
		for (OperatorReference reference : statisticReferences) {
			if (reference.getFactory().getSpecification().getOutputParameters().iterator()
					.next().getType().equals(getModel().getType())) {
				String label = reference.getFactory().getSpecification().getLabel();
				if (getModel() instanceof StatisticsDataSet) {
					StatisticsDataSet statistics = (StatisticsDataSet) getModel();

					@SuppressWarnings("rawtypes")
					AbstractStatisticsProvider provider = (AbstractStatisticsProvider) ((AbstractStatisticsOperator<?, ?>) reference.getFactory()
							.create()).createStatisticsProvider();
					if (provider.getClass() == statistics.getProvider().getClass()) {
						statisticsChooseComposite.setSelection(reference, false);
						refreshTags();
						getModel().setName(
								AbstractStatisticsProvider.generateStatisticsName(dataSets, label));
						break;
					}
				} else {
					statisticsChooseComposite.setSelection(reference, false);
					refreshTags();
					getModel()
							.setName(AbstractStatisticsProvider.generateStatisticsName(dataSets, label));
					break;
				}
			}
		}
	}

	/**
	 * Uses the same matching rule as selectCalculatedStatistic, but over getAllStatistics; returns
	 * null when nothing matches.
	 */
	private OperatorReference getCurrentReference(Collection<IDataSet<? extends IElement>> givenDataSets) {
		Collection<OperatorReference> availableStatistics = StatisticsFactory.getInstance().getAllStatistics(
				givenDataSets);
		for (OperatorReference reference : availableStatistics) {
			if (reference.getFactory().getSpecification().getOutputParameters().iterator()
					.next().getType().equals(getModel().getType())) {

				if (getModel() instanceof StatisticsDataSet) {
					StatisticsDataSet statistics = (StatisticsDataSet) getModel();
					AbstractStatisticsProvider<?, ?> provider = (AbstractStatisticsProvider<?, ?>) ((AbstractStatisticsOperator<?, ?>) reference
							.getFactory().create()).createStatisticsProvider();

					if (provider.getClass() == statistics.getProvider().getClass()) {
						return reference;
					}
				} else {
					return reference;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Collection<? extends IDataSet<? extends IElement>> getOriginalDataSet() {
		return ((IStatisticsDataSet<?>) getModel()).getOriginalDataSets();
	}

	private void refreshTags() {
		// The tags are produced by the model's own provider, given the model itself.
		getTableControl().setTags(getModel().getProvider().getTags((IStatisticsDataSet) getModel()));
	}
}
