/*
 * Lets the user name a working set and build a list of positive and negative regular expressions
 * over Maven artifact ids, while a second table shows which workspace projects currently match.
 * The constructor takes a snapshot of every workspace project that has an artifact id, together
 * with the labels of the working sets that already hold it. Each change to the expression table
 * resets that table's input, and the custom content provider turns this into a recomputation of
 * the matching-projects table. Error messages from the name field and the regex editor gather in
 * one set that decides whether the page is complete. setSelection must run before createControl
 * for an existing set to be loaded, and finish stores the expressions in the working set's name
 * and the matching projects as its elements.
 */
package pl.edu.agh.cast.conf.working.sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.IWorkingSetPage;

import pl.edu.agh.cast.conf.working.sets.DynamicMavenWorkingSet.RegularExpressionDefinition;
import pl.edu.agh.cast.conf.working.sets.internal.MatchingProjectEntry;
import pl.edu.agh.cast.conf.working.sets.serializer.DynamicMavenWorkingSetSerializer;
import pl.edu.agh.cast.conf.working.sets.util.DialogUtil;
import pl.edu.agh.cast.conf.working.sets.util.MavenWorkingSetUtils;

public class MavenWorkingSetPage extends WizardPage implements IWorkingSetPage {

	public final static String WORKING_SET_PAGE_NAME = "pl.edu.agh.cast.conf.working.sets.mavenDWSPage";
	public final static String WORKING_SET_ID = "pl.edu.agh.cast.conf.working.sets.MavenWorkingSetPage";
	/**
	 * Prepended in finish to the serialized expression definitions to form the working set's
	 * internal name; the user's text goes into the label instead.
	 */
	public final static String WORKING_SET_NAME_PREFIX = "MavenArtifactRegExps:";

	private static final String POSITIVE_LABEL = "Positive";
	private static final String NEGATIVE_LABEL = "Negative";
	/**
	 * Default expression text given to each row created by the Add button.
	 */
	private static final String REG_EXP_EDIT_LABEL = ".*";

	private static final String WORKING_SET_NAME_ERROR = "The name must not be empty.";
	private static final String REGULAR_EXPRESSION_ERROR = "Regular expression is not valid";

	/**
	 * Replaces the base inputChanged, so every setInput on the expression viewer recomputes the
	 * projects table; projectsViewer must already exist when that input is first set.
	 */
	private class CustomArrayContentProvider extends ArrayContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			refreshProjectsViewer();
		}
	}

	/**
	 * Edits the positive/negative flag through a read-only combo whose item index stands for the
	 * flag: index 0 is positive and 1 is negative.
	 */
	private class TypeEditingSupport extends EditingSupport {

		private List<String> choices;

		private ComboBoxCellEditor cellEditor;

		public TypeEditingSupport(TableViewer viewer) {
			super(viewer);
			choices = new ArrayList<String>();
			choices.add(POSITIVE_LABEL);
			choices.add(NEGATIVE_LABEL);
			cellEditor = new ComboBoxCellEditor(viewer.getTable(),
					choices.toArray(new String[] {}), SWT.READ_ONLY | SWT.BORDER);
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return cellEditor;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			RegularExpressionDefinition reg = (RegularExpressionDefinition) element;
			// A negative definition yields 1, so the combo opens with "Negative" selected.
			return reg.isPositive() ? 0 : 1;
		}

		@Override
		protected void setValue(Object element, Object value) {
			RegularExpressionDefinition reg = (RegularExpressionDefinition) element;
			// Picking "Positive" (index 0) sets the flag to true; any other index makes the
			// definition negative.
			reg.setPositive(((Integer) value).intValue() == 0);
			// Setting the same list as input again refreshes the row labels and, through
			// CustomArrayContentProvider, the matching projects.
			regExpViewer.setInput(regExpDefinitons);
		}

	}

	/**
	 * Text editing for the expression column; the validator and listener keep the page's error
	 * state in step with what is typed.
	 */
	private class RegExpEditingSupport extends EditingSupport {

		private TextCellEditor cellEditor;

		public RegExpEditingSupport(TableViewer viewer) {
			super(viewer);
			cellEditor = new TextCellEditor(viewer.getTable(), SWT.BORDER);
			cellEditor.setValidator(regExpCellValidator);
			cellEditor.addListener(regExpCellEditorListener);
			// Records this editor so the validator can recolour its control; only one instance is
			// created, in constructRegExpsViewer.
			activeCellEditor = cellEditor;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return cellEditor;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			RegularExpressionDefinition reg = (RegularExpressionDefinition) element;
			return reg.getRegExp();
		}

		@Override
		protected void setValue(Object element, Object value) {
			RegularExpressionDefinition reg = (RegularExpressionDefinition) element;
			reg.setRegExp(value.toString());
			regExpViewer.setInput(regExpDefinitons);
		}

	}

	/**
	 * Live list shown in the expression table and edited in place; setSelection swaps in a
	 * different list when an existing set is edited.
	 */
	private List<RegularExpressionDefinition> regExpDefinitons = new ArrayList<RegularExpressionDefinition>();
	/**
	 * Set of current page errors; keeping it a set means adding the same message twice still
	 * leaves a single entry to remove.
	 */
	private Set<String> errorMessages = new HashSet<String>();
	/**
	 * Snapshot of workspace projects that have an artifact id, filtered each time by
	 * getMatchingProjects.
	 */
	private List<MatchingProjectEntry> projects = new ArrayList<MatchingProjectEntry>();

	private Text workingSetText;
	private TableViewer regExpViewer;
	private TableViewer projectsViewer;
	private Button removeButton;

	/**
	 * Limits which events start cell editing, so a single click only selects rows and enables
	 * Remove.
	 */
	private ColumnViewerEditorActivationStrategy activationStartegy = new ColumnViewerEditorActivationStrategy(
			regExpViewer) {
		@Override
		protected boolean isEditorActivationEvent(
				ColumnViewerEditorActivationEvent event) {
			// only these activation event types open the cell editor
			if (event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
					|| event.eventType == 3
					|| event.eventType == 4) {
				return true;
			}
			return false;
		}
	};

	private ColumnLabelProvider regExpTypeColumnLabelProvider = new ColumnLabelProvider() {
		@Override
		public String getText(Object element) {
			// Elements that are not definitions get a null label.
			String ret = null;
			if (element instanceof RegularExpressionDefinition) {
				RegularExpressionDefinition reg = (RegularExpressionDefinition) element;
				ret = reg.isPositive() ? POSITIVE_LABEL : NEGATIVE_LABEL;
			}
			return ret;
		}
	};

	private ColumnLabelProvider regExpColumnLabelProvider = new ColumnLabelProvider() {
		@Override
		public String getText(Object element) {
			String ret = null;
			if (element instanceof RegularExpressionDefinition) {
				RegularExpressionDefinition reg = (RegularExpressionDefinition) element;
				ret = reg.getRegExp();
			}
			return ret;
		}
	};

	private ColumnLabelProvider projectNameLabelProvider = new ColumnLabelProvider() {
		@Override
		public String getText(Object element) {
			return ((MatchingProjectEntry) element).getProjectName();
		}
	};

	private ColumnLabelProvider artifactIdLabelProvider = new ColumnLabelProvider() {
		@Override
		public String getText(Object element) {
			return ((MatchingProjectEntry) element).getArtifactId();
		}
	};

	private ColumnLabelProvider wsLabelProvider = new ColumnLabelProvider() {
		@Override
		public String getText(Object element) {
			// Lists the project's working set labels joined by commas, e.g. ["Core", "UI"] shows
			// as "Core,UI".
			return StringUtils.join(((MatchingProjectEntry) element)
					.getWorkingSets(), ",");
		}
	};

	/**
	 * Runs as the user types: a pattern that compiles clears the regex error and keeps black text,
	 * while one such as "[a" adds the error and turns the text red.
	 */
	private ICellEditorValidator regExpCellValidator = new ICellEditorValidator() {
		public String isValid(Object value) {
			String regExp = value.toString();
			String errorMessage = null;
			Color color = ColorConstants.black;
			try {
				Pattern.compile(regExp);
				removeErrorMessage(REGULAR_EXPRESSION_ERROR);
			} catch (PatternSyntaxException ex) {
				color = ColorConstants.red;
				errorMessage = REGULAR_EXPRESSION_ERROR;
				addErrorMessage(errorMessage);
			}
			activeCellEditor.getControl().setForeground(color);
			// A non-null result marks the editor's value as invalid.
			return errorMessage;
		}
	};

	/**
	 * Both applying and cancelling clear the regex error, so an abandoned invalid edit does not
	 * leave the page blocked.
	 */
	private ICellEditorListener regExpCellEditorListener = new ICellEditorListener() {

		public void applyEditorValue() {
			removeErrorMessage(REGULAR_EXPRESSION_ERROR);
		}

		public void cancelEditor() {
			removeErrorMessage(REGULAR_EXPRESSION_ERROR);
		}

		public void editorValueChanged(boolean oldValidState,
				boolean newValidState) {
		}

	};

	private ISelectionChangedListener regExpListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			// Remove is enabled only while at least one expression row is selected.
			removeButton.setEnabled(!regExpViewer.getSelection()
					.isEmpty());
		}
	};

	private CellEditor activeCellEditor;

	/**
	 * Checks the name after each key release and keeps the empty-name error in step with the
	 * field.
	 */
	private KeyListener nameKeyListener = new KeyAdapter() {
		public void keyReleased(KeyEvent e) {
			if (workingSetText.getText().isEmpty()) {
				addErrorMessage(WORKING_SET_NAME_ERROR);
			} else {
				removeErrorMessage(WORKING_SET_NAME_ERROR);
			}
		}
	};

	private SelectionListener addButtonSelectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Inserts at index 0 so the new row appears first, which lets the next lines find it
			// at position 0.
			regExpDefinitons.add(0, new RegularExpressionDefinition(true,
					REG_EXP_EDIT_LABEL));
			regExpViewer.setInput(regExpDefinitons);
			// Opens the text editor of column 1, the expression column, on the new row at once.
			regExpViewer.editElement(regExpDefinitons.get(0), 1);
		}
	};

	private SelectionListener removeButtonSelectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			IStructuredSelection selection = (IStructuredSelection) regExpViewer
					.getSelection();
			// Walks a copy of the selected elements and removes each from the backing list;
			// setInput then refreshes both tables.
			for (Object selElement : new ArrayList(selection.toList())) {
				regExpDefinitons.remove(selElement);
			}
			regExpViewer.setInput(regExpDefinitons);
		}
	};

	/**
	 * Null while a new set is being created; setSelection fills it when an existing set is edited,
	 * and finish creates it otherwise.
	 */
	private IWorkingSet currentWorkingSet;
	private MavenWorkingSetUpdater updater = new MavenWorkingSetUpdater();

	/**
	 * Collects, for each workspace project, the labels of the working sets containing it, then
	 * keeps only projects with an artifact id.
	 */
	public MavenWorkingSetPage() {
		super(
				WORKING_SET_PAGE_NAME,
				"Dynamic Maven Working Set",
				Activator
						.getImageDescriptor("images/ws_large.png"));
		setDescription("Enter working set name and create filtering regular expressions.");
		Map<IProject, Set<String>> projectsMap = new HashMap<IProject, Set<String>>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot()
				.getProjects()) {
			// Seeding every project with an empty set keeps projects that belong to no working set
			// in the list.
			projectsMap.put(project, new HashSet<String>());
		}
		for (IWorkingSet workingSet : PlatformUI.getWorkbench()
				.getWorkingSetManager().getAllWorkingSets()) {
			for (IAdaptable element : workingSet.getElements()) {
				// Only working set elements that adapt to an existing IProject are counted; other
				// resources are skipped.
				IResource resource = element.getAdapter(IResource.class);
				IProject project = resource instanceof IProject ? (IProject) resource : null;
				if (project != null && project.exists()) {
					Set<String> list = projectsMap.get(project);
					// Covers projects found in a working set that were not put in the map by the
					// workspace loop.
					if (list == null) {
						list = new HashSet<String>();
						projectsMap.put(project, list);
					}
					// A project in several working sets collects every label, and the set stores
					// repeated labels once.
					list.add(workingSet.getLabel());
				}
			}
		}
		for (IProject project : projectsMap.keySet()) {
			String artifactId = updater.getArtifactId(project);
			// Projects for which the updater returns no artifact id are dropped and never appear
			// in the matching table.
			if (artifactId != null) {
				projects.add(new MatchingProjectEntry(project.getName(),
						artifactId, new ArrayList<String>(projectsMap
								.get(project))));
			}
		}
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		Label wSetLabel = new Label(composite, SWT.NONE);
		wSetLabel.setText("Working set name:");

		workingSetText = new Text(composite, SWT.BORDER);
		workingSetText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		workingSetText.addKeyListener(nameKeyListener);
		workingSetText.setFocus();
		
		Label regExpsLabel = new Label(composite, SWT.NONE);
		regExpsLabel.setText("Regular expressions:");
		constructRegExpsViewerWidgets(composite);
		
		Label projectsLabel = new Label(composite, SWT.NONE);
		projectsLabel.setText("Matching projects:");
		constructProjectsViewer(composite);
		
		// Sizes the shell for a 700x700 hint, then centres it on the primary monitor: with a
		// monitor at x 0 and width 1920 and a shell 700 wide, x = (1920 - 700) / 2 = 610.
		Point size = this.getShell().computeSize(700, 700);
		this.getShell().setSize(size);
		Monitor primary = Display.getCurrent().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = this.getShell().getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		this.getShell().setLocation(x, y);

		// When editing, the label of the set being edited is removed from each project's assigned
		// list, so it is not shown as one of the project's existing sets.
		if (currentWorkingSet != null) {
			for (MatchingProjectEntry project : projects) {
				List<String> wsList = project.getWorkingSets();
				if (wsList.contains(currentWorkingSet.getLabel())) {
					wsList.remove(currentWorkingSet.getLabel());
				}
			}
			workingSetText.setText(currentWorkingSet.getLabel());
			// Both viewers exist by now, so this input also fills the matching-projects table.
			regExpViewer.setInput(regExpDefinitons);
		}
		setControl(composite);
		// A new set starts incomplete until a name is typed; an edited set starts complete because
		// its label fills the field.
		setPageComplete(!workingSetText.getText().isEmpty());
	}

	/**
	 * Two-column grid with the expression table on the left and a column of Add and Remove buttons
	 * on the right.
	 */
	private void constructRegExpsViewerWidgets(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL));
		constructRegExpsViewer(composite);
		Composite buttonsComposite = new Composite(composite, SWT.NONE);
		gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		buttonsComposite.setLayout(gridLayout);
		buttonsComposite
				.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		Button addButton = new Button(buttonsComposite, SWT.NONE);
		addButton.setLayoutData(DialogUtil.configureGridData(new GridData()));
		addButton.setText("Add");
		addButton.addSelectionListener(addButtonSelectionListener);
		removeButton = new Button(buttonsComposite, SWT.NONE);
		removeButton.setText("Remove");
		// Starts disabled; regExpListener turns it on once a row is selected.
		removeButton.setEnabled(false);
		removeButton
				.setLayoutData(DialogUtil.configureGridData(new GridData()));
		removeButton.addSelectionListener(removeButtonSelectionListener);
	}

	private void constructRegExpsViewer(Composite parent) {
		Composite viewerComposite = new Composite(parent, SWT.NONE);
		viewerComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL));
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		viewerComposite.setLayout(tableColumnLayout);
		regExpViewer = new TableViewer(viewerComposite, SWT.V_SCROLL
				| SWT.BORDER | SWT.FULL_SELECTION
				| SWT.MULTI);
		regExpViewer.setContentProvider(new CustomArrayContentProvider());
		regExpViewer.addSelectionChangedListener(regExpListener);
		// Installs the activation strategy so that only the events it accepts open the cell
		// editors.
		TableViewerEditor.create(regExpViewer, activationStartegy, 20);
		Table table = regExpViewer.getTable();
		table.setHeaderVisible(true);

		TableViewerColumn column = new TableViewerColumn(regExpViewer,
				SWT.NONE);
		column.setLabelProvider(regExpTypeColumnLabelProvider);
		// Column 0 edits the flag, and column 1 below edits the expression text that the Add
		// button opens.
		column.setEditingSupport(new TypeEditingSupport(regExpViewer));
		TableColumn tc = column.getColumn();
		tc.setText("Type");
		// The type column keeps a fixed 80 pixels, and the expression column takes the remaining
		// width with a 20 pixel minimum.
		tableColumnLayout.setColumnData(tc, new ColumnPixelData(80, true, true));

		column = new TableViewerColumn(regExpViewer, SWT.NONE);
		column.setLabelProvider(regExpColumnLabelProvider);
		column.setEditingSupport(new RegExpEditingSupport(regExpViewer));
		tc = column.getColumn();
		tc.setText("Regular expression");
		tableColumnLayout.setColumnData(tc, new ColumnWeightData(1, 20, true));
	}

	private void constructProjectsViewer(Composite parent) {
		Composite viewerComposite = new Composite(parent, SWT.NONE);
		viewerComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL));
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		viewerComposite.setLayout(tableColumnLayout);
		projectsViewer = new TableViewer(viewerComposite, SWT.V_SCROLL
				| SWT.BORDER | SWT.FULL_SELECTION
				| SWT.MULTI);
		// Uses the plain shared provider, so setting input here does not trigger the refresh that
		// the expression viewer does.
		projectsViewer.setContentProvider(ArrayContentProvider.getInstance());
		Table table = projectsViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableViewerColumn column = new TableViewerColumn(projectsViewer,
				SWT.NONE);
		column.setLabelProvider(projectNameLabelProvider);
		TableColumn tc = column.getColumn();
		tc.setText("Project name");
		tableColumnLayout.setColumnData(tc, new ColumnWeightData(1, 20, true));

		column = new TableViewerColumn(projectsViewer, SWT.NONE);
		column.setLabelProvider(artifactIdLabelProvider);
		tc = column.getColumn();
		tc.setText("ArtifactId");
		// Weights 1:2:1 share spare width among the three columns, e.g. 400 spare pixels split
		// roughly into 100, 200 and 100, so artifact ids get the widest column.
		tableColumnLayout.setColumnData(tc, new ColumnWeightData(2, 20, true));

		column = new TableViewerColumn(projectsViewer, SWT.NONE);
		column.setLabelProvider(wsLabelProvider);
		tc = column.getColumn();
		tc.setText("Assigned working sets");
		tableColumnLayout.setColumnData(tc, new ColumnWeightData(1, 20, true));
	}

	/**
	 * Builds the working set from the current state: matching projects are looked up by name in
	 * the workspace root and become the elements.
	 */
	@Override
	public void finish() {
		List<IAdaptable> elements = new ArrayList<IAdaptable>();
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		for (MatchingProjectEntry matchingProjectEntry : getMatchingProjects()) {
			elements.add(workspaceRoot.getProject(matchingProjectEntry
					.getProjectName()));
		}
		DynamicMavenWorkingSet mavenWorkingSet = new DynamicMavenWorkingSet(
				regExpDefinitons);
		// The name carries the serialized definitions, so the expressions can be rebuilt from the
		// working set later, as setSelection does.
		String name = WORKING_SET_NAME_PREFIX
				+ DynamicMavenWorkingSetSerializer.getInstance().serialize(
						mavenWorkingSet);
		// A new set is created through the workbench manager and given this page's id; an existing
		// one is renamed and its elements are replaced.
		if (currentWorkingSet == null) {
			IWorkingSetManager workingSetManager = PlatformUI.getWorkbench()
					.getWorkingSetManager();
			currentWorkingSet = workingSetManager.createWorkingSet(name,
					elements.toArray(new IAdaptable[elements.size()]));
			currentWorkingSet.setId(WORKING_SET_ID);
		} else {
			currentWorkingSet.setName(name);
			currentWorkingSet.setElements(elements
					.toArray(new IAdaptable[elements.size()]));
		}
		// The label shown to the user is the typed name, separate from the encoded internal name.
		currentWorkingSet.setLabel(workingSetText.getText());
	}

	@Override
	public IWorkingSet getSelection() {
		return currentWorkingSet;
	}

	@Override
	public void setSelection(IWorkingSet workingSet) {
		currentWorkingSet = workingSet;
		// Rebuilds the definitions from the given working set and replaces the list reference that
		// both tables use.
		regExpDefinitons = MavenWorkingSetUtils
				.createMavenWorkingSet(workingSet).getRegExps();
	}

	private void removeErrorMessage(String errorMessage) {
		errorMessages.remove(errorMessage);
		refreshPageErrorMessage();
	}

	private void addErrorMessage(String errorMessage) {
		errorMessages.add(errorMessage);
		refreshPageErrorMessage();
	}

	/**
	 * Shows one message from the set, whichever the iterator returns first; the page is complete
	 * only when there are no errors and the name is not empty.
	 */
	private void refreshPageErrorMessage() {
		String errorMessage = null;
		if (!errorMessages.isEmpty()) {
			errorMessage = errorMessages.iterator().next();
		}
		setErrorMessage(errorMessage);
		// Example: with an empty name and a bad pattern both errors are stored and one is shown;
		// fixing the name brings up the other, and the page stays incomplete.
		setPageComplete(errorMessages.isEmpty()
				&& !workingSetText.getText().isEmpty());
	}

	private void refreshProjectsViewer() {
		projectsViewer.setInput(getMatchingProjects());
		// Lays out the table's parent again after new input so the table is redrawn at its proper
		// size.
		projectsViewer.getTable().getParent().layout();
	}

	/**
	 * Returns an empty list when there are no definitions, so a set without expressions matches no
	 * projects; otherwise it keeps each project whose artifact id updater.isValid accepts against
	 * the whole definition list.
	 */
	private List<MatchingProjectEntry> getMatchingProjects() {
		List<MatchingProjectEntry> matchingProjects = new ArrayList<MatchingProjectEntry>();
		if (regExpDefinitons.size() > 0) {
			for (MatchingProjectEntry project : projects) {
				if (updater.isValid(regExpDefinitons, project.getArtifactId())) {
					matchingProjects.add(project);
				}
			}
		} else {
			return matchingProjects;
		}
		return matchingProjects;
	}

}
