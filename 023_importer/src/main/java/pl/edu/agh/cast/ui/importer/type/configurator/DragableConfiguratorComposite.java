/*
 * Lets the user sort the distinct values of an imported column into named categories by drag and
 * drop or by context menu, and lays out the widgets for it. createContent must run first: it
 * builds a stack of two layers, a "refreshing" label and the values layer, and the values layer
 * holds an unassigned list plus one table per category name. A pattern or splitter change goes to
 * a lazily created ConcurrentConfigurationValidator, which this composite listens to. A
 * "New_Values" event is handled on the UI thread, where the values are filtered and fill the
 * unassigned list. Moving values edits the viewers' input sets in place and then calls
 * validatorChanged.
 */
package pl.edu.agh.cast.ui.importer.type.configurator;

import java.beans.PropertyChangeEvent;
import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.TokenPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.TokenPropertyValidatorElement;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.ui.common.viewer.provider.LocalSelectionTransferDragListener;
import pl.edu.agh.cast.ui.common.widget.ImageButton;
import pl.edu.agh.cast.ui.importer.type.configurator.util.DragableContainer;
import pl.edu.agh.cast.ui.importer.type.util.ConcurrentConfigurationValidator;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.ui.util.FontUtil;

public abstract class DragableConfiguratorComposite extends AbstractConfiguratorComposite {
	/**
	 * Property names fired through the pcp helper when the working layer is shown (started) and
	 * when the values layer returns (finished).
	 */
	public static final String COMPUTING_STARTED = "Computing_Started";
	public static final String COMPUTING_FINISHED = "Computing_Finished";
	/**
	 * Above this many content-provider containers, resolving values first switches to the working
	 * layer.
	 */
	private static final int MAX_ROWS_FOR_FAST_REFRESH = 5000;
	private static final int PREFERED_HEIGHT = 300;
	/**
	 * Both drag and drop accept only the sourced local-selection transfer, so values can only move
	 * between viewers in this process.
	 */
	private static final Transfer[] TRANSFER_TYPES = { LocalSelectionTransferDragListener.SourcedLocalSelectionTransfer
			.getTransfer() };
	private static final int OPERATIONS = DND.DROP_MOVE;

	/**
	 * Category name to its table; each table's input is a mutable set that reasign and setValues
	 * change in place.
	 */
	private Map<String, TableViewer> containers;

	private DragableContainer valuesViewer;

	/**
	 * The last pattern and splitter that were resolved, so an unchanged pair skips a new
	 * resolution.
	 */
	private IValueSplitter splitterCache;

	private String patternCache;

	private Composite valuesLayer;

	private Composite workingLayer;

	private ConcurrentConfigurationValidator formatter;

	/**
	 * Records every value the user typed into the add field.
	 */
	private Collection<String> additionalValues;

	/**
	 * All non-blank trimmed values from the last resolution, assigned or not; reset uses it to
	 * refill the unassigned list.
	 */
	private Set<String> valuesCache;

	public DragableConfiguratorComposite(Composite parent, PropertyValidator validator, PropertyType type) {
		super(parent, SWT.NONE, validator, type);
		this.containers = new HashMap<>();
		this.additionalValues = new HashSet<>();
		// Starts as an empty set, so a reset before any values arrive leaves the unassigned list
		// empty.
		this.valuesCache = Collections.emptySet();
	}

	@Override
	public void createContent() {
		StackLayout layout = new StackLayout();
		setLayout(layout);
		// The working layer is built before the values layer, but the values layer is put on top.
		setUpWorkingLayer();
		setUpValuesLayer();
		addListeners();
		layout.topControl = valuesLayer;
		redraw();
		layout();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if (evt.getPropertyName().equals("New_Values")) {
			// The event may come from a background thread, so the SWT update is posted to the UI
			// thread; the new value must be a collection of strings.
			getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {

					handleNewValues((Collection<String>) evt.getNewValue());
				}
			});
		}
	}

	@Override
	public void handleInitialConfigurationData(ConfigurationHolder configurationData) {
		// Only resolves when a pattern is set; the pattern and splitter caches are not filled
		// here, so a later change with the same pair still resolves.
		if (!configurationData.getPattern().isEmpty()) {
			resolveUnmatchedValues(configurationData);
		}
	}

	protected final TableViewer getValuesViewer() {
		return valuesViewer.getViewer();
	}

	protected void createAdditionalContent(Composite parent) {

	}

	@Override
	protected void resetInternal() {
		// Every category is emptied and all values from the last resolution go back to the
		// unassigned list.
		resetAll();
		fillValuesViewer(valuesCache);
	}

	protected Set<String> gatherAllValues() {
		// Categories come first, in getContainersNames order, then the unassigned values; the
		// linked set keeps the first copy of an exact duplicate.
		Set<String> result = new LinkedHashSet<String>();
		for (String containerName : getContainersNames()) {
			result.addAll(getValues(containerName));
		}
		result.addAll(getUnusedValues());
		return result;
	}

	@Override
	public void setUpForValidatorInternal(PropertyValidator rawValidator) {
		
		// The validator must be a TokenPropertyValidator, and each localized token type must match
		// a category name, because setValues looks the table up by that name.
		TokenPropertyValidator<?> validator  = (TokenPropertyValidator<?>)rawValidator;
		
		Map<String, Set<String>> tokensMap = new HashMap<>();
		
		// Groups the token strings by localized type, keeping their order; for example tokens p
		// and q of type X and r of type Y give X=[p,q] and Y=[r].
		for(String key : validator.getTokens().keySet()){
			TokenPropertyValidatorElement token = validator.getTokens().get(key);
			String tokenType = getLocalizedTokenType(token);
			if(!tokensMap.containsKey(tokenType)){
				tokensMap.put(tokenType, new LinkedHashSet<String>());
			}
			tokensMap.get(tokenType).add(token.getToken());
		}
		
		for(String key: tokensMap.keySet()){
			setValues(key, tokensMap.get(key));
		}

	}
	
	protected abstract String getLocalizedTokenType(
			TokenPropertyValidatorElement token);

	@Override
	protected void handlePatternSplitterChanged(ConfigurationHolder newData) {
		if (isPatternSplitterEqualOld(newData.getPattern(), newData.getSplitter())) {
			return;
		}
		patternCache = newData.getPattern();
		splitterCache = newData.getSplitter();
		resolveUnmatchedValues(newData);
	}

	private final void resetAll() {
		// The unassigned list gets an empty set, while each category gets a fresh mutable set that
		// later moves can add to.
		valuesViewer.getViewer().setInput(Collections.<String> emptySet());
		for (Viewer viewer : containers.values()) {
			viewer.setInput(new LinkedHashSet<String>());
		}
	}

	/**
	 * Returns first the values not already in any viewer, and second every non-blank trimmed
	 * value. For example, " a ", "A", null, "" and "b", with a category holding "B", give first
	 * [a, A] and second [a, A, b]. The check compares only against the viewers, not against
	 * earlier items of this loop.
	 */
	protected Pair<Set<String>, Set<String>> provideInput(Collection<String> newValues) {
		Set<String> rawUniqueResult = new LinkedHashSet<String>();
		Set<String> rawResult = new LinkedHashSet<String>();
		String trimmedValue;
		for (Object object : newValues) {
			if (isDisposed()) {
				// If the widget is disposed while the loop runs, both sets come back empty.
				return Pair.create(Collections.<String> emptySet(), Collections.<String> emptySet());
			}

			if (object == null) {
				continue;
			}

			trimmedValue = String.valueOf(object).trim();
			if (trimmedValue.isEmpty()) {
				continue;
			}

			if (checkInputConditions(trimmedValue)) {
				rawUniqueResult.add(trimmedValue);
			}

			rawResult.add(trimmedValue);
		}
		return Pair.create(rawUniqueResult, rawResult);
	}

	/**
	 * Hook for subclasses; by default it rejects a value already present in any viewer, ignoring
	 * case.
	 */
	protected boolean checkInputConditions(String value) {
		return !existsUnused(value) && !existsUsed(value);
	}

	protected abstract Collection<String> getContainersNames();

	protected final Collection<String> getValues(String category) {
		// Returns the table's live input rather than a copy, or an empty set for an unknown
		// category.
		return containers.containsKey(category) ? (Collection<String>) containers.get(category).getInput() : Collections
				.<String> emptySet();
	}

	/**
	 * The given set becomes the table's input itself and replaces what was there. Removing it from
	 * the unassigned list uses exact equality, unlike the case-insensitive checks below.
	 */
	private final void setValues(String category, Set<String> values) {
		TableViewer container = containers.get(category);
		container.setInput(values);
		getUnusedValues().removeAll(values);
		valuesViewer.getViewer().refresh(false);
		valuesViewer.getViewer().getTable().getParent().redraw();
		valuesViewer.getViewer().getTable().getParent().layout();
		container.getTable().redraw();
		container.getTable().layout();
	}

	/**
	 * Linear, case-insensitive scan of the unassigned list.
	 */
	protected final boolean existsUnused(String newValue) {
		for (String usedValue : getUnusedValues()) {
			if (StringUtils.equalsIgnoreCase(usedValue, newValue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Linear, case-insensitive scan of every category table, skipping tables without input.
	 */
	protected final boolean existsUsed(String stringValue) {
		for (Viewer viewer : containers.values()) {
			Collection<String> input = (Collection<String>) viewer.getInput();
			if (input == null)
				continue;
			for (String usedValue : input) {
				if (StringUtils.equalsIgnoreCase(usedValue, stringValue)) {
					return true;
				}
			}
		}
		return false;
	}

	private void setUpValuesLayer() {
		valuesLayer = new Composite(this, SWT.NONE);
		// Two columns: the left holds the unassigned list and add field with an arrow image, the
		// right holds the category tables in a two-column grid.
		GridLayoutFactory.fillDefaults().spacing(7, 1).numColumns(2).applyTo(valuesLayer);

		Composite lContainer = new Composite(valuesLayer, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(2).applyTo(lContainer);
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, PREFERED_HEIGHT).grab(true, true).applyTo(lContainer);

		Composite lInterContainer = new Composite(lContainer, SWT.BORDER);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(lInterContainer);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(lInterContainer);

		Label separator = new Label(lContainer, SWT.NONE);
		separator.setImage(ImporterImages.ARROW_MATCH_32);
		GridDataFactory.fillDefaults().applyTo(separator);

		Composite rContainer = new Composite(valuesLayer, SWT.NONE);
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, PREFERED_HEIGHT).grab(true, true).applyTo(rContainer);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).spacing(2, 2).applyTo(rContainer);
		createValuesProvider(lInterContainer);
		createAddValuesField(lInterContainer);

		Composite container;

		int preferedContHeight = measureContainerHeight();

		for (String containerName : getContainersNames()) {
			container = createContainer(rContainer, containerName);
			GridDataFactory.fillDefaults().grab(true, true).minSize(SWT.DEFAULT, preferedContHeight).applyTo(container);
		}

		// Subclass hook; its controls join the two-column values layer.
		createAdditionalContent(valuesLayer);
	}

	/**
	 * Containers are laid out in two columns; splits the preferred height between the rows.
	 */
	private int measureContainerHeight() {
		// Rows are the number of names divided by two and rounded up; three names give 2 rows and
		// 300 / 2 - 2 = 148 pixels. The name list must not be empty, since zero rows would make
		// the division throw ArithmeticException.
		int containersCount = getContainersNames().size();
		int rows = containersCount / 2 + containersCount % 2;
		return PREFERED_HEIGHT / rows - 2;
	}

	private void setUpWorkingLayer() {
		workingLayer = new Composite(this, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(workingLayer);
		Label label = new Label(workingLayer, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.CENTER, SWT.CENTER).applyTo(label);
		label.setText(Messages.DragableConfiguratorComposite_Refreshing);
		FontUtil.makeBold(label);
	}

	private void addListeners() {
		// On dispose the composite stops listening to the formatter and cancels its work, so no
		// results are posted for the disposed widget.
		this.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				if (!Objects.equals(formatter, null)) {
					formatter.removePropertyChangeListener(DragableConfiguratorComposite.this);
					formatter.cancelExecution();
				}
			}
		});
	}

	private void resolveUnmatchedValues(ConfigurationHolder newData) {
		if (StringUtils.isBlank(newData.getPattern())) {
			return;
		}
		// For large content the working layer and COMPUTING_STARTED come first; handleNewValues
		// switches back when results arrive.
		if (newData.getContentProvider().getContainers().size() > MAX_ROWS_FOR_FAST_REFRESH) {
			setCurrentViewType(true);
		}
		resolveFormatter(newData.getContentProvider()).resolveValues(newData.getPattern(), newData.getSplitter());

	}

	private ConcurrentConfigurationValidator resolveFormatter(TableContentProvider contentProvider) {
		// Created once with the first content provider and then reused; later calls with another
		// provider still return the first instance.
		if (Objects.equals(formatter, null)) {
			formatter = new ConcurrentConfigurationValidator(contentProvider);
			formatter.addPropertyChangeListener(this);
		}
		return formatter;
	}

	@Override
	protected void shutdown() {
		if (!Objects.equals(formatter, null)) {
			formatter.cancelExecution();
		}
	}

	private void handleNewValues(Collection<String> newValues) {
		// Results can arrive after disposal, because they are posted asynchronously.
		if (this.isDisposed()) {
			return;
		}
		// Clearing the unassigned list first means provideInput only filters out values already in
		// categories.
		valuesViewer.getViewer().setInput(Collections.<String> emptySet());
		Pair<Set<String>, Set<String>> input = provideInput(newValues);
		valuesCache = new LinkedHashSet<String>(input.getSecond());
		fillValuesViewer(input.getFirst());
		// Always switches back and fires COMPUTING_FINISHED, even when the working layer was not
		// shown.
		setCurrentViewType(false);
	}

	private void fillValuesViewer(Set<String> input) {
		// Copies the set, so later moves never change the caller's set such as valuesCache.
		valuesViewer.getViewer().setInput(new LinkedHashSet<String>(input));
		valuesViewer.getViewer().getTable().getParent().redraw();
		valuesViewer.getViewer().getTable().getParent().layout();

		viewUpdatedInternal();
	}

	private void setCurrentViewType(boolean isWorking) {
		StackLayout layout = ((StackLayout) getLayout());
		if (isWorking) {
			// STARTED is fired before the layer switch and FINISHED after it.
			this.getPcpHelper().firePropertyChange(COMPUTING_STARTED, null, null);
			layout.topControl = workingLayer;
		} else {
			layout.topControl = valuesLayer;
			this.getPcpHelper().firePropertyChange(COMPUTING_FINISHED, null, null);
		}
		redraw();
		layout();
	}

	private boolean isPatternSplitterEqualOld(String newPattern, IValueSplitter newSplitter) {
		// The new pattern must not be null; the splitters are compared in a null-safe way.
		if (newPattern.equals(patternCache) && Objects.equals(newSplitter, splitterCache)) {
			return true;
		}
		return false;
	}

	private final Collection<String> getUnusedValues() {
		// Returns the live input of the unassigned list, or an empty set when it has none.
		Collection<String> result = (Collection<String>) valuesViewer.getViewer().getInput();
		return result != null ? result : Collections.<String> emptySet();
	}

	private void createAddValuesField(Composite lContainer) {
		Composite container = new Composite(lContainer, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(2).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);

		final Text addValuesField = new Text(container, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(addValuesField);
		addValuesField.setMessage(Messages.DragableConfiguratorComposite_AddValue);
		addValuesField.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				// Enter adds the typed value; setting doit to false cancels the traversal, so the
				// key does not move focus or trigger a default button.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {

					addUnmatchedValue(addValuesField.getText().trim());
					addValuesField.setText(StringUtils.EMPTY);
					addValuesField.setFocus();
					e.doit = false;
				}
			}
		});
		ImageButton addValuesButton = new ImageButton(container, CommonImages.ADD_ICON);
		addValuesButton.setBackground(addValuesField.getBackground());
		addValuesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String value = addValuesField.getText().trim();
				// An empty field only gets focus back.
				if (value.isEmpty()) {
					addValuesField.setFocus();
					return;
				}
				addUnmatchedValue(value);
				addValuesField.setText(StringUtils.EMPTY);
			}
		});
		GridDataFactory.fillDefaults().applyTo(addValuesButton);
	}

	private void addUnmatchedValue(String value) {
		if (StringUtils.isBlank(value)) {
			return;
		}
		String trimmedValue = value.trim();
		// A value already present anywhere, ignoring case, is dropped without a message.
		if (existsUnused(trimmedValue) || existsUsed(trimmedValue)) {
			return;
		}
		additionalValues.add(trimmedValue);
		Collection<String> input = getUnusedValues();
		// The value goes straight into the live input set, then the list is refreshed without
		// updating labels.
		input.add(trimmedValue);
		valuesViewer.getViewer().refresh(false);
	}

	private void createValuesProvider(Composite composite) {
		valuesViewer = new DragableContainer(composite, Messages.DragableConfiguratorComposite_ValuesToAssign, SWT.VIRTUAL);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(valuesViewer);
		// The unassigned list is sorted with the locale's Collator, so its display order differs
		// from insertion order.
		valuesViewer.getViewer().setComparator(new ViewerComparator(new Comparator<String>() {
			private final Collator collator = Collator.getInstance();

			@Override
			public int compare(String o1, String o2) {
				return collator.compare(o1, o2);
			}
		}));

		setUpDND(valuesViewer);

		addAttachContextMenu();
	}

	/**
	 * Drops are accepted on the table, on the surrounding composite and on its title label, so
	 * dropping on the header or on empty space also moves values.
	 */
	private void setUpDND(DragableContainer container) {
		container.getViewer().addDragSupport(OPERATIONS, TRANSFER_TYPES,
				new LocalSelectionTransferDragListener(container.getViewer()));
		TokensViewerDropListener dropTargetListener = new TokensViewerDropListener(container.getViewer());
		container.getViewer().addDropSupport(OPERATIONS, TRANSFER_TYPES, dropTargetListener);

		DropTarget containerTarget = new DropTarget(container, OPERATIONS);
		containerTarget.setTransfer(TRANSFER_TYPES);
		containerTarget.addDropListener(new ContainerDropListener(container.getViewer()));

		DropTarget labelTarget = new DropTarget(container.getTitleLabel(), OPERATIONS);
		labelTarget.setTransfer(TRANSFER_TYPES);
		labelTarget.addDropListener(new ContainerDropListener(container.getViewer()));
	}

	private class ContainerDropListener extends DropTargetAdapter {

		private TableViewer targetViewer;

		public ContainerDropListener(TableViewer viewer) {
			this.targetViewer = viewer;
		}

		/**
		 * Dropping onto the same viewer the drag started from does nothing.
		 */
		public void drop(DropTargetEvent event) {
			TableViewer sourceViewer = getDNDSource();
			if (Objects.equals(targetViewer, sourceViewer)) {
				return;
			}
			reasign(sourceViewer, targetViewer);
		}

		public void dragEnter(DropTargetEvent event) {
			// Shows move feedback only when validateDropPossible accepts the current drag.
			if (!validateDropPossible(targetViewer)) {
				event.detail = DND.DROP_NONE;
			} else {
				event.detail = DND.DROP_MOVE;
			}
		}
	};

	private Composite createContainer(Composite composite, String containerName) {
		Composite container = new Composite(composite, SWT.BORDER);
		container.setLayout(new FillLayout());

		// Every category table gets drag and drop plus a "remove" menu that sends values back to
		// the unassigned list.
		DragableContainer dragableContainer = new DragableContainer(container, containerName, SWT.NONE);
		setUpDND(dragableContainer);

		addDetachContextMenu(dragableContainer.getViewer());

		// Category names act as keys, so a repeated name replaces the earlier table in the map.
		containers.put(containerName, dragableContainer.getViewer());

		return container;
	}

	private class TokensViewerDropListener extends ViewerDropAdapter {

		public TokensViewerDropListener(StructuredViewer viewer) {
			super(viewer);
		}

		@Override
		public boolean validateDrop(Object target, int operation, TransferData transferType) {
			return validateDropPossible(getViewer());
		}

		@Override
		public boolean performDrop(Object data) {
			TableViewer targetViewer = (TableViewer) getViewer();
			TableViewer sourceViewer = getDNDSource();
			if (Objects.equals(targetViewer, sourceViewer)) {
				return false;
			}
			reasign(sourceViewer, targetViewer);
			return true;
		}

		@Override
		protected int determineLocation(DropTargetEvent event) {
			// The position among the items is ignored; the whole selection is appended to the
			// target.
			return LOCATION_NONE;
		}
	};

	private void addAttachContextMenu() {
		MenuManager manager = new MenuManager();
		// The menu is rebuilt each time it opens, with one "assign to" item for each category;
		// with no selection it stays empty.
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				MenuManager subManager;
				subManager = new MenuManager(Messages.DragableConfiguratorComposite_ContextMenuAssignTo);
				IStructuredSelection selection = (IStructuredSelection) valuesViewer.getViewer().getSelection();
				if (selection == null || selection.isEmpty()) {
					return;
				}
				for (String containerName : getContainersNames()) {
					final TableViewer container = containers.get(containerName);
					subManager.add(new Action(containerName) {

						@Override
						public void run() {
							reasign(valuesViewer.getViewer(), container);
						}
					});
				}
				manager.add(subManager);
			}
		});
		Menu menu = manager.createContextMenu(valuesViewer.getViewer().getTable());
		valuesViewer.getViewer().getTable().setMenu(menu);
	}

	private void addDetachContextMenu(final TableViewer container) {
		MenuManager manager = new MenuManager();
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				IStructuredSelection selection = (IStructuredSelection) container.getSelection();
				// Offers removal only when something is selected.
				if (selection == null || selection.isEmpty()) {
					return;
				}
				manager.add(new Action(Messages.DragableConfiguratorComposite_ContextMenuRemove) {

					@Override
					public void run() {
						reasign(container, valuesViewer.getViewer());
					}
				});
			}
		});
		Menu menu = manager.createContextMenu(container.getTable());
		container.getTable().setMenu(menu);
	}

	private void reasign(TableViewer source, TableViewer target) {
		// Adds every selected value to the target's input and then removes it from the source.
		// Both inputs must be mutable collections of strings, and validatorChanged is told
		// afterwards.
		IStructuredSelection selection = (IStructuredSelection) source.getSelection();
		Collection<String> input = (Collection<String>) target.getInput();
		input.addAll(selection.toList());
		target.refresh(false);

		Collection<String> sourceInput = (Collection<String>) source.getInput();
		sourceInput.removeAll(selection.toList());
		source.refresh();

		target.getControl().getParent().redraw();
		target.getControl().getParent().layout();

		viewUpdatedInternal();
	}

	private void viewUpdatedInternal() {
		validatorChanged();
	}

	private boolean validateDropPossible(Viewer viewer) {
		LocalSelectionTransferDragListener.SourcedLocalSelectionTransfer transfer = LocalSelectionTransferDragListener.SourcedLocalSelectionTransfer.getSharedInstance();
		// A drop is allowed only with a non-empty dragged selection whose source is one of this
		// composite's viewers other than the target.
		boolean isDndNotEmpty = !transfer.getSelection().isEmpty();
		boolean isProperSource = isContainerAllowed(viewer, transfer.getDragSource().getControl());
		if (isProperSource && isDndNotEmpty) {
			return true;
		}
		return false;
	}

	private boolean isContainerAllowed(Viewer targetViewer, Control control) {
		// A viewer never accepts its own items; any category table or the unassigned list may be
		// the source.
		if (control.equals(targetViewer.getControl())) {
			return false;
		}
		boolean result = false;
		for (Viewer viewer : containers.values()) {
			if (viewer.getControl().equals(control)) {
				result = true;
				break;
			}
		}
		if (valuesViewer.getViewer().getControl().equals(control)) {
			result = true;
		}
		return result;
	}

	private TableViewer getDNDSource() {
		// Finds which of this composite's viewers started the drag, or null when the drag came
		// from elsewhere.
		Control rawSource = LocalSelectionTransferDragListener.SourcedLocalSelectionTransfer.getSharedInstance().getDragSource()
				.getControl();
		if (valuesViewer.getViewer().getTable().equals(rawSource)) {
			return valuesViewer.getViewer();
		}

		for (TableViewer viewer : containers.values()) {
			if (viewer.getControl().equals(rawSource)) {
				return viewer;
			}
		}
		return null;
	}

}
