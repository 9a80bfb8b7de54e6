/*
 * Shows a modal startup window that offers to create a project, open one, or reopen a recently
 * used one from a two-column table. open() builds the widgets and reads the recently used list
 * from UserPreferences. It refreshes the table on first paint and on every activation of the
 * shell. Each row is drawn by TableEditor overlays created in the label provider, whose mouse
 * handlers call tryOpenProject through the shared projectService. The links either close the
 * window and run a command, or open the most recent entry through link1WidgetSelected.
 */
package pl.edu.agh.cast.ui.dialogs;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.project.MostRecentlyUsedProject;
import pl.edu.agh.cast.ui.util.FontUtil;
import pl.edu.agh.cast.ui.util.HandlerServiceUtil;
import pl.edu.agh.cast.ui.util.SWTHelper;
import pl.edu.agh.cast.util.BrandingMessages;

/**
 * Startup dialog which lets the user create a new project, open an existing
 * one or reopen one of the most recently used projects.
 * 
 */
public class ProjectStartupDialog extends Dialog {
	/**
	 * Static logger used by the row mouse handler to record which project a click tries to open.
	 */
	private static Logger log = Logger.getLogger(ProjectStartupDialog.class);

	private Shell dialogShell;
	private CLabel cLabel1;
	private TableViewerColumn colName;
	private Group group1;
	private Label label1;
	private Link link5;
	private Group group2;
	private Label label5;
	private Label label4;
	private Link link3;
	private Link link1;
	private Link link2;
	private Composite composite1;
	private TableViewerColumn colDir;
	private TableViewer tableViewer1;

	/**
	 * Bold font set in open() and shared by the title label and every project-name cell, so it
	 * must exist before the label provider first runs.
	 */
	private Font boldFont;

	/**
	 * Opens recent projects for tryOpenProject and link1WidgetSelected; the constructor rejects
	 * null, so neither caller checks it.
	 */
	private final IProjectService projectService;

	/**
	 * Throws IllegalArgumentException when projectService is null, before any widget is created.
	 */
	public ProjectStartupDialog(Shell parent, int style,
			IProjectService projectService) {
		super(parent, style);
		if (projectService == null)
			throw new IllegalArgumentException();
		this.projectService = projectService;
	}

	/**
	 * Builds the application-modal shell and all widgets, centers the shell over the parent and
	 * opens it, then ends in SWTHelper.waitForClose, so this method returns only after that call
	 * does.
	 */
	public void open() {
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);

		FontData[] fontDatas = dialogShell.getFont().getFontData();
		// The bold font takes its face name from the first FontData of the shell's default font,
		// but is always 10 points regardless of the default size.
		FontData boldFontData = new FontData(fontDatas[0].getName(), 10,
				SWT.BOLD);

		boldFont = FontUtil.getFont(boldFontData);

		// Read here only to size the table before it is shown; updateTableViewer reads the list
		// again on each refresh, so later changes appear.
		List<MostRecentlyUsedProject> projects = UserPreferences.getInstance()
				.getMostRecentlyUsedProjects();
		{
			FormLayout dialogShellLayout = new FormLayout();
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.setSize(543, 476);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setText(BrandingMessages.ProjectStartupDialog_0);
			// The shell is sized, packed and then sized again, so this final 543x455 size wins
			// over whatever pack computed.
			dialogShell.setSize(543, 455);
			{
				cLabel1 = new CLabel(dialogShell, SWT.NONE);
				FormData cLabel1LData = new FormData();
				cLabel1LData.width = 310;
				cLabel1LData.height = 22;
				// FormAttachment(0, 1000, n) puts an edge n pixels from the left or top; the
				// FormAttachment(1000, 1000, -n) used below pins an edge n pixels in from the
				// right or bottom, so the groups stretch with the shell.
				cLabel1LData.left = new FormAttachment(0, 1000, 6);
				cLabel1LData.top = new FormAttachment(0, 1000, 11);
				cLabel1.setLayoutData(cLabel1LData);
				cLabel1.setText(BrandingMessages.ProjectStartupDialog_0);
				cLabel1.setFont(boldFont);
			}
			{
				group1 = new Group(dialogShell, SWT.NONE);
				RowLayout group1Layout = new RowLayout(
						org.eclipse.swt.SWT.HORIZONTAL);
				group1Layout.marginTop = 10;
				group1Layout.marginLeft = 5;
				group1.setLayout(group1Layout);
				FormData group1LData = new FormData();
				group1LData.width = 505;
				group1LData.height = 34;
				group1LData.left = new FormAttachment(0, 1000, 12);
				group1LData.top = new FormAttachment(0, 1000, 45);
				group1LData.right = new FormAttachment(1000, 1000, -12);
				group1.setLayoutData(group1LData);
				group1.setText(BrandingMessages.ProjectStartupDialog_1);
				{
					// The two empty labels flank the create link inside the horizontal row layout.
					RowData label4LData = new RowData();
					label4 = new Label(group1, SWT.NONE);
					label4.setLayoutData(label4LData);
				}
				{
					link3 = new Link(group1, SWT.NONE);
					RowData link3LData = new RowData();
					link3.setLayoutData(link3LData);
					link3.setText(BrandingMessages.ProjectStartupDialog_2);
					link3.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							link3WidgetSelected(evt);
						}
					});
				}
				{
					RowData label5LData = new RowData();
					label5 = new Label(group1, SWT.NONE);
					label5.setLayoutData(label5LData);
				}
			}
			{
				group2 = new Group(dialogShell, SWT.NONE);
				FormLayout group2Layout = new FormLayout();
				group2.setLayout(group2Layout);
				FormData group2LData = new FormData();
				group2LData.width = 504;
				group2LData.height = 286;
				group2LData.left = new FormAttachment(0, 1000, 13);
				group2LData.top = new FormAttachment(0, 1000, 107);
				group2LData.bottom = new FormAttachment(1000, 1000, -12);
				group2LData.right = new FormAttachment(1000, 1000, -12);
				group2.setLayoutData(group2LData);
				group2.setText(BrandingMessages.ProjectStartupDialog_3);
				{
					// link5 uses the same handler as link1, so both open the most recent project;
					// the clicked href decides whether the startup dialog is turned off.
					link5 = new Link(group2, SWT.NONE);
					FormData link5LData = new FormData();
					link5LData.left = new FormAttachment(0, 1000, 9);
					link5LData.top = new FormAttachment(0, 1000, 55);
					link5LData.width = -1;
					link5LData.height = -1;
					link5.setLayoutData(link5LData);
					link5.setText(BrandingMessages.ProjectStartupDialog_13);
					link5.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							link1WidgetSelected(evt);
						}
					});
				}
				{
					label1 = new Label(group2, SWT.NONE);
					FormData label1LData = new FormData();
					label1LData.left = new FormAttachment(0, 1000, 9);
					label1LData.top = new FormAttachment(0, 1000, 77);
					label1LData.width = -1;
					label1LData.height = -1;
					label1.setLayoutData(label1LData);
					label1.setText(BrandingMessages.ProjectStartupDialog_4);
				}
				{
					FormData composite1LData = new FormData();
					composite1LData.left = new FormAttachment(0, 1000, 9);
					composite1LData.top = new FormAttachment(0, 1000, 95);
					composite1LData.width = 486;
					composite1LData.height = 185;
					composite1 = new Composite(group2, SWT.BORDER);
					FillLayout composite1Layout = new FillLayout(
							org.eclipse.swt.SWT.HORIZONTAL);
					composite1Layout.marginHeight = 0;
					composite1Layout.marginWidth = 0;
					composite1.setLayout(composite1Layout);
					composite1.setLayoutData(composite1LData);
					{
						// The table is not virtual; its rows come from updateTableViewer, and each
						// cell's visible content is an overlay widget rather than cell text.
						tableViewer1 = new TableViewer(composite1,
								SWT.FULL_SELECTION);
						{
							colName = new TableViewerColumn(tableViewer1,
									SWT.NONE);
							colName.getColumn().setText(
									BrandingMessages.ProjectStartupDialog_5);
							colName.getColumn().setWidth(160);
							colName.getColumn().setResizable(false);
							// Both columns use the same provider class, and each update call
							// builds the overlays for both the name column and the location column
							// of its row.
							colName.setLabelProvider(new ProjectNameLocationCellLabelProvider());
						}
						{
							colDir = new TableViewerColumn(tableViewer1,
									SWT.NONE);
							colDir.getColumn().setText(
									BrandingMessages.ProjectStartupDialog_6);
							colDir.getColumn().setWidth(325);
							colDir.getColumn().setResizable(false);
							colDir.setLabelProvider(new ProjectNameLocationCellLabelProvider());
						}
						// Row height is set by MRUListener so each row has room for two lines.
						tableViewer1.getTable().addListener(SWT.MeasureItem,
								new MRUListener());
						// Sets a provisional row count; updateTableViewer resets it to zero before
						// adding the real entries.
						tableViewer1.setItemCount(projects.size());
					}
				}
				{
					link2 = new Link(group2, SWT.NONE);
					FormData link2LData = new FormData();
					link2LData.left = new FormAttachment(0, 1000, 9);
					link2LData.top = new FormAttachment(0, 1000, 11);
					link2LData.width = -1;
					link2LData.height = -1;
					link2.setLayoutData(link2LData);
					link2.setText(BrandingMessages.ProjectStartupDialog_7);
					link2.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							link2WidgetSelected(evt);
						}
					});
				}
				{
					link1 = new Link(group2, SWT.NONE);
					FormData link1LData = new FormData();
					link1LData.left = new FormAttachment(0, 1000, 9);
					link1LData.top = new FormAttachment(0, 1000, 33);
					link1LData.width = -1;
					link1LData.height = -1;
					link1.setLayoutData(link1LData);
					link1.setText(BrandingMessages.ProjectStartupDialog_8);
					link1.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							link1WidgetSelected(evt);
						}
					});
				}
			}
		}

		SWTHelper.placeDialogInCenter(dialogShell, getParent());

		dialogShell.open();

		// refresh the project list once the dialog is painted for the first time
		dialogShell.addPaintListener(new PaintListener() {
			// Makes the refresh run on the first paint only; without the flag, every repaint would
			// rebuild the table.
			private boolean firstPaint = true;

			public void paintControl(PaintEvent e) {
				if(firstPaint) {
					firstPaint = false;
					updateTableViewer();
				}
			}
		});
		
		// refresh the project list whenever the dialog gets activated
		dialogShell.addShellListener(new ShellAdapter() {
			@Override
			public void shellActivated(ShellEvent e) {
				// Reloads the entries each time the shell is activated and selects the first row
				// again; select(0) does nothing when the table is empty.
				updateTableViewer();
				tableViewer1.getTable().select(0);
			}
		});

		// Fills the table once before waiting, so entries exist even before the first paint or
		// activation event.
		updateTableViewer();
		tableViewer1.getTable().select(0);
		SWTHelper.waitForClose(dialogShell);
	}

	/**
	 * Closes this dialog first, then runs the project-creation command through HandlerServiceUtil,
	 * so the command starts with this modal shell already closed.
	 */
	private void link3WidgetSelected(SelectionEvent evt) {
		dialogShell.close();
		HandlerServiceUtil.runCommand("pl.edu.agh.cast.command.project.create");
	}

	/**
	 * Same order as the create link: close the dialog, then run the open-project command.
	 */
	private void link2WidgetSelected(SelectionEvent evt) {
		dialogShell.close();
		HandlerServiceUtil.runCommand("pl.edu.agh.cast.command.project.open");
	}

	/**
	 * Opens the clicked entry through projectService. Only status OPENED closes the dialog; any
	 * other status keeps it open and reloads the table from preferences.
	 */
	private void tryOpenProject(MostRecentlyUsedProject mrup) {
		boolean res = projectService.openRecentProject(mrup)== IProjectService.ProjectOpenStatus.OPENED;

		if (res) {
			dialogShell.close();
		} else {
			updateTableViewer();
		}
	}

	/**
	 * Removing all rows disposes the old items, which fires their dispose listeners and tears down
	 * the overlays. The method then re-reads the list and adds it in order, and enables link1 only
	 * when at least one entry exists.
	 */
	private void updateTableViewer() {
		tableViewer1.setItemCount(0);
		List<MostRecentlyUsedProject> projects = UserPreferences.getInstance()
				.getMostRecentlyUsedProjects();
		tableViewer1.add(projects.toArray());

		link1.setEnabled(projects.size() > 0);
	}

	/**
	 * Handler for both link1 and link5. When the clicked href is "recent-always", it first stores
	 * false for SHOW_PROJECT_STARTUP_DIALOG. It then opens the first, most recent entry, or shows
	 * a warning when the list is empty. The dialog closes in every case, whatever
	 * openRecentProject returns.
	 */
	private void link1WidgetSelected(SelectionEvent evt) {
		if ("recent-always".equals(evt.text)) {
			UserPreferences.getInstance().setPreference(
					UserPreferences.Pref.SHOW_PROJECT_STARTUP_DIALOG,
					Boolean.toString(false));
		}

		List<MostRecentlyUsedProject> mruProjects = UserPreferences
				.getInstance().getMostRecentlyUsedProjects();
		if (mruProjects.size() > 0) {
			projectService.openRecentProject(mruProjects.get(0));
		} else {
			MessageDialog.openWarning(dialogShell, BrandingMessages.ProjectStartupDialog_11,
					BrandingMessages.ProjectStartupDialog_12);
		}

		dialogShell.close();
	}

	/**
	 * Registered only for MeasureItem; any other event type falls through unchanged.
	 */
	private final class MRUListener implements Listener {
		public void handleEvent(Event event) {

			switch (event.type) {
			case SWT.MeasureItem:
				// rows are two lines high
				event.height = (event.gc.getFontMetrics().getHeight() + 2) * 2;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Instead of setting cell text, it covers the row's cells with widgets, which allows
	 * multi-line locations, hover colors and click handling.
	 */
	private final class ProjectNameLocationCellLabelProvider extends
			CellLabelProvider {
		@Override
		public void update(ViewerCell cell) {
			// The item's data is the project element added by updateTableViewer.
			final TableItem item = (TableItem) cell.getItem();
			// Name cell: a composite placed over column 0 that holds a bold CLabel.
			final TableEditor editor = new TableEditor(item.getParent());
			final Composite comp = new Composite(item.getParent(), SWT.NONE);
			comp.setBackground(item.getBackground());

			// INHERIT_FORCE makes the CLabel show the composite's background, so hover colors set
			// on the composite show through the label.
			comp.setBackgroundMode(SWT.INHERIT_FORCE);
			FillLayout l = new FillLayout();
			l.marginHeight = 0;
			l.marginWidth = 0;
			comp.setLayout(l);

			final CLabel link = new CLabel(comp, SWT.NONE);
			MostRecentlyUsedProject mrup = (MostRecentlyUsedProject) item
					.getData();
			link.setText(mrup.getName());
			link.setFont(boldFont);

			final TableEditor editorDirs = new TableEditor(item.getParent());
			final Composite compDirs = new Composite(item.getParent(), SWT.NONE);
			compDirs.setBackground(item.getBackground());

			compDirs.setBackgroundMode(SWT.INHERIT_FORCE);
			// The same zero-margin FillLayout instance is reused for both composites, so each
			// label fills its whole cell.
			compDirs.setLayout(l);

			final CLabel label = new CLabel(compDirs, SWT.NONE);
			// Joins the locations with newline separators, and substring(1) drops the leading one.
			// For example, paths /a and /b build "\n/a\n/b", which is shown as "/a\n/b".
			String s = "";
			for (IPath path : mrup.getLocations()) {
				s = s + "\n" + path.toOSString();
			}
			label.setText(s.substring(1));

			// When the row is removed, as in updateTableViewer, its labels, composites and both
			// editors are disposed with it.
			item.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					label.dispose();
					link.dispose();
					comp.dispose();
					compDirs.dispose();
					editor.dispose();
					editorDirs.dispose();
				}
			});

			// One track adapter serves both labels, so hovering over either cell highlights the
			// whole row.
			final MouseTrackAdapter mouseTrackAdapter = new MouseTrackAdapterExtension(
					comp, compDirs);

			link.addMouseListener(new MouseAdapterExtension(comp,
					mrup));
			label.addMouseListener(new MouseAdapterExtension(compDirs,
					mrup));

			link.addMouseTrackListener(mouseTrackAdapter);
			label.addMouseTrackListener(mouseTrackAdapter);

			// Grabbing in both directions sizes each overlay to its whole cell; column 0 gets the
			// name and column 1 gets the locations.
			editor.grabHorizontal = true;
			editor.grabVertical = true;
			editor.setEditor(comp, item, 0);

			editorDirs.grabHorizontal = true;
			editorDirs.grabVertical = true;
			editorDirs.setEditor(compDirs, item, 1);
		}

		/**
		 * Opens its project on a mouse release over the cell it was attached to.
		 */
		private final class MouseAdapterExtension extends MouseAdapter {
			private final Composite comp;
			private final MostRecentlyUsedProject mrup;

			private MouseAdapterExtension(Composite comp,
					MostRecentlyUsedProject mrup) {
				this.comp = comp;
				this.mrup = mrup;
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// Acts only if the button is released within the composite's width and height.
				// Pressing, then dragging off the cell before releasing, opens nothing. The
				// coordinates are relative to the label, which fills the composite.
				if (e.x >= 0 && e.x < comp.getBounds().width && e.y >= 0
						&& e.y < comp.getBounds().height) {
					log.debug("Trying to open item " + mrup.getName());
					tryOpenProject(mrup);
				}
			}
		}

		/**
		 * Switches both cells of one row between highlight and normal colors as the pointer enters
		 * or leaves either label.
		 */
		private final class MouseTrackAdapterExtension extends
				MouseTrackAdapter {
			private final Composite comp;
			private final Composite compDirs;

			private MouseTrackAdapterExtension(Composite comp,
					Composite compDirs) {
				this.comp = comp;
				this.compDirs = compDirs;
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				// Entering either cell sets both cells to the system info colors.
				comp.setBackground(comp.getDisplay().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
				comp.setForeground(comp.getDisplay().getSystemColor(
						SWT.COLOR_INFO_FOREGROUND));
				compDirs.setBackground(compDirs.getDisplay().getSystemColor(
						SWT.COLOR_INFO_BACKGROUND));
				compDirs.setForeground(compDirs.getDisplay().getSystemColor(
						SWT.COLOR_INFO_FOREGROUND));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				// Leaving either cell restores the list colors on both cells.
				comp.setBackground(comp.getDisplay().getSystemColor(
						SWT.COLOR_LIST_BACKGROUND));
				comp.setForeground(comp.getDisplay().getSystemColor(
						SWT.COLOR_LIST_FOREGROUND));
				compDirs.setBackground(compDirs.getDisplay().getSystemColor(
						SWT.COLOR_LIST_BACKGROUND));
				compDirs.setForeground(compDirs.getDisplay().getSystemColor(
						SWT.COLOR_LIST_FOREGROUND));
			}
		}
	}
}
