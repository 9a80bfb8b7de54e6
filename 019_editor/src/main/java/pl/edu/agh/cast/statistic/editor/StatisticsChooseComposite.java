/*
 * Shows a read-only combo of statistic operators. When the user picks one or presses the configure
 * button, it creates that operator and lets it configure itself against the data sets. It then
 * runs the operator under a progress monitor and passes the resulting statistics data set to
 * listeners as a DATA_SET_CHANGED property change. Combo items and the stats list stay
 * index-aligned, with null standing in the list for each separator. If configuration is declined,
 * the previous operator, tooltip and combo index are restored, and setSelection lets the owner
 * mark an already computed statistic without starting a new run.
 */
package pl.edu.agh.cast.statistic.editor;

import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.operator.IOperatorFactory;
import pl.edu.agh.cast.statistic.editor.util.Messages;
import pl.edu.agh.cast.statistic.editor.util.StatisticOperatorUtil;
import pl.edu.agh.cast.statistic.model.IStatisticsDataSet;
import pl.edu.agh.cast.statistic.operator.AbstractStatisticsOperator;
import pl.edu.agh.cast.statistic.provider.AbstractStatisticsProvider;
import pl.edu.agh.cast.ui.common.widget.CustomComboWithSeparator;
import pl.edu.agh.cast.ui.common.widget.ImageButton;
import pl.edu.agh.cast.ui.operator.OperatorReference;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.CommonImages;

/**
 * Widget for choosing the statistics.
 */
public class StatisticsChooseComposite extends Composite implements IPropertyChangeProvider {

	/**
	 * Property fired with a null old value and the freshly computed IStatisticsDataSet as the new
	 * value.
	 */
	public static final String DATA_SET_CHANGED = "StatisticsChooseComposite.DataSetChanged";

	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

	/**
	 * Operator currently shown; it is updated before configuration and rolled back if
	 * configuration is declined.
	 */
	private OperatorReference selectedStatistics;

	private Collection<IDataSet<? extends IElement>> dataSets;

	private CustomComboWithSeparator combo;

	/**
	 * Combo index of the last accepted statistic, which the selection listener reselects when
	 * handling a new pick returns false; it starts at 0.
	 */
	private int prevSelection;

	/**
	 * Parallel to the combo items: entry i is the reference for combo item i, or null where item i
	 * is a separator, so a combo index can be used directly as a list index.
	 */
	private List<OperatorReference> stats = new LinkedList<OperatorReference>();

	private Listener selectionListener;

	private Label descLabel;

	private ImageButton configureButton;

	public StatisticsChooseComposite(Composite parent, Collection<IDataSet<? extends IElement>> dataSets,
			Collection<OperatorReference> stats) {
		super(parent, SWT.NONE);
		this.dataSets = dataSets;
		initGUI(stats);
	}

	private void initGUI(Collection<OperatorReference> givenStats) {
		setLayout(GridLayoutFactory.fillDefaults().numColumns(3).create());
		combo = new CustomComboWithSeparator(this, SWT.READ_ONLY);
		combo.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		combo.setItemsBackground(ColorUtil.getColor(255, 255, 255));
		combo.setVisibleItemsCount(12);

		// Groups references by the id of their first category, so a reference with no categories
		// makes next() throw; within a group, order follows the given collection.
		final Map<String, List<OperatorReference>> subGroups = new HashMap<String, List<OperatorReference>>();
		for (OperatorReference entry : givenStats.toArray(new OperatorReference[0])) {
			String id = entry.getCategories().iterator().next().getId();
			if (subGroups.get(id) == null) {
				subGroups.put(id, new LinkedList<OperatorReference>());
			}
			subGroups.get(id).add(entry);
		}
		int itemNr = 0;
		List<String> keys = new LinkedList<String>(subGroups.keySet());
		// Groups are ordered with a collator for the platform's language, so group ids sort by
		// that locale's rules rather than by raw character codes.
		Collections.sort(keys, Collator.getInstance(new Locale(Platform.getNL())));
		for (String group : keys) {
			for (OperatorReference ref : subGroups.get(group)) {
				combo.add(ref.getFactory().getSpecification().getLabel(), false);
				stats.add(ref);
			}
			// A separator, with a matching null in stats, goes only between groups: groups A with
			// two entries and B with one give items A1, A2, separator, B1 and stats [A1, A2, null,
			// B1].
			itemNr++;
			if (itemNr < keys.size()) {
				combo.addSeparator();
				stats.add(null);
			}
		}

		selectionListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				// No selection or a declined configuration puts the combo back on the last
				// accepted item.
				if (!handleSatisticsSelection()) {
					combo.select(prevSelection);
				}
			}
		};
		combo.addListener(SWT.Selection, selectionListener);

		descLabel = new Label(this, SWT.NONE);
		descLabel.setImage(CommonImages.INFO_ICON);

		configureButton = new ImageButton(this, SWT.PUSH);
		configureButton.setImage(CommonImages.CONFIG_ICON);
		// Reruns the currently selected statistic, so a configurable operator is configured again;
		// the return value is not used here, so a declined configuration leaves the combo as it
		// is.
		configureButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				handleSatisticsSelection();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				handleSatisticsSelection();
			}
		});
		configureButton.setEnabled(true);
	}

	/**
	 * Returns false when nothing is selected or the operator's configure call rejects, and true
	 * once the computation has been handed to the progress runner; a new operator instance is
	 * created on each call.
	 */
	private boolean handleSatisticsSelection() {
		if (combo.getSelectionIndex() < 0) {
			return false;
		}
		// Kept so that a declined configuration can restore the previous operator and tooltip.
		final OperatorReference previousStatistics = selectedStatistics;
		final String previousToolTip = descLabel.getToolTipText();
		selectedStatistics = getSelectedStatistics();
		descLabel.setToolTipText(getActualDescription());

		final IOperatorFactory factory = selectedStatistics.getFactory();
		final String label = selectedStatistics.getFactory().getSpecification().getLabel();
		final AbstractStatisticsOperator<?, ?> op = (AbstractStatisticsOperator<?, ?>) factory.create();
		boolean run = true;

		// Operators that are not configurable run straight away.
		if (op.isConfigurable()) {
			run = op.configure(dataSets);
		}

		if (run) {
			// Recorded before the run, so a cancelled computation still leaves this item as the
			// accepted one.
			prevSelection = combo.getSelectionIndex();
			ApplicationUtil.runWithProgressMonitorInUIThread(new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					IStatisticsDataSet<?> newStats = StatisticOperatorUtil.createStatistics(dataSets, factory,
							op, new AdaptedProgressMonitor(monitor));
					// null when the computation was cancelled
					if (newStats == null) {
						return;
					}
					// The name is generated from the source data sets and the operator label.
					newStats
							.setName(AbstractStatisticsProvider.generateStatisticsName(StatisticsChooseComposite.this.dataSets,
									label));

					// Listeners are notified only if the monitor was not cancelled after the
					// statistics were produced.
					if (!monitor.isCanceled()) {
						pcpHelper.firePropertyChange(DATA_SET_CHANGED, null, newStats);
					}
				}
			}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
		} else {
			selectedStatistics = previousStatistics;
			descLabel.setToolTipText(previousToolTip);
		}
		return run;
	}

	private OperatorReference getSelectedStatistics() {
		return stats.get(combo.getSelectionIndex());
	}

	private String getActualDescription() {
		String desc = selectedStatistics.getFactory().getSpecification().getDescription();
		return desc == null ? Messages.StatisticsComposite_NoDesc : desc;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	/**
	 * With recalculate false, the reference is selected without running it, because the listener
	 * is removed around select; in both cases prevSelection then follows the combo's current
	 * index.
	 */
	public void setSelection(OperatorReference reference, boolean recalculate) {
		if (!recalculate) {
			selectedStatistics = reference;
			descLabel.setToolTipText(getActualDescription());
			combo.removeListener(SWT.Selection, selectionListener);
			combo.select(stats.indexOf(reference));
			combo.addListener(SWT.Selection, selectionListener);
		}
		prevSelection = combo.getSelectionIndex();
	}
}
