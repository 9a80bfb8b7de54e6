/*
 * Contract between a table and its data: rows are objects of type T, columns are addressed by
 * zero-based index, and each column supplies a caption, a property type and string labels, with
 * cell values read and written per row and column.
 */
package pl.edu.agh.cast.ui.common.table;

import java.util.Collection;

import pl.edu.agh.cast.data.model.property.PropertyType;

public interface ITableContentProvider<T> {

    int getRowCount();

    Collection<T> getRowObjects();

    String getLabel(Object objectValue, int columnIndex) throws IllegalArgumentException, IndexOutOfBoundsException;

    Object getValue(T rowObject, int columnIndex) throws IllegalArgumentException, IndexOutOfBoundsException;

    void setValue(T rowObject, int columnIndex, Object value) throws IllegalArgumentException, IndexOutOfBoundsException;

    PropertyType getPropertyType(int index);

    String getColumnCaption(int index);

    int getColumnCount();

}
