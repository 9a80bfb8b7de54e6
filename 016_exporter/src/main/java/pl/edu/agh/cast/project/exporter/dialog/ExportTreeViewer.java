package pl.edu.agh.cast.project.exporter.dialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.common.viewer.TreeLabelProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.ITreeItemProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.PrioritizedTreeNameSorter;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.ui.util.DataSetsTreeImages;
import pl.edu.agh.cast.ui.viewer.provider.AbstractTreeItemProvider;

/**
 * Provides a tree viewer for a data sets export wizard.
 * 
 */
class ExportTreeViewer extends Composite {
	
	//viewers
	private ContainerCheckedTreeViewer viewer; //data modification
	
	//data
	private Collection<ITreeItemProvider> treeItemProviders; //configured by input, used for attaining DS tree items for DS descriptors
	/**
	 * This is rebuilt on every refresh. The label provider reads it to colour items red, and the
	 * page reads it for the warning.
	 */
	private Set<ITreeItem> itemsWithMissingDependencies = new HashSet<ITreeItem>();
	
	//configuration
	private Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph;
	
	/**
	 * Creates an instance of the tree viewer as a subpart of provided parent composed
	 *  
	 * @param parent parent control
	 * @param style control style (as in SWT)
	 */
	public ExportTreeViewer(Composite parent, int style) {
		// The style is passed to the inner tree viewer, not to this composite.
		super(parent, SWT.NONE);
		
		//parent configuration
		setLayout(new FillLayout());
		
		//viewers
		viewer = new ContainerCheckedTreeViewer(this, style);
		viewer.setLabelProvider(new DecoratingLabelProvider(new ColorTreeLabelProvider(), 	
				PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
		viewer.setSorter(PrioritizedTreeNameSorter.getInstance());
		viewer.setContentProvider(new ExportTreeContentProvider(viewer));
		// Level 2 shows the providers expanded to their direct items.
		viewer.setAutoExpandLevel(2);
		
		hookExpandCollapseTreeListener();
	}
	
	/**
	 * Sets tree listener for open and close nodes, updating icons.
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
			}
			
			private void updateNode(TreeEvent e, Image image) {
				// Only provider nodes switch icons. The icon is stored on the provider as well as
				// set on the SWT item.
				Object object = e.item.getData();
				if (object instanceof AbstractTreeItemProvider) {
					AbstractTreeItemProvider treeItemProvider = (AbstractTreeItemProvider)object;
					TreeItem treeItem = (TreeItem)e.item;
					treeItemProvider.setIcon(image);
					treeItem.setImage(image);
				}
			}
		});
	}
	
	/**
	 * Sets viewer input and data set tree provider information.
	 * @param newTreeItemProviders tree item providers used as the viewer input
	 * @param newDependencyGraph data sets dependency graph
	 */
	public void setInput(Collection<ITreeItemProvider> newTreeItemProviders, Map<DataSetDescriptor, Collection<DataSetDescriptor>> newDependencyGraph) {
		this.treeItemProviders = newTreeItemProviders;	
		this.dependencyGraph = newDependencyGraph;	
		// The input is wrapped as an array so ExportTreeContentProvider takes its filtering branch
		// and hides empty providers.
		this.viewer.setInput(newTreeItemProviders.toArray());
	}
	
	/**
	 * Returns native tree viewer.
	 * @return native viewer
	 */
	public CheckboxTreeViewer getViewer() {
		return viewer;
	}
	
	/**
	 * Returns tree items which are checked in the tree.
	 * @return checked tree items.
	 */
	private Collection<ITreeItem> getCheckedTreeItems() {
		Object[] checkedElements = viewer.getCheckedElements();
		List<ITreeItem> items = new ArrayList<ITreeItem>(checkedElements.length);
		for (Object o :  checkedElements) {
			// Every checked element, container nodes included, must implement ITreeItem, or this
			// cast fails.
			items.add((ITreeItem)o);
		}
		return items;
	}
	
	/**
	 * Returns data set descriptors for tree items which are checked in the tree.
	 * @return data set descriptors for tree items which are checked in the tree.
	 */
	public Collection<DataSetDescriptor> getCheckedDescriptors() {
		Collection<ITreeItem> checkedTreeItems = getCheckedTreeItems();
		Collection<DataSetDescriptor> descriptors = new LinkedList<DataSetDescriptor>();
		for (ITreeItem item : checkedTreeItems) {
			Object object = item.getObject();
			// Checked items that do not wrap a data set, such as grouping nodes, are skipped.
			if (!(object instanceof DataSetDescriptor)) {
				continue;
			}
			DataSetDescriptor descriptor = (DataSetDescriptor)object;
			descriptors.add(descriptor);
		}
		return descriptors;
	}
	
	/**
	 * Returns tree item which represent dependent data sets for the current selection.
	 * 
	 * If a single data set is selected, returned collection represents its direct dependencies.
	 * 
	 * For multiple selection, no tree items are returned.
	 * @return dependent data set tree items for the current selection.
	 */
	public Collection<ITreeItem> getDependentTreeItemsForSelection() {	
		ITreeSelection selection = (ITreeSelection)viewer.getSelection();
		if (selection.size() == 1) {
			// Only a single concrete TreeItem yields dependencies. An empty selection, a multiple
			// selection or any other element type gives an empty set.
			if (selection.getFirstElement() instanceof pl.edu.agh.cast.ui.common.viewer.TreeItem) {
				pl.edu.agh.cast.ui.common.viewer.TreeItem treeItem = (pl.edu.agh.cast.ui.common.viewer.TreeItem)selection.getFirstElement();
				return getDependentTreeItems(treeItem);
			}
		} 
		
		return Collections.emptySet();
	}
	
	/**
	 * Returns a set of selected tree items descriptors which have missing dependencies.
	 * @return set of selected tree items descriptors which have missing dependencies.
	 */
	public Set<ITreeItem> getItemsWithMissingDependencies() {
		return itemsWithMissingDependencies;
	}
	
	/**
	 * For the provided tree item returns all dependent tree items for its data set descriptor.
	 * @param treeItem tree item to find dependencies for
	 * @return data set dependent items related to the provided tree item
	 */
	private Collection<ITreeItem> getDependentTreeItems(ITreeItem treeItem) {
		if (!(treeItem.getObject() instanceof DataSetDescriptor)) { //tree item does not represent a data set descriptor
			return Collections.emptyList();	
		}
		
		DataSetDescriptor descriptor = (DataSetDescriptor)treeItem.getObject();
		
		// The descriptor must be a key of dependencyGraph. Tree items are then looked up directly
		// in this set of descriptors, so an item matches only if its equals and hashCode agree
		// with its descriptor's.
		HashSet<DataSetDescriptor> dependentDataSets = new HashSet<DataSetDescriptor>
			(dependencyGraph.get(descriptor));
		Collection<ITreeItem> dependentTreeItems = new ArrayList<ITreeItem>(dependentDataSets.size());
		
		for (ITreeItemProvider provider : treeItemProviders) {
			for (ITreeItem item : provider.getItems()) {
				if (dependentDataSets.contains(item)) {
					dependentTreeItems.add(item);
				}
			}
		}
		
		return dependentTreeItems;
	}
	
	/**
	 * Calculates selected tree items which have missing dependencies.
	 * Refreshes this viewer.
	 */
	public void refresh() {
		// Clearing first removes the mark from items whose dependencies have since been checked.
		itemsWithMissingDependencies.clear();
		//find out which selected elements have missing dependencies
		for (ITreeItem item : getCheckedTreeItems()) {
			for (ITreeItem dependent : getDependentTreeItems(item)) {
				if (!viewer.getChecked(dependent)) {
					// The set keeps the item once even when several of its dependencies are
					// unchecked.
					itemsWithMissingDependencies.add(item);
				}
			}
		}
		
		// Refreshing makes the label provider recolour items for the new missing set.
		viewer.refresh();
	}
	
	/**
	 * Color tree item label provider
	 */
	private class ColorTreeLabelProvider extends LabelProvider implements IColorProvider {

		private TreeLabelProvider treeLabelProvider = new TreeLabelProvider();
		
		@Override
		public Image getImage(Object element) {
			Image image = treeLabelProvider.getImage(element);
			//handle open / closed icons
			if (element instanceof AbstractTreeItemProvider) {
				AbstractTreeItemProvider treeItemProvider = (AbstractTreeItemProvider)element;
				// The initial icon follows whether the provider has children, not whether its node
				// is actually expanded; the tree listener changes it afterwards.
				if (treeItemProvider.hasChildren()) {
					return DataSetsTreeImages.FOLDER_OPENED;
				} else {
					return CommonImages.FOLDER_CLOSED;
				}
				
			}
			return image;
		}
		
		@Override
		public String getText(Object element) {
			return treeLabelProvider.getText(element);
		}
		
		@Override
		public Color getForeground(Object element) {
			if (itemsWithMissingDependencies.contains(element)) {
				return ColorUtil.getColor(255, 0, 0); //red
			}
			// Only items in the missing-dependency set are coloured; null keeps the default
			// colour.
			return null; //default color
		}
		
		@Override
		public Color getBackground(Object element) {
			return null; //default color
		}
	}
}
