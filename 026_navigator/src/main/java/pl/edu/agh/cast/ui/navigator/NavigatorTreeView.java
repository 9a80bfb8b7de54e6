/*
 * An Eclipse view that shows, as a tree, the data set providers of the workspace's active project,
 * under a header naming that project. createControl builds the header, a separator and the tree
 * viewer. activate fills the input and registers this view with the workspace, the active-project
 * source provider, the persistence provider and the link-with-editor source provider; dispose
 * removes those registrations. Project and resource events rebuild the input, while persistence
 * events reload the existing providers. Double-clicks open data set editors or toggle folder
 * nodes, and these editors report dirty-state changes back to refresh decorations.
 */
package pl.edu.agh.cast.ui.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.services.ISourceProviderService;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.project.ProjectSourceProvider;
import pl.edu.agh.cast.ui.common.view.AbstractTreeView;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.common.viewer.TreeItem;
import pl.edu.agh.cast.ui.common.viewer.provider.ITreeItemProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.PrioritizedTreeNameSorter;
import pl.edu.agh.cast.ui.common.viewer.provider.TreeContentProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.TreeItemProviderUtil;
import pl.edu.agh.cast.ui.navigator.command.OpenDataSetsCommand;
import pl.edu.agh.cast.ui.navigator.dnd.DataSetDragSourceListener;
import pl.edu.agh.cast.ui.navigator.sourceprovider.NavigatorSourceProvider;
import pl.edu.agh.cast.ui.navigator.tools.NavigatorProjectInfo;
import pl.edu.agh.cast.ui.navigator.tools.NavigatorTreeLabelProvider;
import pl.edu.agh.cast.ui.navigator.util.BrandingMessages;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.ui.util.DataSetsTreeImages;
import pl.edu.agh.cast.ui.util.HandlerServiceUtil;
import pl.edu.agh.cast.ui.util.PartListener2Adapter;
import pl.edu.agh.cast.ui.viewer.provider.AbstractTreeItemProvider;

public class NavigatorTreeView extends AbstractTreeView implements
		ISourceProviderListener, IResourceChangeListener,
		PropertyChangeListener, IPropertyListener,
		ITabbedPropertySheetPageContributor, IAdaptable {

	public static final String ID = "pl.edu.agh.cast.ui.navigator.view"; //$NON-NLS-1$

	private static Logger log = Logger.getLogger(NavigatorTreeView.class);

	/**
	 * Only registered while linking with the editor is enabled, through setLinkingEnabled.
	 * getEditor(true) restores the editor part if needed, so editorActivated receives an instance.
	 */
	private final IPartListener2 linkWithEditorListener = new PartListener2Adapter() {
		@Override
		public void partActivated(IWorkbenchPartReference partRef) {
			if (partRef instanceof IEditorReference)
				editorActivated(((IEditorReference) partRef).getEditor(true));
		}
	};

	/**
	 * Tracks the link-with-editor toggle. The map form fans out to the single-name form for each
	 * key, and only the link-with-editor source name changes anything; its value is unboxed into
	 * setLinkingEnabled.
	 */
	private final ISourceProviderListener navigatorSourceProviderListener = new ISourceProviderListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
			for (Iterator<?> it = sourceValuesByName.keySet().iterator(); it
					.hasNext();) {
				Object key = it.next();
				this.sourceChanged(sourcePriority, (String) key,
						sourceValuesByName.get(key));
			}
		}

		@Override
		public void sourceChanged(int sourcePriority, String sourceName,
				Object sourceValue) {
			if ("pl.edu.agh.cast.ui.navigator.linkwitheditor.active".equals(sourceName)) { //$NON-NLS-1$
				setLinkingEnabled((Boolean) sourceValue);
			}
		}
	};

	/**
	 * Header above the tree showing the active project; created in createControl, so project
	 * callbacks depend on the control existing.
	 */
	private NavigatorProjectInfo projectInfo;

	/**
	 * One-column grid holding, top to bottom, the project header, a separator and the tree.
	 */
	private Composite wrapper;

	@Override
	public void dispose() {
		super.dispose();
		// All unregistration steps share one try block, so an exception ends the remaining steps
		// and is only logged as a warning instead of escaping dispose.
		try {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
			CoreServiceLocator.getPersistenceProvider()
					.removePropertyChangeListener(this);

			// unregister from the source providers
			ISourceProviderService sourceProviderService = PlatformUI
					.getWorkbench().getService(ISourceProviderService.class);
			ProjectSourceProvider activeProjectSourceProvider = (ProjectSourceProvider) sourceProviderService
					.getSourceProvider("pl.edu.agh.cast.project.active-project"); //$NON-NLS-1$
			activeProjectSourceProvider.removeSourceProviderListener(this);
			sourceProviderService.getSourceProvider(NavigatorSourceProvider.LINK_WITH_EDITOR_ACTIVE)
					.removeSourceProviderListener(navigatorSourceProviderListener);

			// openEditor adds this view as a property listener to editors it opens.
			// getEditor(false) avoids restoring editors; a null part was never restored, so
			// nothing was added to it.
			for (IEditorReference editorRef : getSite().getPage().getEditorReferences()) {
				IEditorPart editorPart = editorRef.getEditor(false);
				if (editorPart != null)
					editorPart.removePropertyListener(this);
			}

			getSite().getPage().removePartListener(linkWithEditorListener);

		} catch (Exception e) {
			log
					.warn(
							"Failed to unregister navigator tree view from the source providers", e); //$NON-NLS-1$
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any of the listed persistence events reloads the providers' items; other property names
		// are ignored.
		if (evt
				.getPropertyName()
				.equals("PersistenceProvider.NEW_DATA_SET") //$NON-NLS-1$
				|| evt
						.getPropertyName()
						.equals("PersistenceProvider.NEW_DATA_SETS") //$NON-NLS-1$
				|| evt
						.getPropertyName()
						.equals("PersistenceProvider.DIAGRAM_SAVED_EVENT") //$NON-NLS-1$
				|| evt
						.getPropertyName()
						.equals("PersistenceProvider.INITIALIZED") //$NON-NLS-1$
				|| evt
						.getPropertyName()
						.equals("PersistenceProvider.DESTORYED") //$NON-NLS-1$
				|| evt
						.getPropertyName()
						.equals(
								"PersistenceProvider.NEW_DATA_SET_DESCRIPTOR") //$NON-NLS-1$
				|| evt
						.getPropertyName()
						.equals(
								"PersistenceProvider.NEW_DATA_SET_DESCRIPTOR") //$NON-NLS-1$
				|| evt
						.getPropertyName()
						.equals(
								"PersistenceProvider.DATA_SET_RENAMED_EVENT") //$NON-NLS-1$
				|| evt
						.getPropertyName()
						.equals(
								"PersistenceProvider.DATA_SET_STATUS_CHANGED_EVENT") //$NON-NLS-1$
				|| evt
						.getPropertyName()
						.equals("PersistenceProvider.HISTORY_CHANGED_EVENT") //$NON-NLS-1$
				|| evt.getPropertyName()
						.equals("PersistenceProvider.DATA_SET_REMOVED_EVENT")) { //$NON-NLS-1$

			// May be called off the UI thread; reloadItemProviders routes the refresh to the UI
			// thread itself.
			reloadItemProviders();
		}
	}

	@Override
	public void propertyChanged(Object source, int propId) {
		// Reached only from editors opened through openEditor. A dirty-state change refreshes the
		// modified-data-set decorator so the tree marks unsaved data sets.
		if (propId == IEditorPart.PROP_DIRTY)
			PlatformUI.getWorkbench().getDecoratorManager().update(
					"pl.edu.agh.cast.ui.decorators.dataset.modified"); //$NON-NLS-1$
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		// Any workspace change rebuilds the input from the active project. syncExec blocks the
		// notifying thread until the UI update finishes, and the header receives the project even
		// when it is null.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				IProject project = getProjectService().getActiveProject();
				setInput(getProjectInput());
				projectInfo.setProject(project);
			}
		});
	}

	@Override
	public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
		// Only the active-project entry is forwarded; other keys in the map are ignored.
		if (sourceValuesByName
				.containsKey("pl.edu.agh.cast.project.active-project")) { //$NON-NLS-1$
			sourceChanged(sourcePriority,
					"pl.edu.agh.cast.project.active-project", sourceValuesByName //$NON-NLS-1$
							.get("pl.edu.agh.cast.project.active-project")); //$NON-NLS-1$
		}
	}

	@Override
	public void sourceChanged(int sourcePriority, String sourceName,
			Object sourceValue) {
		if ("pl.edu.agh.cast.project.active-project".equals(sourceName)) { //$NON-NLS-1$
			IProject project = null;
			// A value that is not an IProject, such as none when no project is active, leaves the
			// header with a null project. The input itself is always recomputed from the project
			// service, not from sourceValue.
			if (sourceValue instanceof IProject) {
				project = (IProject) sourceValue;
			}

			setInput(getProjectInput());
			projectInfo.setProject(project);
		}
	}

	/**
	 * Editors that are not CastEditor instances are ignored.
	 */
	private void editorActivated(IEditorPart editor) {
		if (editor instanceof CastEditor) {
			@SuppressWarnings("unchecked")
			CastEditor<IDataSet<? extends IElement>> castEditor = (CastEditor<IDataSet<? extends IElement>>) editor;

			DataSetDescriptor descriptor = castEditor.getModel()
					.getDescriptor();
			// Wraps the editor's descriptor in a tree item so it can be compared with and selected
			// in the viewer. If the current selection already equals it, reveal only scrolls to
			// it; otherwise setSelection with reveal set to true selects it and scrolls.
			Object selectionElement = new TreeItem(descriptor, null, null);
			StructuredSelection selection = new StructuredSelection(
					selectionElement);

			if (viewer.getSelection().equals(selection)) {
				viewer.reveal(selectionElement);
			} else {
				viewer.setSelection(selection, true);
			}
		}
	}

	private Object[] getProjectInput() {
		IProject project = getProjectService().getActiveProject();
		// With no active project, or a closed one, the tree gets an empty array; otherwise it gets
		// the providers registered for the data set provider group, in the order the helper
		// returns them.
		if ((project == null) || !project.isOpen())
			return new Object[] {};
		else
			return TreeItemProviderUtil.getTreeItemProviders(
					"pl.edu.agh.cast.group.dataSetProvider").toArray(); //$NON-NLS-1$
	}

	private IProjectService getProjectService() {
		return PlatformUI.getWorkbench().getService(
				IProjectService.class);
	}

	private void openEditor(ITreeItem treeItem) {
		// Only descriptor items open an editor. A non-null part gets this view as property
		// listener so its dirty changes reach propertyChanged; null means no editor was opened.
		if (treeItem.getObject() instanceof DataSetDescriptor) {
			IEditorPart editorPart = OpenDataSetsCommand
					.openEditor((DataSetDescriptor) treeItem.getObject());
			if (editorPart != null) {
				editorPart.addPropertyListener(this);
			}
		}
	}

	/**
	 * <p>
	 * Reloads the items in all tree item providers and refreshes the viewer.
	 * </p>
	 */
	private void reloadItemProviders() {
		// The input is the array from getProjectInput; entries that are not tree item providers
		// are skipped. Loading runs on the calling thread, and only the viewer refresh is moved to
		// the UI thread.
		for (Object provider : (Object[]) viewer.getInput()) {
			if (provider instanceof ITreeItemProvider)
				((ITreeItemProvider) provider).loadItems();
		}

		// On the UI thread the refresh runs directly; otherwise it is handed to the UI thread,
		// with exceptions logged by the logger handler.
		if (Thread.currentThread().equals(Display.getDefault().getThread()))
			viewer.refresh();
		else {
			ApplicationUtil.runInUIThread(new Runnable() {

				@Override
				public void run() {
					viewer.refresh();
				}
			}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
		}
	}

	public void refresh() {
		reloadItemProviders();
	}

	/**
	 * Enabling also selects the data set of the currently active editor at once, instead of
	 * waiting for the next editor activation.
	 */
	private void setLinkingEnabled(boolean enabled) {
		IWorkbenchPage workbenchPage = getSite().getPage();
		if (enabled) {
			workbenchPage.addPartListener(linkWithEditorListener);

			if (workbenchPage.getActiveEditor() != null) {
				editorActivated(workbenchPage.getActiveEditor());
			}
		} else {
			workbenchPage.removePartListener(linkWithEditorListener);
		}
	}

	/**
	 * The tree input is filled only when a project is active. Otherwise it is an empty array until a
	 * source or resource event arrives.
	 */
	@Override
	protected void activate() {
		// The header is only set when a project exists, so without one it keeps whatever it showed
		// before.
		IProject project = getProjectService().getActiveProject();
		setInput(getProjectInput());
		if (project != null) {
			projectInfo.setProject(project);
		}

		// register resource change listener
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);

		ISourceProviderService sourceProviderService = PlatformUI
				.getWorkbench().getService(ISourceProviderService.class);
		ProjectSourceProvider activeProjectSourceProvider = (ProjectSourceProvider) sourceProviderService
				.getSourceProvider("pl.edu.agh.cast.project.active-project"); //$NON-NLS-1$
		activeProjectSourceProvider.addSourceProviderListener(this);

		CoreServiceLocator.getPersistenceProvider().addPropertyChangeListener(
				this);
		NavigatorSourceProvider navigatorSourceProvider = (NavigatorSourceProvider) sourceProviderService
				.getSourceProvider("pl.edu.agh.cast.ui.navigator.linkwitheditor.active"); //$NON-NLS-1$
		navigatorSourceProvider
				.addSourceProviderListener(navigatorSourceProviderListener);

	}

	@Override
	protected void createControl(Composite parent) {
		// Builds the header, then a separator indented 3 pixels, then lets the superclass create
		// the viewer inside the wrapper, which is why viewer is only used after
		// super.createControl.
		setPartName(BrandingMessages.NavigatorTreeView_1);

		wrapper = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		wrapper.setLayout(gridLayout);

		projectInfo = new NavigatorProjectInfo(wrapper);
		projectInfo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label sep = new Label(wrapper, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData sepGD = new GridData(GridData.FILL_HORIZONTAL);
		sepGD.verticalIndent = 3;
		sep.setLayoutData(sepGD);

		super.createControl(wrapper);

		GridData treeGD = new GridData(GridData.GRAB_VERTICAL
				| GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
		treeGD.verticalIndent = 3;
		viewer.getControl().setLayoutData(treeGD);

		// The wrapper and header take the tree's background, so the header and tree share one
		// background color.
		wrapper.setBackground(viewer.getControl().getBackground());
		projectInfo.setBackground(viewer.getControl().getBackground());

		// Wraps the navigator label provider with the workbench decorators, which is how the
		// modified-data-set decorator refreshed in propertyChanged is shown.
		viewer.setLabelProvider(new DecoratingLabelProvider(
				new NavigatorTreeLabelProvider(viewer), PlatformUI
						.getWorkbench().getDecoratorManager()
						.getLabelDecorator()));
		viewer.setSorter(PrioritizedTreeNameSorter.getInstance());
		viewer.setContentProvider(new TreeContentProvider(viewer));

		// Items can only be dragged out as a move, carried by the plugin transfer and supplied by
		// the data set drag listener.
		viewer.addDragSupport(DND.DROP_MOVE,
				new Transfer[] { PluginTransfer.getInstance() },
				new DataSetDragSourceListener(viewer));

		hookExpandCollapseTreeListener();
	}

	/**
	 * Swaps the opened and closed folder icons on expand and collapse, storing the icon on the
	 * provider as well as on the widget item.
	 */
	private void hookExpandCollapseTreeListener() {
		viewer.getTree().addTreeListener(new TreeListener() {

			@Override
			public void treeExpanded(TreeEvent e) {
				updateNode(e, DataSetsTreeImages.FOLDER_OPENED);
			}

			@Override
			public void treeCollapsed(TreeEvent e) {
				updateNode(e, CommonImages.FOLDER_CLOSED);

				// Dynamic collapsed cleanup
				org.eclipse.swt.widgets.TreeItem treeItem = (org.eclipse.swt.widgets.TreeItem) e.item;
				Object treeItemData = treeItem.getData();
				// For dynamic providers, collapsing drops all child items and adds one empty
				// child. The node therefore still shows an expand control, and its children are
				// fetched again when it is next expanded.
				if ((treeItemData instanceof AbstractTreeItemProvider)) {
					if (((AbstractTreeItemProvider) treeItemData).isDynamic()) {
						treeItem.removeAll();
						new org.eclipse.swt.widgets.TreeItem(treeItem, SWT.NONE);
					}
				}

			}

			private void updateNode(TreeEvent e, Image image) {
				Object object = e.item.getData();
				if (object instanceof AbstractTreeItemProvider) {
					AbstractTreeItemProvider treeItemProvider = (AbstractTreeItemProvider) object;
					org.eclipse.swt.widgets.TreeItem treeItem = (org.eclipse.swt.widgets.TreeItem) e.item;

					treeItemProvider.setIcon(image);
					treeItem.setImage(image);
				}
			}
		});
	}

	@Override
	protected void hookContextMenu() {
		// setRemoveAllWhenShown empties the menu before each display, so contributions registered
		// through the site rebuild it every time. The viewer is also made the site's selection
		// provider for commands and the property sheet.
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, viewer);
		getSite().setSelectionProvider(viewer);
	}

	@Override
	protected void hookDoubleClickAction() {
		// listener executed when there is no active project
		viewer.getControl().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				if (getProjectService().getActiveProject() == null)
					HandlerServiceUtil
							.runCommand("pl.edu.agh.cast.command.project.create"); //$NON-NLS-1$
			}
		});

		// expand and collapse double clicked tree item
		viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				TreeViewer treeViewer = (TreeViewer) event.getViewer();
				Tree tree = treeViewer.getTree();
				// Only the first selected item is considered.
				org.eclipse.swt.widgets.TreeItem treeItem = tree.getSelection()[0];

				Object treeItemData = treeItem.getData();
				if (treeItemData instanceof AbstractTreeItemProvider) {
					boolean expandedStateToSet = !treeViewer
							.getExpandedState(treeItemData);
					AbstractTreeItemProvider treeItemProvider = (AbstractTreeItemProvider) treeItemData;

					// do not expand tree items without children
					if (!(expandedStateToSet && !treeItemProvider
							.hasChildren())) {
						treeViewer.setExpandedState(treeItemData,
								expandedStateToSet);
						// Setting the expanded state programmatically does not raise SWT tree
						// events, so a matching Expand or Collapse event is sent by hand to run
						// the icon update and the dynamic cleanup listener.
						Event ev = new Event();
						ev.item = treeItem;
						viewer.getTree().notifyListeners(
								expandedStateToSet ? SWT.Expand : SWT.Collapse,
								ev);
					}
				} else if (treeItemData instanceof ITreeItem) {
					// other tree items
					openEditor((ITreeItem) treeItemData);
				}
			}
		});
	}

	/**
	 * Uses the view's site id, so the tabbed property contributions are looked up under this
	 * view's id.
	 */
	public String getContributorId() {
		return getSite().getId();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// A new tabbed property sheet page is created on every request, with this view as its
		// contributor.
		if (adapter == IPropertySheetPage.class)
			return new TabbedPropertySheetPage(this);

		return super.getAdapter(adapter);
	}

	@Override
	public void collapseAll() {
		super.collapseAll();
		// Collapsing all nodes also resets top-level folder icons to the closed image.
		changeImageOnAllTreeNodes(CommonImages.FOLDER_CLOSED);
	}

	@Override
	public void expandAll() {
		super.expandAll();
		changeImageOnAllTreeNodes(DataSetsTreeImages.FOLDER_OPENED);
	}

	private void changeImageOnAllTreeNodes(Image image) {
		// Only top-level items are visited, and their data is cast to a provider. Items without
		// children keep their icon; for example, an empty group keeps its image while a group with
		// data sets switches.
		for (org.eclipse.swt.widgets.TreeItem treeItem : viewer.getTree().getItems()) {
			AbstractTreeItemProvider treeItemProvider = (AbstractTreeItemProvider) treeItem
					.getData();
			if (treeItemProvider.hasChildren()) {
				treeItem.setImage(image);
			}
		}
	}
}
