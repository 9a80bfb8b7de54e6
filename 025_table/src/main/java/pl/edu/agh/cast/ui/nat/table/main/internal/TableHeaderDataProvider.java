package pl.edu.agh.cast.ui.nat.table.main.internal;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

import pl.edu.agh.cast.ui.common.table.ITableContentProvider;

/**
 * Column header data: one row holding the content provider's column captions. The row index is
 * not read, so every row gives the caption. Captions cannot be edited.
 */
public class TableHeaderDataProvider<T> implements IDataProvider {

    private ITableContentProvider<T> contentProvider;

    public TableHeaderDataProvider(ITableContentProvider<T> contentProvider) {
        this.contentProvider = contentProvider;
    }

    @Override
    public Object getDataValue(int columnIndex, int rowIndex) {
        return contentProvider.getColumnCaption(columnIndex);
    }

    @Override
    public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getColumnCount() {
        return contentProvider.getColumnCount();
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
