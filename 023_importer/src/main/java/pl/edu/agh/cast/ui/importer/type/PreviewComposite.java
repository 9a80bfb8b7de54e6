/*
 * Shows a preview table of a column's original values, their split form and their converted
 * output, marking values that fail validation. A StackLayout holds a loading layer, shown while a
 * ConcurrentConfigurationValidator runs, and a preview layer, shown once its report arrives.
 * Property change events drive the flow: pattern, splitter or validator changes restart
 * computePreview, and "New_Validation_Report" events are moved onto the UI thread, refresh the
 * value caches, rebuild the table and are re-announced to this composite's own listeners.
 * triggerPreviewComputation and stopValidating dereference dataCache, so setConfigurationData must
 * be called before them. Viewer filters hide duplicates, show only wrong values, or hide every row
 * while disabled.
 */
package pl.edu.agh.cast.ui.importer.type;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.widget.HeaderLabel;
import pl.edu.agh.cast.ui.importer.config.util.ValidationReport;
import pl.edu.agh.cast.ui.importer.type.configurator.ConfigurationHolder;
import pl.edu.agh.cast.ui.importer.type.util.ConcurrentConfigurationValidator;
import pl.edu.agh.cast.ui.importer.type.util.PreviewValue;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.util.FontUtil;

/**
 * Receives events from the validator and from configuration sources, and republishes two event
 * names of its own through pcpHelper.
 */
final class PreviewComposite extends Composite implements
		PropertyChangeListener, IPropertyChangeProvider {

	/**
	 * Fired after a report has been applied to the table, carrying the old and new values of the
	 * validator's report event.
	 */
	public static final String VALIDATION_REPORT_CREATED = "Validation_Report_Created";

	/**
	 * Fired with null old and new values whenever a validation run is started.
	 */
	public static final String VALIDATION_STARTED = "Validation_Started";

	private TableViewer previewTable;

	private final DuplicatesFilter duplicatesFilter = new DuplicatesFilter();

	private final WrongValuesOnlyFilter wrongValuesOnlyFilter = new WrongValuesOnlyFilter();

	private final HideDisabledFilter hideDisabledFilter = new HideDisabledFilter();

	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);

	private Label errorsLabel;

	private ControlDecoration errorsDeco;

	/**
	 * Current table rows, replaced as a whole by createTableInput and never modified in place;
	 * updateGUI uses its size as the total row count.
	 */
	private AtomicReference<Collection<PreviewValue>> input = new AtomicReference<Collection<PreviewValue>>(
			Collections.<PreviewValue> emptyList());

	private Button showErrorsButton;

	private Button showUniqueButton;

	/**
	 * Number of wrong, non-empty values in the last report; setEnabled and updateGUI enable the
	 * errors-only checkbox only when it is above zero.
	 */
	private int errantsCount;

	/**
	 * Current configuration, set by setConfigurationData or replaced by incoming events; whether
	 * its splitter is null decides if a split column is built.
	 */
	private ConfigurationHolder dataCache;

	/**
	 * Starts true so the first run reads fresh values through the splitter; a report clears it,
	 * and a real pattern or splitter change sets it again.
	 */
	private boolean patternSplitterChanged = true;

	/**
	 * Column values from the last report, reused by computePreview when only the validator
	 * changed.
	 */
	private List<String> valuesCache = Collections.emptyList();

	private PropertyValidator defaultValidator;

	private Composite workingLayer;

	private Composite previewLayer;
	
	/**
	 * Created lazily by resolveFormatter and then reused, so only the content provider passed on
	 * the first call is ever used.
	 */
	private ConcurrentConfigurationValidator formatter;

	/**
	 * Split values from the last report, kept in step with valuesCache.
	 */
	private List<String> valuesSplitCache = Collections.emptyList();

	PreviewComposite(Composite parent, PropertyValidator defaultValidator) {
		super(parent, SWT.NONE);
		this.defaultValidator = defaultValidator;
		initGUI();
	}

	private void initGUI() {
		StackLayout layout = new StackLayout();
		setLayout(layout);
		setUpWorkingLayer();
		setUpPreviewLayer();
		// The preview layer is on top by default; the loading layer is raised only while a
		// validation run is in progress.
		layout.topControl = previewLayer;
		redraw();
		layout();
	}

	private void setUpPreviewLayer() {
		previewLayer = new Composite(this, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).spacing(0, 4)
				.applyTo(previewLayer);
		HeaderLabel header = new HeaderLabel(previewLayer,
				Messages.ConfigurationArea_PreviewHeader);
		GridDataFactory.fillDefaults().grab(true, false).span(3, 1)
				.applyTo(header);
		initPreviewGUI(previewLayer);
	}

	private void setUpWorkingLayer() {
		workingLayer = new Composite(this, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(workingLayer);
		Label label = new Label(workingLayer, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true)
				.align(SWT.CENTER, SWT.CENTER).applyTo(label);
		label.setText(Messages.PreviewComposite_LoadingPreview);
		FontUtil.makeBold(label);
	}

	private void initPreviewGUI(Composite previewContainer) {
		createTable(previewContainer);
		addTableColumns();
		createManagementToolbar(previewContainer);
		addListeners();
	}

	private void addListeners() {
		Listener preventMouseChangesListener = createPreventMouseChangesListener();
		// EraseItem fires before each cell is drawn, letting the listener remove selection and
		// hover effects and paint error rows.
		previewTable.getTable().addListener(SWT.EraseItem,
				preventMouseChangesListener);
		// Removes itself after the first activation, so the table is laid out and redrawn only
		// once, when the shell first becomes active.
		getShell().addShellListener(new ShellAdapter() {

			@Override
			public void shellActivated(ShellEvent e) {
				previewTable.getTable().getParent().redraw();
				previewTable.getTable().getParent().layout();
				getShell().removeShellListener(this);
			}
		});
		// Detaches from the validator and cancels any running job when this widget is disposed, so
		// the validator stops reporting to it.
		addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (!Objects.equals(formatter, null)) {
					formatter.removePropertyChangeListener(PreviewComposite.this);
					formatter.cancelExecution();
				}
			}
		});
	}

	private void createManagementToolbar(Composite parent) {
		showErrorsButton = new Button(parent, SWT.CHECK);
		// Stays disabled until a report finds at least one errant value.
		showErrorsButton.setEnabled(false);
		GridDataFactory.fillDefaults().applyTo(showErrorsButton);
		showErrorsButton.setText(Messages.ConfigDialog_ShowErrorsOnly);
		showErrorsButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				showHideWrongValuesOnly(showErrorsButton.getSelection());
			}
		});
		errorsLabel = new Label(parent, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(errorsLabel);
		Label decoHook = new Label(parent, SWT.NONE);
		GridDataFactory.fillDefaults().indent(10, 0).applyTo(decoHook);
		errorsDeco = new ControlDecoration(decoHook, SWT.LEFT | SWT.TOP);
		errorsDeco.setImage(FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING)
				.getImage());
		errorsDeco.hide();
		showUniqueButton = new Button(parent, SWT.CHECK);
		GridDataFactory.fillDefaults().span(3, 1).applyTo(showUniqueButton);
		showUniqueButton.setText(Messages.ConfigDialog_ShowUniqueOnly);
		showUniqueButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The checkbox means "unique only", so a checked box passes false and the
				// duplicates filter gets added.
				showHideDuplicatedValues(!showUniqueButton.getSelection());
			}
		});
	}

	private void showHideDuplicatedValues(boolean shouldShow) {
		if (shouldShow) {
			previewTable.removeFilter(duplicatesFilter);
		} else {
			previewTable.addFilter(duplicatesFilter);
		}
	}

	private void showHideWrongValuesOnly(boolean shouldShow) {
		if (shouldShow) {
			previewTable.addFilter(wrongValuesOnlyFilter);
		} else {
			previewTable.removeFilter(wrongValuesOnlyFilter);
		}
	}
	
	/**
	 * Creates the validator on first use and registers this composite for its report events; later
	 * calls return the same instance whatever provider they pass.
	 */
	private ConcurrentConfigurationValidator resolveFormatter(TableContentProvider contentProvider) {
		if (Objects.equals(formatter,null)) {
			formatter = new ConcurrentConfigurationValidator(contentProvider);
			formatter.addPropertyChangeListener(PreviewComposite.this);
		}
		return formatter;
	}

	private void createTable(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).span(3, 1).indent(0, 3)
				.applyTo(container);
		container.setLayout(new TableColumnLayout());
		// SWT.VIRTUAL lets the table create items only as rows become visible, which matters for
		// long columns.
		previewTable = new TableViewer(container, SWT.SINGLE | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.VIRTUAL);
		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(previewTable.getTable());
		previewTable.setContentProvider(new ArrayContentProvider());
		previewTable.getTable().setHeaderVisible(true);
		previewTable.getTable().setLinesVisible(true);
	}

	private Listener createPreventMouseChangesListener() {
		Listener preventMouseChangesListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				preventMouseCausedGraphicalChanges(event);
			}

			private void preventMouseCausedGraphicalChanges(Event event) {
				// Clearing these bits stops the platform from drawing selection, focus and hover
				// highlights, so clicking a row never changes its look.
				event.detail &= ~SWT.SELECTED;
				event.detail &= ~SWT.FOCUSED;
				event.detail &= ~SWT.HOT;
				// SWT.BACKGROUND is left set
				if (getBackgroudColor((PreviewValue) event.item.getData()) != null) {
					event.gc.setBackground(PropStatus.ERROR.getColor());
					event.gc.fillRectangle(event.x, event.y, event.width,
							event.height);
				}
			}

		};
		return preventMouseChangesListener;
	}

	/**
	 * Builds two columns, or three when a splitter is configured (original, split, output); each
	 * has weight 1 and a 40-pixel minimum, so they share the width equally.
	 */
	private void addTableColumns() {
		TableColumnLayout layout = (TableColumnLayout) previewTable.getTable()
				.getParent().getLayout();
		TableViewerColumn initialDataColumn = new TableViewerColumn(
				previewTable, SWT.NONE);
		initialDataColumn.getColumn().setText(
				Messages.PreviewComposite_OriginalValue);
		initialDataColumn.setLabelProvider(new InitialDataLabelProvider());
		layout.setColumnData(initialDataColumn.getColumn(),
				new ColumnWeightData(1, 40, true));
		// During construction dataCache is still null, so the first table has no split column;
		// rebuildTable adds it once a configuration with a splitter exists.
		if (!Objects.equals(dataCache, null) 
				&& !Objects.equals(dataCache.getSplitter(), null)) {
			TableViewerColumn splitDataColumn = new TableViewerColumn(
					previewTable, SWT.NONE);
			splitDataColumn.getColumn().setText(Messages.PreviewComposite_SpliValue);
			splitDataColumn.setLabelProvider(new SplitDataLabelProvider());
			layout.setColumnData(splitDataColumn.getColumn(),
					new ColumnWeightData(1, 40, true));
		}
		TableViewerColumn outputDataColumn = new TableViewerColumn(
				previewTable, SWT.NONE);
		outputDataColumn
				.getColumn().setText(Messages.PreviewComposite_OutputValue);
		outputDataColumn.setLabelProvider(new OutputDataLabelProvider());
		layout.setColumnData(outputDataColumn.getColumn(),
				new ColumnWeightData(1, 40, true));
	}

	/**
	 * Besides enabling the controls, disabling adds HideDisabledFilter, which rejects every row
	 * because the table control is then disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (isDisposed()) {
			return;
		}
		previewTable.getTable().setEnabled(enabled);
		showErrorsButton.setEnabled(enabled && errantsCount > 0);
		showUniqueButton.setEnabled(enabled);
		errorsLabel.setEnabled(enabled);
		if (!enabled) {
			previewTable.addFilter(hideDisabledFilter);
		} else {
			previewTable.removeFilter(hideDisabledFilter);
		}
		previewTable.getTable().getParent().redraw();
		previewTable.getTable().getParent().layout();
	}

	/**
	 * Keeps only the first row for each original value, compared on initial data only; for "a",
	 * "b", "a" it shows "a" and "b".
	 */
	private class DuplicatesFilter extends ViewerFilter {

		private final Set<String> uniqueValues = new HashSet<String>();

		@Override
		public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
			// The set is emptied at the start of every filtering pass, so each refresh decides
			// duplicates from scratch in row order.
			uniqueValues.clear();
			return super.filter(viewer, parent, elements);
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement,
				Object element) {
			PreviewValue value = (PreviewValue) element;
			String stringValue = value.getInitialData();
			if (uniqueValues.contains(stringValue)) {
				return false;
			} else {
				uniqueValues.add(stringValue);
				return true;
			}
		}
	}

	private class WrongValuesOnlyFilter extends ViewerFilter {

		@Override
		public boolean select(Viewer viewer, Object parentElement,
				Object element) {
			PreviewValue value = (PreviewValue) element;
			return !value.isOk();
		}
	}

	private class InitialDataLabelProvider extends ColumnLabelProvider {

		@Override
		public String getText(Object element) {
			PreviewValue value = (PreviewValue) element;
			return value.getInitialData();
		}

		@Override
		public Color getBackground(Object element) {
			PreviewValue value = (PreviewValue) element;
			// While the table is disabled the default background is used instead of the error
			// color.
			if (!previewTable.getTable().isEnabled()) {
				return super.getBackground(element);
			}
			return getBackgroudColor(value);
		}

	}

	private class SplitDataLabelProvider extends ColumnLabelProvider {

		@Override
		public String getText(Object element) {
			return ((PreviewValue) element).getSplitData();
		}

		@Override
		public Color getBackground(Object element) {
			return getBackgroudColor((PreviewValue) element);
		}

	}

	private class OutputDataLabelProvider extends ColumnLabelProvider {

		@Override
		public String getText(Object element) {
			return ((PreviewValue) element).getOutputData();
		}

		@Override
		public Color getBackground(Object element) {
			return getBackgroudColor((PreviewValue) element);
		}
	}

	/**
	 * correctsCount is passed along with the current row count as the arguments of the
	 * errant-values message; the warning decoration is hidden first and shown again only when
	 * errors exist.
	 */
	private void updateGUI(int correctsCount) {
		if (isDisposed()) {
			return;
		}
		updateTable();
		errorsDeco.hide();
		if (errantsCount > 0) {
			showErrorsButton.setEnabled(true);
			errorsLabel.setText(String.format(
					Messages.ConfigDialog_ErrantValuesCount, correctsCount,
					input.get().size()));
			errorsLabel.setVisible(true);
			errorsDeco.show();
		} else {
			errorsLabel.setVisible(false);
			showErrorsButton.setEnabled(false);
		}
		previewTable.getTable().getParent().redraw();
		previewTable.getTable().getParent().layout();
		previewLayer.redraw();
		previewLayer.layout();
	}

	private void updateTable() {
		if (isDisposed()) {
			return;
		}
		// Columns are rebuilt before the new input is set so the split column matches the splitter
		// now in use.
		rebuildTable();
		previewTable.setInput(input.get());
	}

	private void rebuildTable() {
		for (TableColumn column : previewTable.getTable().getColumns()) {
			column.dispose();
		}
		addTableColumns();
	}

	/**
	 * Walks the original and split lists in step, stopping at the shorter one, and returns the
	 * number of wrong non-empty values. A split value is wrong when the report lists it as errant
	 * or when its conversion throws IllegalArgumentException. Outputs are cached per split value,
	 * so repeated values are converted once. For initial values "", "x", "x" with "x" errant,
	 * emptyCount is 1 and the result is 2.
	 */
	private int createTableInput(Collection<String> initialValues,
			List<String> splitValues, ValidationReport report) {
		Map<String, String> outputValueCache = new HashMap<String, String>();
		LinkedList<PreviewValue> newInput = new LinkedList<PreviewValue>();
		int newErrantsCount = 0;
		int emptyCount = 0;
		Iterator<String> initIter = initialValues.iterator();
		Iterator<String> splitIter = splitValues.iterator();
		while (initIter.hasNext() && splitIter.hasNext()) {
			String initialValue = initIter.next();
			String splitValue = splitIter.next();
			boolean isEmpty = initialValue.isEmpty();
			emptyCount += isEmpty ? 1 : 0;
			boolean isWrong = report.getErrantValues().contains(splitValue);
			// Empty original values are never counted as errant, even when the report lists them.
			newErrantsCount += isWrong && !isEmpty ? 1 : 0;
			String outputValue = "";
			if (!outputValueCache.containsKey(splitValue)) {
				try {
					outputValue = resolveOutputValue(report.getValidator(),
							splitValue, isWrong);
					// Only successful conversions are cached; a value that threw is retried, and
					// counted again, on each repeat.
					outputValueCache.put(splitValue, outputValue);
				} catch (IllegalArgumentException e) {
					// the value could not be converted
					isWrong = true;
					newErrantsCount += !isEmpty ? 1 : 0;
				}

			} else {
				outputValue = outputValueCache.get(splitValue);
			}
			newInput.add(new PreviewValue(initialValue, splitValue,
					outputValue, !isWrong));
		}
		// When every original value is empty the table is left with no rows at all.
		if (initialValues.size() == emptyCount) {
			input.set(Collections.<PreviewValue> emptyList());
		} else {
			input.set(newInput);
		}
		return newErrantsCount;
	}

	/**
	 * Output is the value converted by the report's validator and formatted by defaultValidator
	 * when both exist, an empty string for wrong values, or the value unchanged when either
	 * validator is null. A conversion failure propagates to createTableInput.
	 */
	private String resolveOutputValue(PropertyValidator validator,
			String value, boolean isWrong) {
		String outputValue = "";
		if (validator != null && defaultValidator != null) {
			outputValue = !isWrong ? defaultValidator.convertToStringFormat(validator
					.convertFromStringFormat(value)) : "";
		} else {
			outputValue = value;
		}
		return outputValue;
	}

	@Override
	public boolean setFocus() {
		return previewTable.getTable().setFocus();
	}

	private void computePreview() {
		// An empty pattern starts no validation, fires no event and shows the preview layer.
		if (dataCache.getPattern().isEmpty()) {
			setWorkingView(false);
			return;
		}
		pcpHelper.firePropertyChange(VALIDATION_STARTED, null, null);
		resolveFormatter(dataCache.getContentProvider());
		// The caches are reused only when neither pattern nor splitter changed since the last
		// report and both cache lists are non-empty; otherwise values are read again through the
		// splitter.
		if (!patternSplitterChanged && !valuesCache.isEmpty()
				&& !valuesSplitCache.isEmpty()) {
			formatter.validate(dataCache.getPattern(),
					dataCache.getValidator(), valuesCache,
					valuesSplitCache);
		} else {
			formatter.validate(dataCache.getPattern(),
					dataCache.getSplitter(), dataCache.getValidator());
		}
		// The loading layer stays up until the report handler calls setWorkingView(false).
		setWorkingView(true);
	}

	private void setWorkingView(boolean isWorking) {
		StackLayout layout = (StackLayout) getLayout();
		if (isWorking) {
			layout.topControl = workingLayer;
		} else {
			layout.topControl = previewLayer;
		}
		redraw();
		layout();
	}

	private void handleConfigurationChanged(List<String> newValues, List<String> newSplitValues,
			ValidationReport validationReport) {
		this.errantsCount = createTableInput(newValues, newSplitValues,
				validationReport);
		// Empty values are not errant, so they count toward correctsCount; 10 values with 3 errant
		// pass 7.
		updateGUI(newValues.size() - errantsCount);
	}

	private class HideDisabledFilter extends ViewerFilter {

		@Override
		public boolean select(Viewer viewer, Object parentElement,
				Object element) {
			// Returns the table control's enabled state, so every row is hidden while the table is
			// disabled.
			return viewer.getControl().getEnabled();
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (isDisposed()) {
			return;
		}
		if (evt.getPropertyName().equals("Pattern_Splitter_Changed")) {
			ConfigurationHolder data = (ConfigurationHolder) evt.getNewValue();
			// A repeated event with the same pattern and splitter is ignored and does not restart
			// validation.
			if (!Objects.equals(dataCache.getPattern(), data.getPattern())
					|| !Objects.equals(dataCache.getSplitter(),
							data.getSplitter())) {
				patternSplitterChanged = true;
				dataCache = data;
				triggerPreviewComputation();
			}
		} else if (evt.getPropertyName().equals("Validator_Changed")) {
			ConfigurationHolder data = (ConfigurationHolder) evt.getNewValue();
			if (dataCache == null || !Objects.equals(dataCache.getValidator(), data.getValidator())) {
				// A validator-only change leaves patternSplitterChanged as it is. It is cleared
				// once a report has refreshed the caches, so computePreview can revalidate the
				// cached column and split values instead of re-reading them.
				dataCache = data;
				triggerPreviewComputation();
			}
		} else if (evt.getPropertyName().equals("New_Validation_Report")) {
			// The validator delivers this event from its own thread, so all widget work is posted
			// to the display thread with asyncExec.
			final ConcurrentConfigurationValidator.ValidationResult result = (ConcurrentConfigurationValidator.ValidationResult) evt
					.getNewValue();
			getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					// The widget may be disposed between posting and running, so the check is
					// repeated inside the runnable.
					if (isDisposed()) {
						return;
					}
					if (PreviewComposite.this.dataCache != null) {
						// Stores the validator the report used, so the next Validator_Changed
						// event is compared against the validator actually applied.
						PreviewComposite.this.dataCache.setValidator(result.getReport().getValidator());
					}
					PreviewComposite.this
							.valuesCache = result.getColumnValues();
					PreviewComposite.this
							.valuesSplitCache = result.getColumnSplitValues();
					// Cleared only after both caches are stored, so a later validator-only change
					// can revalidate the cached values.
					PreviewComposite.this.patternSplitterChanged = false;
					PreviewComposite.this
							.handleConfigurationChanged(result.getColumnValues(),
									result.getColumnSplitValues(), result.getReport());
					// The preview layer is raised before listeners hear VALIDATION_REPORT_CREATED,
					// so they see the updated table.
					setWorkingView(false);
					PreviewComposite.this.pcpHelper
							.firePropertyChange(VALIDATION_REPORT_CREATED,
									evt.getOldValue(), evt.getNewValue());
				}
				
			});	
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	public void setConfigurationData(ConfigurationHolder configurationData) {
		dataCache = configurationData;
	}

	/**
	 * Accepts the selection state but changes nothing.
	 */
	public void selectionChanged(boolean isSelected) {
		// do nothing
	}

	/**
	 * Cancels any run in progress before starting a new one from the current dataCache.
	 */
	public void triggerPreviewComputation() {
		resolveFormatter(dataCache.getContentProvider()).cancelExecution();
		computePreview();
	}

	/**
	 * Starts automatic validation with the given provider and type; unlike computePreview it
	 * neither reads dataCache nor raises the loading layer.
	 */
	public void triggerAutoValidation(TableContentProvider contentProvider, String pattern, IValueSplitter splitter, PropertyType type) {
		resolveFormatter(contentProvider).cancelExecution();
		pcpHelper.firePropertyChange(VALIDATION_STARTED, null, null);
		resolveFormatter(contentProvider).validateAutomatically(pattern, splitter, type);
	}

	public void stopValidating() {
		resolveFormatter(dataCache.getContentProvider()).cancelExecution();
	}
	
	/**
	 * Uses the error color only for rows that are not ok and whose split data is not blank; a
	 * wrong row whose split data is only spaces keeps the default background.
	 */
	private static Color getBackgroudColor(PreviewValue value) {
		return !value.isOk() && !value.getSplitData().trim().isEmpty() ? PropStatus.ERROR
				.getColor() : null;
	}

}
