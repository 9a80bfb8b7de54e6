/*
 * Table content provider over property containers in which each projection column holds a property
 * path. Reading a cell walks that path from the row object, writing is limited to single-segment
 * paths, and labels come from the column's validator. Column count and captions come straight from
 * the projection, and the row count from getRowObjects, so a subclass that overrides the rows also
 * changes the count.
 */
package pl.edu.agh.cast.ui.common.table;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Collection;

import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

public class PropertyContainerContentProvider<T extends IPropertyContainer> implements ITableContentProvider<T> {

    private Collection<T> input;

    protected PropertyContainerProjection tableProjection;

    /**
     * Leaves input and tableProjection null; a subclass must assign tableProjection and supply
     * rows before any other method is used.
     */
    protected PropertyContainerContentProvider() {
    }

    public PropertyContainerContentProvider(Collection<T> propertyContainers, PropertyContainerProjection tableProjection) {
        input = Preconditions.checkNotNull(propertyContainers);
        this.tableProjection = Preconditions.checkNotNull(tableProjection);
    }

    @Override
    public int getRowCount() {
        return getRowObjects().size();
    }

    @Override
    public final String getColumnCaption(int index) {
        return tableProjection.getColumns().get(index).getLabel();
    }

    @Override
    public int getColumnCount() {
        return tableProjection.getColumns().size();
    }

    @Override
    public Collection<T> getRowObjects() {
        return input;
    }

    @Override
    public Object getValue(T rowObject, int columnIndex) {
        Preconditions.checkNotNull(rowObject);
        // An index outside 0 to column count minus one throws IndexOutOfBoundsException.
        Preconditions.checkElementIndex(columnIndex, getColumnCount());

        Object value = rowObject;

        String[] segments = tableProjection.getColumns().get(columnIndex).getPath().getSegments();

        // For segments a and b, the row's value for a is read, then that value's b. An
        // unregistered name or a null value along the way returns null, while a non-container
        // value before the last segment throws IllegalArgumentException.
        for (String segment : segments) {
            if (!(value instanceof IPropertyContainer)) {
                throw new IllegalArgumentException("Non-terminating property object must implement IPropertyContainer interface."
                        + "Object class: " + value.getClass());
            }
            IPropertyContainer pc = (IPropertyContainer) value;
            value = pc.getMetaPropertyManager().isNameRegistered(segment) ? pc.getPropertyValue(segment) : null;
            if (value == null) {
                return null;
            }

        }
        return value;
    }

    @Override
    public void setValue(T rowObject, int columnIndex, Object value) throws IllegalArgumentException, IndexOutOfBoundsException {
        Preconditions.checkNotNull(rowObject);
        Preconditions.checkElementIndex(columnIndex, getColumnCount());

        String[] segments = tableProjection.getColumns().get(columnIndex).getPath().getSegments();

        // Only direct properties of the row can be written; a longer path throws
        // IllegalArgumentException.
        Preconditions.checkArgument(segments.length == 1);

        rowObject.setPropertyValue(segments[0], value);
    }

    @Override
    public String getLabel(Object propertyValue, int columnIndex) {
        String label = getPropertyValidator(columnIndex).convertToStringFormat(propertyValue);
        // A null conversion result becomes an empty string.
        return Strings.nullToEmpty(label);
    }

    @Override
    public PropertyType getPropertyType(int index) {
        // Gives no type information; subclasses that resolve meta properties override this.
        return null;
    }

    public PropertyContainerProjection getTableProjection() {
        return tableProjection;
    }

    private PropertyValidator getPropertyValidator(int index) {
        return tableProjection.getColumns().get(index).getValidator();
    }

}
