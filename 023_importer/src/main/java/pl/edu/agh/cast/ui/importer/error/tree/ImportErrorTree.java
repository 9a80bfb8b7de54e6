/*
 * Shows the error manager's errors in a multi-column tree, with one top-level node per
 * ImportError.Type and that type's errors beneath it, next to a vertical toolbar. A local multimap
 * from type to errors backs both the content provider and the labels. It is filled once in initGUI
 * and later brought in line with the manager by diffing whenever the manager fires an
 * ERROR_LIST_CHANGED property change. Selection changes notify the owning dialog and refresh the
 * toolbar, so its actions can re-evaluate against getSelectedErrors. Double-clicking a WRONG_VALUE
 * error asks the dialog to edit it, and the same four actions appear in both the context menu and
 * the toolbar.
 */
package pl.edu.agh.cast.ui.importer.error.tree;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.TreeMultimap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.importer.error.ImportErrorManager;
import pl.edu.agh.cast.ui.common.action.DynamicActionContributionItem;
import pl.edu.agh.cast.ui.importer.error.ImportErrorDialog;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * Tree representation of {@link ImportErrorManager} content.
 *
 * Errors are grouped by type and shown in specified columns.
 * Dialog can handle several actions on the {@link ImportError} level, such as:
 * <ul>
 * <li>ignore errant rows</li>
 * <li>ignore errant values</li>
 * <li>apply default fix</li>
 * <li>replace values</li>
 * </ul>
 */
public class ImportErrorTree extends Composite implements PropertyChangeListener {

    private TreeViewer errorsTree;
    private ImportErrorManager errorManager;
    /**
     * Sorted multimap: types come out in enum order and each type's errors in their natural order,
     * which also orders the tree's children; errors that compare equal within one type are kept
     * only once.
     */
    private Multimap<ImportError.Type, ImportError> typeErrorMap;
    /**
     * Owning dialog, told about selection changes and asked to edit an error on double-click.
     */
    private ImportErrorDialog mediator;
    private ToolBarManager toolBarManager;


    /**
     * @param parent
     * @param errorDialog
     * @param errors
     * @param style
     */
    public ImportErrorTree(
                    Composite parent,
                    ImportErrorDialog errorDialog,
                    ImportErrorManager errors,
                    int style) {
        super(parent, style);
        errorManager = errors;
        mediator = errorDialog;
        initGUI();
        // Registered after initGUI, so an update cannot arrive before the multimap and the viewer
        // exist.
        errors.addPropertyChangeListener(this);
        // Also runs when a parent is disposed, which does not call dispose() on this tree.
        addDisposeListener(e -> errorManager.removePropertyChangeListener(this));
    }


    private void initGUI() {
        // Two columns: the tree fills the first and grabs the spare space, and the toolbar sits in
        // the second, aligned to the bottom left.
        setLayout(GridLayoutFactory.fillDefaults().numColumns(2).create());

        errorsTree = new TreeViewer(this, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        errorsTree.getTree().setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
        errorsTree.getTree().setHeaderVisible(true);
        // Lets the viewer find the item for an element through a hash table instead of a linear
        // search.
        errorsTree.setUseHashlookup(true);
        errorsTree.setContentProvider(new ITreeContentProvider() {

            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}


            @Override
            public void dispose() {}


            @Override
            public boolean hasChildren(Object element) {
                // Every type node reports children, even a type with no errors, while errors are
                // leaves.
                return element instanceof ImportError.Type;
            }


            @Override
            public Object getParent(Object element) {
                if (element instanceof ImportError)
                    return ((ImportError) element).getType();
                else
                    return null;
            }


            @Override
            public Object[] getElements(Object inputElement) {
                // The input is ignored: every enum value becomes a root, so a type with no errors
                // still shows, with a count of 0.
                return ImportError.Type.values();
            }


            @Override
            public Object[] getChildren(Object parentElement) {
                // For a type with no errors the multimap returns an empty collection, so this
                // yields an empty array instead of failing.
                return typeErrorMap.get((ImportError.Type) parentElement).toArray();
            }
        });

        createColumn(Messages.ImportErrorTree_Error, 400, new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof ImportError.Type) {
                    // A type node shows its label followed by its current error count, e.g. " [3]"
                    // for three errors; an error node shows its message.
                    return String.format("%s [%d]",
                                         ((ImportError.Type) element).getLabel(),
                                         typeErrorMap.get((ImportError.Type) element).size());
                } else
                    return ((ImportError) element).getMessage();
            }
        });

        createColumn(Messages.ImportErrorTree_ErrantValue, 90, new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof ImportError)
                    return ((ImportError) element).getValue();
                else
                    return null;
            }
        });

        createColumn(Messages.ImportErrorTree_Row, 60, new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof ImportError)
                    return String.valueOf(((ImportError) element).getRow().getNumber());
                else
                    return null;
            }
        });

        createColumn(Messages.ImportErrorTree_Column, 60, new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof ImportError)
                    return createColumnString(((ImportError) element).getColumns());
                else
                    return null;
            }
        });

        createColumn(Messages.ImportErrorTree_DefaultSolution, 200, new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof ImportError)
                    return ((ImportError) element).getType().getSolution().getLabel();
                else
                    return null;
            }
        });

        // fill the error tree
        typeErrorMap = TreeMultimap.create();
        // Filled before setInput and expandAll, since the content provider and the labels read
        // this map as soon as the viewer builds its items.
        for (ImportError error : errorManager.getErrors().values())
            typeErrorMap.put(error.getType(), error);

        MenuManager menuManager = new MenuManager();
        menuManager.createContextMenu(errorsTree.getTree());
        // createActions runs once for the menu and once for the toolbar, so each gets its own
        // action instances.
        createActions(menuManager);
        errorsTree.getTree().setMenu(menuManager.getMenu());

        errorsTree.setInput(typeErrorMap);
        // Expands every type so all errors are visible at the start.
        errorsTree.expandAll();
        errorsTree.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                ImportErrorTree.this.selectionChanged((IStructuredSelection) event.getSelection());
            }
        });
        errorsTree.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                ImportErrorTree.this.handleDoubleClick(((IStructuredSelection) event.getSelection())
                    .getFirstElement());
            }
        });

        // build the toolbar
        toolBarManager = new ToolBarManager(SWT.FLAT | SWT.VERTICAL);
        createActions(toolBarManager);
        toolBarManager.createControl(this);
        // The toolbar control exists only after createControl, so its layout data is set
        // afterwards.
        toolBarManager.getControl().setLayoutData(GridDataFactory.fillDefaults()
            .align(SWT.LEFT, SWT.BOTTOM)
            .create());
        errorsTree.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                updateActionToolBar();
            }
        });
    }


    private void createActions(IContributionManager menuManager) {
        menuManager.add(new DynamicActionContributionItem(new ApplyDefaultFixAction(this)));
        menuManager.add(new Separator());
        menuManager.add(new DynamicActionContributionItem(new RemoveErrantRowAction(this)));
        menuManager.add(new Separator());
        menuManager.add(new DynamicActionContributionItem(new RemoveErrantValuesAction(this)));
        menuManager.add(new DynamicActionContributionItem(new ReplaceErrantValuesAction(this)));
    }


    /**
     * @param selection
     */
    private void handleDoubleClick(Object selection) {
        // Type nodes and errors of other types are ignored; only WRONG_VALUE errors open an edit.
        if (!(selection instanceof ImportError))
            return;
        ImportError error = (ImportError) selection;
        if (error.getType() == ImportError.Type.WRONG_VALUE) {
            mediator.forceErrorEdit(error);
        }
    }


    private void updateErrorTree() {

        // The diff uses hash sets, so matching goes by ImportError's equals and hashCode. With old
        // {a, b} and new {b, c}, a is removed, c is added and b is left untouched.
        Set<ImportError> oldErrors = Sets.newHashSet(typeErrorMap.values());
        Set<ImportError> newErrors = Sets.newHashSet(errorManager.getErrors().values());

        List<ImportError> removed = Lists.newLinkedList();
        List<ImportError> added = Lists.newLinkedList();

        for (ImportError oldError : oldErrors) {
            if (!newErrors.contains(oldError))
                removed.add(oldError);
        }

        for (ImportError newError : newErrors) {
            if (!oldErrors.contains(newError))
                added.add(newError);
        }

        Object[] toRemove = new Object[removed.size()];
        int i = 0;
        for (ImportError r : removed) {
            // Each error is removed under its own type, the key it was stored with.
            typeErrorMap.remove(r.getType(), r);
            toRemove[i++] = new TreePath(new Object[] { r.getType(), r });
        }

        for (ImportError a : added) {
            typeErrorMap.put(a.getType(), a);
        }

        // A full refresh redraws the changed nodes and the counts in the type labels.
        errorsTree.refresh();

        for (ImportError a : added) {
            // Only types that gained errors are expanded, to all levels, so new errors become
            // visible; other types keep their current expansion.
            errorsTree.expandToLevel(a.getType(), -1);
        }
    }


    /**
     * @param selection
     */
    private void selectionChanged(IStructuredSelection selection) {
        mediator.errorsSelected();
        updateActionToolBar();
    }


    /**
     * @param errorsToSelect
     */
    public void select(SortedSet<ImportError> errorsToSelect) {
        // Replaces the current selection with the given errors, passed in their sorted order.
        errorsTree.setSelection(new StructuredSelection(Lists.newArrayList(errorsToSelect).toArray()));
    }


    private void updateActionToolBar() {
        // Forces the toolbar items to update, so the actions' enablement and text can follow the
        // new selection.
        toolBarManager.update(true);
    }


    public boolean isTreeFocused() {
        // Tells callers whether keyboard focus is in the tree widget itself.
        return errorsTree.getTree().isFocusControl();
    }


    public SortedSet<ImportError> getSelectedErrors() {
        SortedSet<ImportError> selected = new TreeSet<ImportError>();
        // A selected type node contributes all its errors, and the sorted set drops repeats, so
        // selecting a type with three errors plus one of them yields three. An empty selection
        // gives an empty set.
        for (Object e : ((IStructuredSelection) errorsTree.getSelection()).toList()) {

            if (e instanceof ImportError)
                selected.add((ImportError) e);
            else if (e instanceof ImportError.Type) {
                selected.addAll(typeErrorMap.get((ImportError.Type) e));
            }
        }
        return selected;
    }


    public ImportErrorManager getErrorManager() {
        return errorManager;
    }


    private TreeViewerColumn createColumn(String label, int width, CellLabelProvider labelProvider) {
        TreeViewerColumn column = new TreeViewerColumn(errorsTree, SWT.LEFT);
        column.getColumn().setText(label);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labelProvider);
        return column;
    }


    /**
     * @param columns
     */
    private String createColumnString(Set<Integer> columns) {
        // Turns zero-based column indices into a sorted, one-based, comma-separated list: {2, 0}
        // becomes "1, 3", and an empty set gives an empty string.
        SortedSet<Integer> columnsPlus = Sets.newTreeSet();
        for (Integer i : columns)
            columnsPlus.add(i + 1);
        return Joiner.on(", ").join(columnsPlus);
    }


    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property names are ignored; this is the only path by which the tree follows
        // changes in the manager.
        if (evt.getPropertyName().equals("ERROR_LIST_CHANGED"))
            updateErrorTree();
    }
}
