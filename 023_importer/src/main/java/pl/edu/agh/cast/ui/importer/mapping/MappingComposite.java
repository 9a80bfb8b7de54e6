/*
 * Builds the import mapping screen as a vertical sash: an importer-type toolbar above a table of
 * the raw rows, and below them a graph view beside a navigation combo and a property table. Each
 * importer choice asks the selected importer's factory for a fresh GraphConfig. It then rebuilds
 * the graph model, attaches the table, graph, property table and autoconfigurator as listeners on
 * that config, and revalidates. Results go out as named events through a
 * PropertyChangeProviderHelper; the owning dialog reacts to CONFIG_STATUS_CHANGED. init must be
 * called once the widgets exist, because graphConfig stays null until the first importer
 * selection.
 */
package pl.edu.agh.cast.ui.importer.mapping;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.converter.IImportConverter;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.pattern.PatternUtil;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.config.GraphConfig;
import pl.edu.agh.cast.ui.importer.config.IConfigurationChecker;
import pl.edu.agh.cast.ui.importer.config.IImporterFactory;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.importer.config.util.PropertyValueAutoconfigurator;
import pl.edu.agh.cast.ui.importer.graph.ImportGraphView;
import pl.edu.agh.cast.ui.importer.graph.editpart.NodeEditPart;
import pl.edu.agh.cast.ui.importer.graph.model.ElementModel;
import pl.edu.agh.cast.ui.importer.registry.ImporterReference;
import pl.edu.agh.cast.ui.importer.registry.ImporterRegistry;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.NavigationCombo;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;

/**
 * Also listens on the table's content provider, so that header and ignored-row changes can be
 * pushed into the current config.
 */
public class MappingComposite extends SashForm implements IPropertyChangeProvider, PropertyChangeListener {
	
	/**
	 * Minimum height in pixels shared by the upper container, the data table hint and the bottom
	 * sash.
	 */
	private static final int SASH_MIN_HEIGHT = 200;

	/**
	 * Event fired on each navigation combo selection; the new value is the combo's current
	 * selection.
	 */
	public static final String NAV_COMBO_SELECTED = "NAV_COMBO_SELECTED"; //$NON-NLS-1$

	/**
	 * Event whose new value is a status message; MappingDialog reads null as a complete
	 * configuration and any text as a reason to block Next.
	 */
	public static final String CONFIG_STATUS_CHANGED = "CONFIG_STATUS_CHANGED"; //$NON-NLS-1$

	/**
	 * Event fired after each importer change; the new value is the GraphConfig just created.
	 */
	public static final String TYPE_COMBO_SELECTED = "TYPE_COMBO_SELECTED"; //$NON-NLS-1$

	/**
	 * Delivers this composite's events to the navigation combo, property table and graph view, and
	 * to any listener added through addPropertyChangeListener.
	 */
	private final PropertyChangeProviderHelper pcpHelper;

	private FileContentsTable dataTable;
	
	private ImportGraphView graphView;

	/**
	 * Replaced on every importer selection; null until init runs.
	 */
	private GraphConfig graphConfig;

	private ImportPropertyTable propertyTable;

	/**
	 * Created by the same factory as graphConfig and used only once no property is still
	 * UNCHECKED.
	 */
	private IConfigurationChecker configChecker;

	private ToolBar importTypeToolBar;

	private final ImportTemplate template;

	private NavigationCombo navigationCombo;

	private final List<IStringRow> rows;

	/**
	 * Created last in initGUI because it needs the data table's content provider.
	 */
	private PropertyValueAutoconfigurator autoconfigurator;
	
	private final MappingDialog dialog;

	public MappingComposite(MappingDialog dialog, final Composite parent, final List<IStringRow> rows, final ImportTemplate template, final int style) {
		// VERTICAL makes the upper data area and the lower graph/property area stack on top of
		// each other.
		super(parent, style | SWT.VERTICAL | SWT.SMOOTH);
		pcpHelper = new PropertyChangeProviderHelper(this);
		this.dialog = dialog;
		this.rows = rows;
		this.template = template;
		initGUI();
	}

	/**
	 * The graph view must exist before initNavigationCombo, which registers the combo on it.
	 * Toolbar radios get their default selection here without firing importerTypeSelected; that
	 * waits for init.
	 */
	private void initGUI() {
		final Composite upperContainer = new Composite(this, SWT.NONE);
		upperContainer.setLayout(GridLayoutFactory.fillDefaults().numColumns(1).create());
		upperContainer.setLayoutData(GridDataFactory.fillDefaults().minSize(400, SASH_MIN_HEIGHT).grab(true, true).create());

		createTypeChoiceMaker(upperContainer);
		dataTable = new FileContentsTable(upperContainer);
		dataTable.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).hint(800, SASH_MIN_HEIGHT).create());

		final SashForm bottomSash = new SashForm(this, SWT.HORIZONTAL | SWT.SMOOTH);
		bottomSash.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).create());
		bottomSash.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).minSize(-1, SASH_MIN_HEIGHT).create());
		
		initGraphView(bottomSash);
		final Composite composite = new Composite(bottomSash, SWT.NONE);
		composite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		composite.setLayout(GridLayoutFactory.fillDefaults().create());
		initNavigationCombo(composite);

		// With no template, no row is ignored, there is no header row and the last flag is false;
		// with a template, its ignored rows and header row are reused.
		dataTable.setTableData(rows, (template != null) ? template.getConfig().getIgnoredRows() : Collections.<Integer>emptySet(),
				(template != null) ? template.getConfig().getHeaderRow() : null,
						(template != null));
		// Routes the content provider's header and ignored-row events to propertyChange below.
		dataTable.getContentProvider().addPropertyChangeListener(this);
		initPropertyTableView(composite);
		
		// Top and bottom get equal height; in the bottom sash the graph takes 60 parts and the
		// property side 40.
		setWeights(new int[] { 50, 50 });
		bottomSash.setWeights(new int[] { 60, 40 });

		autoconfigurator = new PropertyValueAutoconfigurator(dataTable.getContentProvider());
	}

	private void initNavigationCombo(Composite composite) {
		navigationCombo = new NavigationCombo(composite);
		navigationCombo.getCombo().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).span(2, 1).create());
		navigationCombo.getCombo().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				pcpHelper.firePropertyChange(NAV_COMBO_SELECTED, null, navigationCombo.getSelection());
			}

		});
		// The combo follows both this composite's events and the graph view's events, so graph
		// selections are reflected in it.
		pcpHelper.addPropertyChangeListener(navigationCombo);
		graphView.addPropertyChangeListener(navigationCombo);
	}

	private void initPropertyTableView(Composite composite) {
		propertyTable = new ImportPropertyTable(composite, SWT.NONE, dataTable.getContentProvider());
		propertyTable.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).hint(200, SWT.DEFAULT).create());
		pcpHelper.addPropertyChangeListener(propertyTable);
	}

	private void createTypeChoiceMaker(final Composite upperContainer) {
		final Composite container = new Composite(upperContainer, SWT.NONE);
		container.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).create());
		container.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

		final Label label = new Label(container, SWT.NONE);
		label.setLayoutData(GridDataFactory.swtDefaults().create());
		label.setText(Messages.MappingPageComposite_ImportingTo + " "); //$NON-NLS-1$
		importTypeToolBar = new ToolBar(container, SWT.NONE);

		// One radio item per registered importer; the ImporterReference stored as item data is
		// what getSelectedImporter later reads back.
		for (final ImporterReference importer : ImporterRegistry.getInstance().getImporters()) {
			final ToolItem importerTool = new ToolItem(importTypeToolBar, SWT.RADIO);
			importerTool.setToolTipText(importer.getName());
			final Image image = importer.getIcon() == null ? null : importer.getIcon().createImage();
			importerTool.setImage(image);
			// createImage allocates a graphics resource, so it is released together with the tool
			// item.
			if (image != null) {
				importerTool.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(final DisposeEvent e) {
						image.dispose();
					}
				});
			}
			importerTool.setData(importer);
			importerTool.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					if (importerTool.getSelection()) { //selection true means newly selected item
						// Passing false ignores the template, so a manual type switch always
						// starts from the factory's default config.
						importerTypeSelected(false);
					}
				}
			});

			// With a template, the item is preselected only when its converter class equals the
			// template converter's class exactly. Without a template, the first item is
			// preselected, since the toolbar holds one item right after the first is created. If
			// no class matches, nothing is selected and getSelectedImporter throws during init.
			if (template != null) {
				if (template.getConfig().getConverter().getClass() == importer.getGraphFactory().getConverterClass()) {
					importerTool.setSelection(true);
				}
			} else {
				if (importTypeToolBar.getItems().length == 1) {
					importerTool.setSelection(true);
				}
			}
		}
	}

	private void initGraphView(final SashForm sash) {
		graphView = new ImportGraphView(sash);
		graphView.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).span(2, 1).create());
		graphView.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// Only SELECTION_CHANGED events from the graph change what the property table
				// shows.
				if (evt.getPropertyName().equals("SELECTION_CHANGED")) { //$NON-NLS-1$
					graphSelectionChanged(evt.getNewValue());
				}
			}
		});
		pcpHelper.addPropertyChangeListener(graphView);
	}

	/**
	 * A selected ElementModel shows that element's config, found by its id; any other value shows
	 * the whole graph config.
	 */
	private void graphSelectionChanged(final Object object) {
		if (object instanceof ElementModel) {
			propertyTable.setInput(graphConfig.getElement(((ElementModel) (object)).getId()));
		} else {
			propertyTable.setInput(graphConfig);
		}
	}

	/**
	 * On the first run with a template, the config is rebuilt from the template's config and the
	 * current column-name mapping; in every other case it is the factory's blank config. Listeners
	 * are attached only after the model and table are updated. Validation runs before the
	 * asynchronous property re-check starts.
	 */
	private void importerTypeSelected(boolean firstRun) {
		final IImporterFactory factory = getSelectedImporter().getGraphFactory();
		
		graphConfig = (firstRun && template != null) ? factory.createGraphConfig(template.getConfig(), getNameIndexMapping()) : factory.createGraphConfig(); 
		pcpHelper.firePropertyChange(TYPE_COMBO_SELECTED, null, graphConfig);

		configChecker = factory.createConfigurationChecker();
		graphView.setBackgroundImage(graphConfig.getBackgroundImage());
		graphView.setBackgroundAlpha(100);
		graphView.setModel(factory.createGraphModel(graphConfig));

		dataTable.configChanged(graphConfig);

		addGraphConfigurationListeners();
		setInitialSelection(factory);
		checkConfiguration();
		reCheckPropertyStatus(firstRun);
		cleanUp();
	}

	/**
	 * Runs only on the first run with a template. With 5000 or more containers, the check runs on
	 * a background thread behind the dialog's progress bar, which is stopped only when
	 * checkProperties returns true. Below that threshold it runs synchronously on the UI thread.
	 */
	private void reCheckPropertyStatus(boolean firstRun) {
		if(firstRun && template != null){
			if(dataTable.getContentProvider().getContainers().size() >= 5000 ){
				dialog.startProgressBar(false, Messages.MappingComposite_ValidatingData);
				new Thread(){
					@Override
					public void run() {
						if(autoconfigurator.checkProperties(graphConfig, dataTable.getContentProvider())){
							dialog.stopProgressBar();
						}
					}
				}.start();
			} else {
				autoconfigurator.checkProperties(graphConfig, dataTable.getContentProvider());
			}
		}
	}

	/**
	 * Scans only the top-level children and selects the first NodeEditPart whose model id equals
	 * the factory's initial element id; if none matches, nothing is selected.
	 */
	private void setInitialSelection(final IImporterFactory factory) {
		@SuppressWarnings("unchecked")
		final List<?> children = graphView.getContents().getChildren();
		for (final Object child : children) {
			if (child instanceof NodeEditPart) {
				final NodeEditPart nodeEP = (NodeEditPart) child;
				if (nodeEP.getModel().getId().equals(factory.getInitiallySelectedElementID())) {
					graphView.select(nodeEP);
					break;
				}
			}
		}
	}

	/**
	 * The anonymous listener revalidates only on PROPERTY_MODIFIED or PROPERTY_STATUS_CHANGED, so
	 * status messages follow every edit and every finished asynchronous check.
	 */
	private void addGraphConfigurationListeners() {
		graphConfig.addPropertyChangeListener(dataTable);
		graphConfig.addPropertyChangeListener(graphView);
		graphConfig.addPropertyChangeListener(propertyTable);
		graphConfig.addPropertyChangeListener(autoconfigurator);
		graphConfig.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if ("PROPERTY_MODIFIED".equals(evt.getPropertyName()) || "PROPERTY_STATUS_CHANGED".equals(evt.getPropertyName())) { //$NON-NLS-1$ //$NON-NLS-2$
					checkConfiguration();
				}
			}
		});
	}

	/**
	 * Stops at the first UNCHECKED property in element order. For example, if property x of
	 * element A is unchecked, the message names x and A, and the checker is not consulted until no
	 * unchecked property remains.
	 */
	void checkConfiguration() {
		//firstly check properties checked asynchronously. if empty check configuration
		for (final ElementConfig element : graphConfig.getElements()) {
			for (final PropertyConfig property : element.getProperties()) {
				if (property.getStatus() == PropertyStatus.UNCHECKED) {
					pcpHelper.firePropertyChange(CONFIG_STATUS_CHANGED, null,
							String.format(Messages.MappingComposite_CheckingProp, property.getLabel(), element.getLabel()));
					return;
				}
			}
		}
		pcpHelper.firePropertyChange(CONFIG_STATUS_CHANGED, null, configChecker.check(graphConfig));
	}

	/**
	 * Called by MappingDialog on Back and on close to stop pending autoconfiguration work.
	 */
	void cleanUp() {
		autoconfigurator.abortAll();
	}

	public List<IStringRow> getRows() {
		return rows;
	}

	public GraphConfig getGraphConfiguration() {
		return graphConfig;
	}

	public Set<Integer> getIgnoredRows() {
		return dataTable.getContentProvider().getIgnoredRows();
	}

	public TableContentProvider getContentProvider() {
		return dataTable.getContentProvider();
	}

	/**
	 * A null header index from the content provider is reported as ImportConfig.NO_HEADER.
	 */
	public Integer getHeaderIndex() {
		return dataTable.getContentProvider().getHeaderIndex() == null ? ImportConfig.NO_HEADER : dataTable.getContentProvider().getHeaderIndex();
	}

	/**
	 * Returns the data of the first selected radio item; throws when none is selected.
	 */
	private ImporterReference getSelectedImporter() {
		for (final ToolItem item : importTypeToolBar.getItems()) {
			if (item.getSelection()) {
				return (ImporterReference) item.getData();
			}
		}
		throw new IllegalStateException("No importer selected"); //$NON-NLS-1$
	}

	public Map<String, Integer> getNameIndexMapping() {
		return dataTable.getContentProvider().getNameIndexMapping().getMap();
	}

	public GraphConfig getConfig() {
		return graphConfig;
	}

	/**
	 * The converter always comes from the importer selected now and reflects the current
	 * graphConfig.
	 */
	public IImportConverter<?> createConverter() {
		return getSelectedImporter().getGraphFactory().createConverter(graphConfig);
	}

	public void addPropertyChangeListener(final PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(final PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	private void adjustColumnsWidth(final SwtTableComposite table) {
		//swt needs to finish all existing events first
		getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				table.adjustColumnWidths();
			}
		});
	}

	/**
	 * MappingDialog calls this from createContents. This final check sees statuses already updated
	 * by a synchronous property re-check.
	 */
	public void init() {
		importerTypeSelected(true);
		adjustColumnsWidth(dataTable);
		checkConfiguration();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Header events carry the old and new column-name-to-index maps; ignored-row events only
		// notify the config.
		if(evt.getPropertyName().equals("Header_changed_event")){ //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			Map<String, Integer> oldMapping = (Map<String,Integer>)evt.getOldValue();
			@SuppressWarnings("unchecked")
			Map<String, Integer> newMapping = (Map<String,Integer>)evt.getNewValue();
			updateConfigForNewMapping(oldMapping, newMapping);
		} else if(evt.getPropertyName().equals("Ignored_Rows_Changed")){ //$NON-NLS-1$
			graphConfig.ignoredRowsChanged();
		}
	}

	/**
	 * Rewrites each property's pattern value from old to new column names, keeping its splitter
	 * and validation report unchanged.
	 */
	private void updateConfigForNewMapping(Map<String, Integer> oldMapping, Map<String, Integer> newMapping) {
		//for each element
		for(ElementConfig element : graphConfig.getElements()) {
			//for each property
			for(PropertyConfig property : element.getProperties()) {
				//set modified value
				String newValue = PatternUtil.applyNewColumnNames(oldMapping, newMapping, property.getValue());
				property.setValue(newValue, property.getSplitter(), property.getValidationReport());
			}
		}
	}
}
