/*
 * Converts a cell's value to display text by asking the content provider for that value's label in
 * the column fixed at construction. The reverse conversion returns its input unchanged.
 */
package pl.edu.agh.cast.ui.nat.table.main.internal;

import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;

import pl.edu.agh.cast.ui.common.table.ITableContentProvider;

public class TableDisplayConverter extends DisplayConverter {

    public static final String CONFIG_LABEL_PREFIX = "COL:";

    private ITableContentProvider<Object> contentProvider;
    private int columnIndex;

    public TableDisplayConverter(ITableContentProvider<?> contentProvider, int columnIndex) {
        // This unchecked cast lets getLabel accept a plain Object value, whatever row type the
        // provider was declared with.
        this.contentProvider = (ITableContentProvider<Object>) contentProvider;
        this.columnIndex = columnIndex;
    }

    @Override
    public Object canonicalToDisplayValue(Object sourceValue) {
        return contentProvider.getLabel(sourceValue, columnIndex);
    }

    @Override
    public Object displayToCanonicalValue(Object destinationValue) {
        return destinationValue;
    }
}
