/*
 * Shows the import templates held by the workbench's ITemplateManager service in a checkable,
 * searchable table, with buttons to import, export, rename and delete them. Each template becomes
 * a PropertyContainer keyed by the meta properties from initializeMPM and is shown through the
 * four-column projection from createProjection. The checkedItems set of template names is the
 * shared selection state: the table's check listener, the check-all box and the search filter keep
 * it in step with the check marks, and setButtonsState enables buttons from its size. Each action
 * that changes the registry refills the table, clears checkedItems and recomputes button states.
 * If templates are not yet loaded, a background thread loads them while the progress bar runs,
 * then refills the table on the UI thread.
 */
package pl.edu.agh.cast.ui.importer.template;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyContainer;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.property.validator.DatePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.TextPropertyValidator;
import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerRegistry;
import pl.edu.agh.cast.ui.common.widget.InfiniteProgressBar;
import pl.edu.agh.cast.ui.importer.registry.ImporterRegistry;
import pl.edu.agh.cast.ui.importer.template.util.AbstractAfterImportTemplateAction;
import pl.edu.agh.cast.ui.importer.template.util.ExportTemplateUtil;
import pl.edu.agh.cast.ui.importer.template.util.ImportTemplateUtil;
import pl.edu.agh.cast.ui.importer.util.CachedImagesLoader;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;
import pl.edu.agh.cast.ui.util.TableViewerHelper;

/**
 * {@link TemplateManagerComposite} provides functions related to management of
 * import template: import, export, change name and delete.
 * 
 */
public final class TemplateManagerComposite extends Composite {

	/**
	 * Import template DOMAIN property name.
	 */
	public final static String DOMAIN = "DOMAIN"; //$NON-NLS-1$

	/**
	 * Import template NAME property name.
	 */
	public final static String NAME = "NAME"; //$NON-NLS-1$

	/**
	 * Import template FILE FORMAT property name.
	 */
	public final static String FILE_FORMAT = "FILE_FORMAT"; //$NON-NLS-1$

	/**
	 * Import template CREATION_DATE property name.
	 */
	public final static String CREATION_DATE = "CREATION_DATE"; //$NON-NLS-1$

	/**
	 * {@link SwtTableComposite} used for presentation of import templates.
	 */
	private SwtTableComposite table;

	/**
	 * Import template management buttons.
	 */

	private Button importTemplate;
	private Button exportTemplate;
	private Button deleteTemplate;
	private Button editTemplate;
	/**
	 * Check box placed under the table, not in the button panel; setButtonsState ticks it whenever
	 * the number of checked names equals the number of visible rows.
	 */
	private Button checkAll;

	/**
	 * {@link MetaPropertyManager} instance containing meta properties used by
	 * this view.
	 */
	private MetaPropertyManager mpm;

	/** Names of the checked templates. */
	private Set<String> checkedItems;

	/**
	 * Utility providing the import functionality.
	 */
	private ImportTemplateUtil importTemplateUtil;
	/**
	 * Utility providing the export functionality.
	 */
	private ExportTemplateUtil exportTemplateUtil;

	/** Template manager service. */
	private final ITemplateManager registry = PlatformUI.getWorkbench().getService(
			ITemplateManager.class);

	/** ProgressBar. */
	private InfiniteProgressBar progressBar;

	/** Button width. */
	private static final int BUTTON_WIDTH = 92;

	/**
	 * {@link TemplateManagerComposite} constructor.
	 * 
	 * @param parent
	 *            parent {@link Composite}
	 * @param style
	 *            style of this {@link Composite}
	 */
	public TemplateManagerComposite(Composite parent, int style) {
		super(parent, style);

		// initGUI builds every widget and ends with initItems, which creates checkedItems;
		// listeners that read the set only fire after construction, so it exists by then.
		initGUI();
	}

	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		// Two columns: the table area on the left and the button panel on the right; the progress
		// bar below spans both.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		Composite filtredSwtTable = new Composite(this, SWT.NONE);
		GridLayout filtredLayout = new GridLayout(1, false);
		filtredLayout.marginWidth = 0;
		filtredLayout.marginHeight = 0;
		filtredSwtTable.setLayout(filtredLayout);
		filtredSwtTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		final Text searchText = new Text(filtredSwtTable, SWT.SINGLE | SWT.SEARCH | SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		searchText.setLayoutData(gridData);

		// SWT.CHECK gives each row a check box; the column 0 text of a row is the template name,
		// which is the key stored in checkedItems.
		table = new SwtTableComposite(filtredSwtTable, false, true, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		// Column order is name, domain, file format, creation date, so indices 1 and 2 below are
		// the domain and file format columns.
		PropertyContainerProjection projection = createProjection();
		final CachedImagesLoader imagesLoader = new CachedImagesLoader();

		table.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).hint(600, 400).create());
		table.setProjection(projection);
		table.getColumns().get(1)
				.setLabelProvider(new ImportTemplateTypeLabelProvider(projection, 1, imagesLoader));
		table.getColumns().get(2)
				.setLabelProvider(new ImportTemplateFileTypeLabelProvider(projection, 2, imagesLoader));

		// The loader's images are shared by both label providers and released only when this
		// composite is disposed.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				imagesLoader.clear();
			}
		});

		// initialize MetaPropertyManager used to populate table
		initializeMPM();

		// get templates to fill the table
		fillTableWithTemplates();

		// hide selection as mouse hover
		TableViewerHelper.hideSelection(table.getTableViewer());

		// One filter instance is updated by the key listener and installed on the viewer below, so
		// setting its search string changes what refresh shows.
		final NameFilter filter = new NameFilter();
		searchText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {

				filter.setSearchString(searchText.getText());
				table.getTableViewer().refresh();
				// After the refresh, check marks are reapplied from checkedItems by name; names
				// checked on rows now hidden stay in the set.
				for (TableItem item : table.getSwtTable().getItems()) {
					item.setChecked(checkedItems.contains(item.getText(0)));
				}
				// Button and check-all state are recomputed because the visible row count may have
				// changed.
				setButtonsState();
			}

		});
		table.getTableViewer().addFilter(filter);

		table.getSwtTable().addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Only check-box toggles change the set; plain row selection leaves it alone.
				if (event.detail == SWT.CHECK) {
					TableItem item = (TableItem) event.item;
					if (item.getChecked()) {
						checkedItems.add(item.getText(0));
					} else {
						checkedItems.remove(item.getText(0));
					}
					setButtonsState();
				}
			}
		});

		// buttons panel
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout(1, false));
		buttons.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		GridLayout buttonsLayout = new GridLayout();
		buttonsLayout.marginHeight = 30;
		buttonsLayout.marginWidth = 0;
		buttons.setLayout(buttonsLayout);

		GridData buttonGridData = new GridData();
		// All four buttons share this GridData, so each gets the same fixed width.
		buttonGridData.widthHint = BUTTON_WIDTH;

		importTemplate = new Button(buttons, SWT.PUSH);
		importTemplate.setText(Messages.TemplateManagerComposite_Import);
		importTemplate.setLayoutData(buttonGridData);
		importTemplate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				importTemplate();
			}
		});

		exportTemplate = new Button(buttons, SWT.PUSH);
		exportTemplate.setText(Messages.TemplateManagerComposite_Export);
		exportTemplate.setLayoutData(buttonGridData);
		exportTemplate.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				exportTemplates();
			}
		});

		editTemplate = new Button(buttons, SWT.PUSH);
		editTemplate.setText(Messages.TemplateManagerComposite_ChangeName);
		editTemplate.setLayoutData(buttonGridData);
		editTemplate.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				changeTemplateName();
			}
		});

		deleteTemplate = new Button(buttons, SWT.PUSH);
		deleteTemplate.setText(Messages.TemplateManagerComposite_Delete);
		deleteTemplate.setLayoutData(buttonGridData);
		deleteTemplate.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The live checkedItems set is passed; deleteTemplates clears it only after
				// removing every name in it.
				deleteTemplates(checkedItems);
			}
		});

		// Nothing is checked at start, so only Import is usable.
		editTemplate.setEnabled(false);
		exportTemplate.setEnabled(false);
		deleteTemplate.setEnabled(false);
		checkAll = new Button(filtredSwtTable, SWT.CHECK);
		checkAll.setText(Messages.TemplateManagerComposite_CheckAll);
		checkAll.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Unticking clears the whole set, including names on rows hidden by the filter;
				// ticking adds only the rows currently visible.
				if (!checkAll.getSelection()) {
					for (TableItem items : table.getTableViewer().getTable().getItems()) {
						items.setChecked(false);
					}
					checkedItems.clear();
					setButtonsState();
					return;
				}
				for (TableItem items : table.getTableViewer().getTable().getItems()) {
					items.setChecked(true);
					checkedItems.add(items.getText(0));
				}
				setButtonsState();
			}
		});
		// progress bar
		progressBar = new InfiniteProgressBar(this);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(progressBar);

		initItems();
	}

	/**
	 * Initiates templates and some importer connected objects.
	 */
	private void initItems() {

		// Created here, after the table is filled in initGUI; fillTableWithTemplates does not
		// touch it.
		checkedItems = new HashSet<String>();

		// Loading happens only when the service reports templates as not yet initialized;
		// otherwise the table filled in initGUI is already complete.
		if (!registry.areTemplatesInitialized()) {
			Thread thread = new Thread() {
				@Override
				public void run() {

					// Checked before each syncExec because getDisplay throws on a disposed widget,
					// and the composite may be closed while loading runs.
					if (!isDisposed()) {
						// syncExec blocks this thread until the UI thread has started the progress
						// bar, so the message is shown before loading begins.
						getDisplay().syncExec(new Runnable() {

							@Override
							public void run() {

								progressBar.setMessage(Messages.TemplateManagerComposite_InitializingTemplates);
								progressBar.start(false);
								redraw();
								layout();
							}
						});

						// Runs on the background thread, keeping the UI responsive during loading.
						registry.loadInitialTemplates();
					}

					if (!isDisposed()) {

						getDisplay().syncExec(new Runnable() {

							@Override
							public void run() {

								// Table is rebuilt from the now loaded templates, and any checks
								// made meanwhile are dropped with the set.
								fillTableWithTemplates();
								checkedItems.clear();
								setButtonsState();

								progressBar.stop();
								redraw();
								layout();
							}
						});
					}
				}
			};

			thread.start();
		}

		// initialize importer module utilities

		importTemplateUtil = new ImportTemplateUtil(this, new Runnable() {

			@Override
			public void run() {

				progressBar.setMessage(Messages.TemplateToolBar_ImportingTemplates);
				progressBar.start(false);
				redraw();
				layout();
			}
		}, new AbstractAfterImportTemplateAction() {

			@Override
			public void run() {
				if (!action.noneImported()) {
					// refresh templates
					fillTableWithTemplates();
					checkedItems.clear();
					setButtonsState();
				}

				progressBar.stop();
				TemplateManagerComposite.this.redraw();
				TemplateManagerComposite.this.layout();
			}
		});

		exportTemplateUtil = new ExportTemplateUtil(this);

	}

	/**
	 * Initializes {@link MetaPropertyManager} instance used to populate table
	 * with this composite.
	 */
	private void initializeMPM() {
		// The four property names registered here must match the names set in
		// fillTableWithTemplates and the paths in createProjection.
		mpm = new MetaPropertyManager();

		// initialize meta properties associated with ImportTemplate object
		mpm.registerMetaProperty(MetaProperty.builder().name(NAME).type(PropertyType.forType(TextPropertyType.class))
				.build());
		mpm.registerMetaProperty(MetaProperty.builder().name(DOMAIN)
				.type(PropertyType.forType(TextPropertyType.class)).build());
		mpm.registerMetaProperty(MetaProperty.builder().name(FILE_FORMAT)
				.type(PropertyType.forType(TextPropertyType.class)).build());
		mpm.registerMetaProperty(MetaProperty.builder().name(CREATION_DATE)
				.type(PropertyType.forType(DatePropertyType.class)).build());
	}

	/**
	 * Populates table in this composite with currently available
	 * {@link ImportTemplate}s.
	 */
	private void fillTableWithTemplates() {
		List<IPropertyContainer> rows = new LinkedList<IPropertyContainer>();

		// One row is built for each name the registry returns, looking each template up by that
		// name.
		for (String name : registry.getAll()) {
			ImportTemplate template = registry.get(name);

			PropertyContainer pc = new PropertyContainer(mpm);
			// Domain is the display name of the importer registered for the class of the
			// template's converter; file format below is likewise the name of the tokenizer
			// registered for its tokenizer class.
			String domain = ImporterRegistry.getInstance().getImporter(template.getConfig().getConverter().getClass())
					.getName();
			String fileFormat = TokenizerRegistry.getInstance().getTokenizer(template.getConfig().getTokenizer().getClass()).getName();
			pc.setPropertyValue(NAME, template.getName());
			pc.setPropertyValue(DOMAIN, domain);
			pc.setPropertyValue(FILE_FORMAT, fileFormat);
			pc.setPropertyValue(CREATION_DATE, template.getCreationDate());
			rows.add(pc);
		}

		// Replaces the whole table input, so rows of removed or renamed templates disappear.
		table.setOnlyInput(rows, 0);
		table.adjustColumnWidths();
	}

	/**
	 * Creates projection for the template table.
	 * 
	 * @return projection
	 */
	private static PropertyContainerProjection createProjection() {
		List<ColumnProjection> columnProjections = new ArrayList<ColumnProjection>(3);

		columnProjections.add(new ColumnProjection(new PropertyPath(NAME),
				Messages.TemplateManagerComposite_TemplateName, new TextPropertyValidator()));
		columnProjections.add(new ColumnProjection(new PropertyPath(DOMAIN),
				Messages.TemplateManagerComposite_TemplateType, new TextPropertyValidator()));
		columnProjections.add(new ColumnProjection(new PropertyPath(FILE_FORMAT),
				Messages.TemplateManagerComposite_TemplateFileType, new TextPropertyValidator()));
		columnProjections.add(new ColumnProjection(new PropertyPath(CREATION_DATE),
				Messages.TemplateManagerComposite_TemplateCreationDate, new DatePropertyValidator()));

		return new PropertyContainerProjection("ImporterTemplateManagerProjection", "ImporterTemplateManager",
				columnProjections);
	}

	/**
	 * Changes name of selected import template.
	 */
	private void changeTemplateName() {
		// Takes the single checked name; the rename button is enabled only when exactly one name
		// is checked.
		String oldName = checkedItems.iterator().next();

		TemplateChangeNameDialog change = new TemplateChangeNameDialog(table.getShell(), registry, oldName);
		change.open();
		// Cancelling leaves the registry and selection unchanged.
		if (change.wasCancelled()) {
			return;
		}
		String newName = change.getValue();

		// An unchanged name does nothing; otherwise the template gets its new name and is removed
		// under the old name before being re-added.
		if (!oldName.equals(newName)) {
			ImportTemplate template = registry.get(oldName);
			template.setName(newName);
			registry.remove(oldName);
			registry.put(template);

			// refresh templates
			fillTableWithTemplates();
			checkedItems.clear();
			setButtonsState();
		}
	}

	/**
	 * Shows import template dialog.
	 */
	private void importTemplate() {
		// trigger import action in importer module via utility class
		importTemplateUtil.importTemplates();
	}

	/**
	 * Shows export template dialog and exports selected templates.
	 */
	private void exportTemplates() {
		// trigger export action in importer module via utility class
		exportTemplateUtil.exportTemplates(checkedItems);
	}

	/**
	 * Removes selected import templates from {@link ITemplateManager}.
	 */
	private void deleteTemplates(Set<String> toRemove) {
		// Nothing is removed unless the user confirms.
		boolean accept = MessageDialog.openQuestion(table.getShell(),
				Messages.TemplateManagerComposite_ConfirmDialogTitle,
				Messages.TemplateManagerComposite_ConfirmDialogMessage);

		if (accept) {
			// remove confirmed
			for (String template : toRemove) {
				// Removes every name in the set, including those on rows hidden by the current
				// filter.
				registry.remove(template);
			}

			// refresh templates
			fillTableWithTemplates();
			checkedItems.clear();
			setButtonsState();
		}
	}

	/** Adjust button states according to current selection. */
	private void setButtonsState() {
		// Example: 0 checked disables all three; 3 checked enables export and delete only; exactly
		// 1 checked also enables rename at the check below.
		if (checkedItems.size() < 1) {
			editTemplate.setEnabled(false);
			exportTemplate.setEnabled(false);
			deleteTemplate.setEnabled(false);
		} else {
			editTemplate.setEnabled(false);
			exportTemplate.setEnabled(true);
			deleteTemplate.setEnabled(true);
		}
		if (checkedItems.size() == 1) {
			editTemplate.setEnabled(true);
		}
		// Compares against visible rows only; with a filter showing 2 rows, both checked, and no
		// hidden checks, the box is ticked; with no rows and nothing checked it is also ticked.
		if (checkedItems.size() == table.getSwtTable().getItemCount()) {
			checkAll.setSelection(true);
		} else {
			checkAll.setSelection(false);
		}

	}

	/**
	 * Filter allows to hide not match rows.
	 * 
	 */
	private class NameFilter extends ViewerFilter {

		/** Current search string. */
		private String search;

		/** Part of regular expression. */
		private final String dotstar = ".*"; //$NON-NLS-1$

		/**
		 * Sets the text that template names have to contain.
		 * 
		 * @param pattern
		 *            some string
		 * */
		public void setSearchString(String pattern) {
			// Pattern.quote makes the input literal and the surrounding .* turns the whole-string
			// match into a substring match; e.g. "a.b" matches "xa.by" but not "axb". An empty
			// input still yields a non-empty pattern that matches every name.
			this.search = this.dotstar + Pattern.quote(pattern) + this.dotstar;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {

			// Search is null until the first key release, so all rows are shown initially.
			if (search == null || search.length() == 0) {
				return true;
			}

			// Elements are the PropertyContainers built in fillTableWithTemplates; String.matches
			// must match the whole name, which is why the pattern is wrapped, and matching is
			// case-sensitive.
			String name = (String) ((PropertyContainer) element).getPropertyValue(NAME);

			if (name.matches(search)) {
				return true;
			}
			return false;
		}

	}
}
