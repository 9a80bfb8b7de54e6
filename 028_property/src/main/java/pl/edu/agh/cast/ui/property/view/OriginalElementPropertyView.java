package pl.edu.agh.cast.ui.property.view;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.IDataSetProjectionManager;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;
import pl.edu.agh.cast.project.ProjectUtil;
import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.nat.table.action.AbstractNatTableAction;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.property.OriginalDatasetsComposite;
import pl.edu.agh.cast.ui.property.util.Messages;

/**Property view for original datasets' elements. Displays properties of the original elements of the selected
 * graph elements, grouped by custom type, using projections of the original datasets. Allows user to export the
 * table, toggle filtering and append selected property values to the label of an element.*/
public class OriginalElementPropertyView extends ViewPart implements IPartListener
{
	/**
	 * Type listed first in the combo and preselected whenever any selected original element has
	 * this custom type id.
	 */
	private static final String DEFAULT_CUSTOM_TYPE_ID = "ct://billing/default/phone-call"; //$NON-NLS-1$

	/**
	 * Fixed width of the custom type combo in the toolbar, returned by computeWidth for every
	 * control.
	 */
	private static final int CUSTOM_TYPE_COMBO_WIDTH = 150;

	/**True if a message is currently displayed in the view*/
	private boolean messageDisplayed = false;

	/**ID of the custom type for which properties are displayed in the view*/
	private String selectedCustomType;

	/**Action for appending selected metaproperties' value to the label placed on selected element*/
	private IAction appendLabelAction;

	/**Action for exporting table contents to a file*/
	private IAction exportLabelAction;

	/**Action for toggling filtering of the table*/
	private IAction filterBySelectionAction;

	/**Append-to-label action of the table body menu; the toolbar button mirrors its enablement*/
	private IAction appendLabel;

	/**List of previous graph edit parts selected by the user*/
	private List<AbstractEditPart> previousEditParts = null;

	/**Editor of currently selected graph*/
	private IEditorPart editor = null;

	/**List of original DataSetDescriptors returned from current selection*/
	private List<DataSetDescriptor> originalDSD = new LinkedList<DataSetDescriptor>();

	/**Original data set metaproperty name*/
	private static final String ORIGINAL_DATASET_PROPERTY_NAME = "ORIGINAL_DATASET"; //$NON-NLS-1$

	/**Original data set metaproperty*/
	private static final MetaProperty ORIGINAL_DATASET_PROPERTY = MetaProperty.builder()
			.name(ORIGINAL_DATASET_PROPERTY_NAME)
			.displayName(Messages.OriginalElementTableContentProvider_SourceDataSet)
			.type(PropertyType.forType(TextPropertyType.class)).build();

	/**Properties table control*/
	private PropertyContainerTableControl<?> tableControl;

	private Composite composite;

	private Composite mainComposite;

	/**Custom composite used to display original datasets to which the currently displayed elements belong*/
	private OriginalDatasetsComposite originalDSComposite;

	private Composite messageComposite;

	/**Label displaying a message when no properties can be shown*/
	private CLabel message;

	/**Combo box with list of custom types.*/
	private CCombo customTypeCombo;

	/**Map used to store map of dataset elements.
	* Key = id of custom type
	* Value = map of dataset - key: dataset, value: list of elements of custom type from that dataset*/
	private Map<String, Map<IDataSet<? extends IElement>, List<IElement>>> customTypes;

	/**Map for storing label of appropriate custom type*/
	private Map<String, String> customTypesLabels = new HashMap<String, String>();

	/**Selection listener which keeps track of {@link ISelection}*/
	private final ISelectionListener selectionServiceListener = new ISelectionListener()
	{
		@Override
		public void selectionChanged(IWorkbenchPart sourcepart, ISelection selection)
		{
			editorSelectionChanged(selection);
		}
	};

	/**Class extending {@link WorkbenchWindowControlContribution} which allows to insert {@link CCombo} into
	 * {@link IToolBarManager}*/
	private class CustomTypeComboContribution extends WorkbenchWindowControlContribution
	{
		protected int computeWidth(Control control)
		{
			return CUSTOM_TYPE_COMBO_WIDTH;
		}

		@Override
		protected Control createControl(Composite parent)
		{
			customTypeCombo = new CCombo(parent, SWT.READ_ONLY | SWT.FLAT | SWT.BORDER);
			customTypeCombo.setBackground(ColorConstants.white);
			customTypeCombo.setEditable(false);
			// Disabled until a selection yields custom types; refreshCustomTypeComboBox enables
			// it.
			customTypeCombo.setEnabled(false);
			customTypeCombo.addSelectionListener(elementsComboSelectionListener);
			return customTypeCombo;
		}
	}

	/**
	 * Created at field initialisation so it exists when the toolbar is built in
	 * createActionsAndToolbar.
	 */
	private CustomTypeComboContribution customTypeComboContribution = new CustomTypeComboContribution();

	/**Combo elements selector.*/
	private final SelectionListener elementsComboSelectionListener = new SelectionAdapter()
	{
		@Override
		public void widgetSelected(SelectionEvent e)
		{
			int selected = customTypeCombo.getSelectionIndex();
			// The combo stores each type id under its displayed label, so the id is looked up
			// through the label of the chosen item.
			String justSelectedCustomTypeId = (String) customTypeCombo.getData(customTypeCombo.getItem(selected));
			// Picking the type that is already shown returns early, so the table is not rebuilt.
			if(justSelectedCustomTypeId != null && justSelectedCustomTypeId.equals(selectedCustomType))
			{
				return;
			}
			selectedCustomType = justSelectedCustomTypeId;
			refreshPropertyTable();
		}
	};

	/**Layer listener which keeps track of {@link ILayerEvent}*/
	private final ILayerListener selectionListener = new ILayerListener()
	{
		@Override
		public void handleLayerEvent(ILayerEvent event)
		{
			// The toolbar button copies the enablement of the table's body menu action on every
			// layer event; before the first table is filled there is no such action and the button
			// stays disabled.
			appendLabelAction.setEnabled(appendLabel == null ? false : appendLabel.isEnabled());
		}
	};

	@Override
	public void init(IViewSite site) throws PartInitException
	{
		super.init(site);
		// Registered so that partClosed can clear the view once the last editor is closed.
		getSite().getPage().addPartListener(this);
	}

	/**Creates part controls
	* @param parent - parent control*/
	public void createPartControl(Composite parent)
	{
		// Actions must exist before the layer listener or clearAndSetMessage use them.
		createActionsAndToolbar();

		//main composite for the view
		mainComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		mainComposite.setLayout(layout);

		messageComposite = new Composite(mainComposite, SWT.NONE);
		RowLayout messageCompositeLayout = new RowLayout();
		messageCompositeLayout.marginBottom = 0;
		messageCompositeLayout.marginLeft = 10;
		messageCompositeLayout.marginRight = 0;
		messageCompositeLayout.marginTop = 0;
		messageComposite.setLayout(messageCompositeLayout);

		composite = new Composite(mainComposite, SWT.NONE);
		GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.marginWidth = 0;
		compositeLayout.marginHeight = 0;
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		composite.setLayout(compositeLayout);
		composite.setLayoutData(gridData);

		//register at workbench selection changes - this provides information for which elements the properties' table should be displayed
		getSite().getWorkbenchWindow().getSelectionService()
				.addSelectionListener(selectionServiceListener);
	}

	@Override
	public void dispose()
	{
		// Removes the listener registered in createPartControl from the same window's selection
		// service.
		getSite().getWorkbenchWindow().getSelectionService()
				.removeSelectionListener(selectionServiceListener);
		getSite().getPage().removePartListener(this);
		super.dispose();
	}

	/** Creates actions and toolbar.*/
	private void createActionsAndToolbar()
	{
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();

		//toolbar button responsible for appending values to a label of element
		appendLabelAction = new Action(Messages.OriginalElementPropertyView_AppendLabel_1, IAction.AS_PUSH_BUTTON)
		{
			@Override
			public void run()
			{
				// Delegates to the body menu action of the current table; the button is enabled
				// only after that action exists.
				appendLabel.run();
			}
		};
		appendLabelAction.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"pl.edu.agh.cast.ui.properties", "images/append_value.png")); //$NON-NLS-1$ //$NON-NLS-2$
		appendLabelAction.setEnabled(false);

		//toolbar button responsible for exporting table contents
		exportLabelAction = new Action(Messages.OriginalElementPropertyView_Export, IAction.AS_PUSH_BUTTON)
		{
			public void run()
			{
				// The export name comes from the last bound editor's input, with every project bad
				// character replaced by an underscore; with no editor bound the name is empty.
				String fileName = "";
				if (editor != null)
					fileName = editor.getEditorInput().getName();
				for (String badChar : ProjectUtil.PROJECT_BAD_CHARS)
					fileName = fileName.replace(badChar, "_");
				tableControl.exportToFile(fileName);
			}
		};
		exportLabelAction.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"pl.edu.agh.cast.ui.properties", "images/export_wiz.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		exportLabelAction.setEnabled(false);

		//toolbar button responsible for filtering by selection
		filterBySelectionAction = new Action(Messages.FilterBySelectionAction_Name, IAction.AS_CHECK_BOX)
		{
			@Override
			public void run()
			{
				// No table exists before the first non-empty selection; the check state itself is
				// toggled by JFace for check box actions.
				if (tableControl != null)
					tableControl.setFilteringEnabled(!tableControl.isFilteringEnabled());
			}
		};
		filterBySelectionAction.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"pl.edu.agh.cast.ui.properties", "images/filter.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		filterBySelectionAction.setEnabled(false);
		filterBySelectionAction.setChecked(false);

		//add elements to toolbar
		toolBarManager.add(customTypeComboContribution);
		toolBarManager.add(appendLabelAction);
		toolBarManager.add(exportLabelAction);
		toolBarManager.add(filterBySelectionAction);
	}

	/**Editor selection changed. Method collects custom types and datasets details. Methods creates list of all
	 * selected original elements based on current selection in selected presentation graph. It next divides
	 * that list of original elements into parts by custom type, and then by dataset they belong to.*/
	private void editorSelectionChanged(ISelection selection)
	{
		// Any non-structured selection clears the table and shows a message instead.
		if (!(selection instanceof IStructuredSelection))
		{
			selectedCustomType = null;
			previousEditParts = null;
			clearAndSetMessage(Messages.OriginalElementPropertyView_0);
			return;
		}

		//filter out all selected edit parts which are not based on IPresentationElement
		List<AbstractEditPart> editParts = new LinkedList<AbstractEditPart>();

		//set current editor to the active one
		setEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor());

		// Only edit parts whose model is a presentation element are kept; everything else in the
		// selection is ignored.
		for (Iterator<?> iter = ((IStructuredSelection) selection).iterator(); iter.hasNext();)
		{
			Object element = iter.next();
			if ((element instanceof AbstractEditPart)
					&& (((AbstractEditPart) element).getModel() instanceof IPresentationElement<?>))
				editParts.add((AbstractEditPart) element);
		}

		//check if the selection was changed in active graph editor
		if (previousEditParts == null || !(previousEditParts.equals(editParts)))
		{
			previousEditParts = editParts;
		}
		else//if selection wasn't changed, just return without refreshing properties panel
		{
			return;
		}

		//create the list of original elements for all selected graph elements
		Set<IElement> originalElements = new HashSet<IElement>();
		for (Iterator<AbstractEditPart> iter = editParts.iterator(); iter.hasNext();)
		{
			AbstractEditPart editPart = iter.next();
			IPresentationElement<?> childPE = (IPresentationElement<?>) editPart.getModel();
			// Collecting into a set drops original elements shared by several selected graph
			// elements, so each appears once in the table.
			originalElements.addAll(childPE.getOriginalElements());
		}

		//handle selection state of property panel
		if (originalElements.isEmpty())
		{
			// A selection without original elements clears the view and shows a message instead of
			// an empty table.
			selectedCustomType = null;
			clearAndSetMessage(Messages.OriginalElementPropertySection_0);
			return;
		}

		//map custom types to dataset having elements of that type to be displayed in property panel
		customTypes = new HashMap<String, Map<IDataSet<? extends IElement>, List<IElement>>>();
		for (Iterator<IElement> iterator = originalElements.iterator(); iterator.hasNext();)
		{
			IElement element = iterator.next();
			Map<IDataSet<? extends IElement>, List<IElement>> dataSetMap;
			// Groups elements first by custom type id, then by dataset; the label recorded for a
			// type comes from the first element of that type seen here.
			if (!customTypes.containsKey(element.getCustomType().getId()))
			{
				dataSetMap = new HashMap<IDataSet<? extends IElement>, List<IElement>>();
				customTypes.put(element.getCustomType().getId(), dataSetMap);
				customTypesLabels.put(element.getCustomType().getId(), element.getCustomType().getLabel());
			}
			else
			{
				dataSetMap = customTypes.get(element.getCustomType().getId());
			}
			if (!dataSetMap.containsKey(element.getDataSet()))
			{
				dataSetMap.put(element.getDataSet(), new LinkedList<IElement>());
			}
			dataSetMap.get(element.getDataSet()).add(element);
		}

		//refresh combo with a list of custom types derived from original elements for currently selected graph elements
		refreshCustomTypeComboBox();

		//populate properties table
		refreshPropertyTable();
	}

	/**Get graph element for specified original element.
	 * @param element original element
	 * @return graph element based on the original element*/
	public IGraphElement<?> getGraphElement(IElement element)
	{
		for (Iterator<AbstractEditPart> iter = previousEditParts.iterator(); iter.hasNext();)
		{
			AbstractEditPart ep = iter.next();
			// Assumes every remembered edit part's model is a graph element; returns the first one
			// holding the element.
			IGraphElement<?> childPE = (IGraphElement<?>) ep.getModel();
			if (childPE.getOriginalElements().contains(element))
				return childPE;
		}
		return null;
	}

	/**Populates custom type combo with list of types based on currently selected graph elements.*/
	private void refreshCustomTypeComboBox()
	{
		// The toolbar may not have created the combo yet; the grouping is kept and the table still
		// gets filled by the caller.
		if(customTypeCombo == null)
		{
			selectedCustomType = customTypes.containsKey(DEFAULT_CUSTOM_TYPE_ID) ? DEFAULT_CUSTOM_TYPE_ID
					: customTypes.keySet().iterator().next();
			return;
		}
		// A message left from an earlier empty selection is removed before the combo is filled
		// again.
		if (messageDisplayed)
		{
			clearMessage();
		}
		customTypeCombo.setEnabled(true);
		customTypeCombo.removeAll();
		selectedCustomType = null;
		if (customTypes != null)
		{
			for (String customTypeId : customTypes.keySet())
			{
				// Two passes: the first puts the default type at index 0 and selects it, the
				// second adds the others in map order. Example: ids {A, default, B} give items
				// [default, A, B] or [default, B, A], with default selected. Without the default,
				// the first id added is selected. Either way select(0) below matches
				// selectedCustomType.
				if(customTypeId.equals(DEFAULT_CUSTOM_TYPE_ID))
				{
					String customTypeLabel = customTypesLabels.get(customTypeId);
					customTypeCombo.add(customTypeLabel);
					customTypeCombo.setData(customTypeLabel, customTypeId);
					selectedCustomType = DEFAULT_CUSTOM_TYPE_ID;
					break;
				}
			}
			for (String customTypeId : customTypes.keySet())
			{
				if(!customTypeId.equals(DEFAULT_CUSTOM_TYPE_ID))
				{
					String customTypeLabel = customTypesLabels.get(customTypeId);
					customTypeCombo.add(customTypeLabel);
					customTypeCombo.setData(customTypeLabel, customTypeId);
					if (selectedCustomType == null)
					{	
						selectedCustomType = customTypeId;
					}
				}
			}
		}
		customTypeCombo.select(0);
		messageDisplayed = false;
	}

	/**Invokes disabling of toolbar controls.*/
	private void disableToolbarControls()
	{
		// The combo may not exist yet or may already be disposed when this runs.
		if(customTypeCombo != null && !(customTypeCombo.isDisposed()))
		{
			customTypeCombo.removeAll();
			customTypeCombo.setEnabled(false);
		}
		appendLabelAction.setEnabled(false);
		exportLabelAction.setEnabled(false);
		filterBySelectionAction.setEnabled(false);
		filterBySelectionAction.setChecked(false);
	}

	/**Invokes methods responsible for control of properties table view.*/
	private void refreshPropertyTable()
	{
		// Order matters: creating the table disposes the previous table and dataset info, filling
		// it refills originalDSD, and only then is the info composite built from that list. Being
		// created after the table, it is laid out below it in the one-column grid.
		createPropertiesTable();
		fillPropertiesTable();
		filterBySelectionAction.setEnabled(true);
		// Filtering starts off on every new table, so the check state is cleared to match.
		filterBySelectionAction.setChecked(false);
		exportLabelAction.setEnabled(true);
		refreshOriginalDatasetsComposite();
	}

	/**Create properties table with controls*/
	@SuppressWarnings("rawtypes")
	private void createPropertiesTable()
	{
		// Also disposes the original datasets composite, which is rebuilt after filling.
		clearPropertiesTable();

		//prepare properties table control
		tableControl = new PropertyContainerTableControl(composite);
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		tableControl.setLayoutData(gridData);
	}

	/**Clear properties table contents.*/
	private void clearPropertiesTable()
	{
		if (tableControl != null)
			tableControl.dispose();
		disposeDatasetsComposite();
	}

	/**Fill properties table with data gained from current selection.*/
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void fillPropertiesTable()
	{
		//based on selectedCustomType field get list of elements based on grouping by datasets in customTypes map
		Map<IDataSet<? extends IElement>, List<IElement>> dataSetMap = customTypes.get(this.selectedCustomType);
		//get projections for displayed datasets
		IDataSetProjectionManager manager = PlatformUI.getWorkbench().getService(
				IDataSetProjectionManager.class);
		Map<IDataSet<? extends IElement>, DataSetProjection> projectionsMap = new HashMap<IDataSet<? extends IElement>, DataSetProjection>();
		//align elements from datasets into single list
		List<IElement> allElements = new LinkedList<IElement>();
		//clear the originalDSD list to remove information from previous selection from the list
		originalDSD.clear();
		for (Map.Entry<IDataSet<? extends IElement>, List<IElement>> entry : dataSetMap.entrySet())
		{
			IDataSet<? extends IElement> dataSet = entry.getKey();
			List<IElement> elements = entry.getValue();

			//store original DataSetDescriptor to generate the info text at the top of properties table
			originalDSD.add(dataSet.getDescriptor());

			for (IElement element : elements)
			{
				//add original dataset name to element's metaproperties
				if (element.getMetaPropertyManager().getMetaProperty(ORIGINAL_DATASET_PROPERTY_NAME) == null)
					element.getMetaPropertyManager().registerMetaProperty(ORIGINAL_DATASET_PROPERTY);
				element.setPropertyValue(ORIGINAL_DATASET_PROPERTY_NAME, dataSet.getName());
			}
			//generate dataset projection
			DataSetProjection projection = manager.getGeneratedProjection(dataSet, selectedCustomType);
			projectionsMap.put(dataSet, projection);
			allElements.addAll(elements);
		}

		//prepare content provider for table
		ITableContentProvider provider = null;
		provider = new OriginalElementTableContentProvider(allElements, projectionsMap);
		tableControl.setContentProvider(provider);

		// Each rebuild creates a new table control, so the listener is attached to the new body
		// layer stack every time.
		tableControl.getBodyLayerStack().addLayerListener(selectionListener);
		// Reset here because the new body menu action has not reported its state yet; the layer
		// listener enables the button later.
		appendLabelAction.setEnabled(false);
		appendLabel = new AppendValuesToLabelAction(tableControl, this);

		((PropertyContainerTableControl) tableControl).addActionToBodyMenu((AbstractNatTableAction) appendLabel);

		//layout all area
		composite.layout();
	}

	/**Method clears properties table and displays labeled message.
	* @param text - message to display.*/
	private void clearAndSetMessage(String text)
	{
		clearPropertiesTable();

		disableToolbarControls();

		if (messageDisplayed)
		{
			clearMessage();
		}

		// Skipped once the view's widgets are disposed.
		if (!(messageComposite.isDisposed()))
		{

			// A new label is created for each message; the previous one is disposed in
			// clearMessage.
			message = new org.eclipse.swt.custom.CLabel(messageComposite, SWT.NONE);
			message.setText(text);
			messageDisplayed = true;
			messageComposite.getParent().layout();
		}
	}

	/**Clear message.*/
	private void clearMessage()
	{
		if (!(messageComposite.isDisposed()))
		{
			if (message != null)
				message.dispose();
			messageComposite.getParent().layout();
		}
	}

	public void setFocus()
	{
		composite.setFocus();
	}

	/**Get editor (if any) connected with this view.
	* @return editor connected with this view, or null if none is connected*/
	public IEditorPart getEditor()
	{
		return editor;
	}

	/**Bind specified editor.
	@param editor - editor to bind; null is ignored*/
	public void setEditor(IEditorPart editor)
	{
		// Keeps the last editor bound when no editor is active, for example when focus is in a
		// non-editor part.
		if (editor == null)
			return;
		this.editor = editor;
	}

	public void partActivated(IWorkbenchPart part)
	{

	}

	public void partBroughtToTop(IWorkbenchPart part)
	{

	}

	//Method clears view contents if the last editor tab was closed. 
	public void partClosed(IWorkbenchPart part)
	{
		// Runs only when no editor remains active on the page, not on every closed part.
		if (part.getSite().getPage().getActiveEditor() == null)
		{
			selectedCustomType = null;
			originalDSD.clear();
			clearAndSetMessage(Messages.OriginalElementPropertyView_0);
		}
	}

	public void partDeactivated(IWorkbenchPart part)
	{

	}

	public void partOpened(IWorkbenchPart part)
	{

	}

	/**Recreates the composite displaying info about original datasets*/
	private void refreshOriginalDatasetsComposite()
	{
		//dispose the previous composite, if any
		if (originalDSComposite != null)
			originalDSComposite.dispose();
			
		//create composite with basic info about original dataset
		originalDSComposite = new OriginalDatasetsComposite(composite, SWT.NONE, originalDSD);

		//layout all area
		composite.layout();
	}

	/**Disposes info about original datasets*/
	private void disposeDatasetsComposite()
	{
		if (originalDSComposite != null)
			originalDSComposite.dispose();
	}

}
