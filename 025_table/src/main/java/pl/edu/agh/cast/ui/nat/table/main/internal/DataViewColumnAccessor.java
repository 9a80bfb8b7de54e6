/*
 * Adapts a table content provider to NatTable's column property accessor. Reads, writes and the
 * column count are passed to the provider, and a column's property name is its index written as a
 * decimal string. For example, getColumnProperty(3) gives "3" and getColumnIndex("3") gives 3.
 */
package pl.edu.agh.cast.ui.nat.table.main.internal;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

import pl.edu.agh.cast.ui.common.table.ITableContentProvider;

public class DataViewColumnAccessor<T> implements IColumnPropertyAccessor<T> {

    private ITableContentProvider<T> contentProvider;

    public DataViewColumnAccessor(ITableContentProvider<T> contentProvider) {
        this.contentProvider = contentProvider;
    }

    @Override
    public Object getDataValue(T rowObject, int columnIndex) {
        return contentProvider.getValue(rowObject, columnIndex);
    }

    /**
     * The raw cast lets a value of any type reach the provider's setValue.
     */
    @Override
    public void setDataValue(T rowObject, int columnIndex, Object newValue) {
        ((ITableContentProvider) contentProvider).setValue(rowObject, columnIndex,
                newValue);
    }

    @Override
    public int getColumnCount() {
        return contentProvider.getColumnCount();
    }

    @Override
    public String getColumnProperty(int columnIndex) {
        return Integer.toString(columnIndex);
    }

    @Override
    public int getColumnIndex(String propertyName) {
        // A name that is not a number throws NumberFormatException.
        return Integer.parseInt(propertyName);
    }
}
