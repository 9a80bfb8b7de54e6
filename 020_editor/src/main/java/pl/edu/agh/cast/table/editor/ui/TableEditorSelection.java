package pl.edu.agh.cast.table.editor.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

import pl.edu.agh.cast.data.model.projection.DataSetProjection;

/**
 * <p>
 * Selection used by table editor. It contains information about selected row 
 * elements and current table projection.
 * </p>
 */
public class TableEditorSelection implements IStructuredSelection {

    /**
     * Selection of row items.
     */
    private IStructuredSelection rowSelection;

    /**
     * Projection of currently edited data set.
     */
    private DataSetProjection projection;

    /**
     * Constructor.
     * 
     * @param rowSelection
     *            selection of rows
     * @param projection
     *            current data set projection
     */
    public TableEditorSelection(IStructuredSelection rowSelection, DataSetProjection projection) {
        this.rowSelection = rowSelection;
        this.projection = projection;
    }

    /**
     * @return row selection
     */
    public IStructuredSelection getRowSelection() {
        return rowSelection;
    }

    /**
     * @return currently edited data set projection
     */
    public DataSetProjection getProjection() {
        return projection;
    }

    @Override
    public boolean isEmpty() {
        // Non-empty when any row is selected or a projection is set. A selection with a projection
        // and no rows is therefore not empty.
        if (!((rowSelection == null) || (rowSelection.isEmpty())) || (projection != null)) {
            return false;
        }
        return true;
    }

    @Override
    public Object getFirstElement() {
        // When a projection is set it comes first in toList, so this returns the projection rather
        // than a row.
        return isEmpty() ? null : iterator().next();
    }

    @Override
    public Iterator iterator() {
        return toList().iterator();
    }

    @Override
    public int size() {
        // The extra one counts the projection when it is set. For example, 3 selected rows with a
        // projection give a size of 4.
        int rows = (rowSelection == null ? 0 : rowSelection.toArray().length);
        return rows + (projection == null ? 0 : 1);
    }

    @Override
    public Object[] toArray() {
        return toList().toArray();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List toList() {
        // The list holds the projection first, then the rows in selection order.
        List list = new ArrayList(size());
        if (projection != null) {
            list.add(projection);
        }
        if (rowSelection != null) {
            list.addAll(rowSelection.toList());
        }
        return list;
    }

}
