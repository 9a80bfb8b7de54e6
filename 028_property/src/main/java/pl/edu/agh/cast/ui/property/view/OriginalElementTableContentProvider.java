/*
 * Builds a read-only table model that shows a collection of elements under one column projection,
 * merged from several per-data-set projections. The constructor runs the merge once. It checks
 * that every projection shares one id, name, data set type and custom type id, resolves and
 * remembers each column's meta property from its data set, and counts each column across
 * projections. Columns found in every projection are kept as they are, and the rest are relabelled
 * with their value type; the result becomes the inherited table projection. After that, the
 * getters only read that projection, the meta-property map and the row collection.
 */
package pl.edu.agh.cast.ui.property.view;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.ui.common.table.PropertyContainerContentProvider;

/**
 * This class is not thread safe.
 */
public class OriginalElementTableContentProvider extends PropertyContainerContentProvider<IElement> {
    /**
     * Row objects, handed back unchanged by getRowObjects; the constructor stores the caller's
     * collection itself rather than a copy.
     */
    private Collection<IElement> elements;

    /** This field is for easy access to meta properties and their types for specific columns */
    private Map<ColumnProjection, MetaProperty> columnsMetaPropertiesMap = new HashMap<ColumnProjection, MetaProperty>();

    /**
     * Shared projection attributes. Each one is taken from the first projection that supplies a
     * non-null value, and every later projection must then match it. They end up in the merged
     * projection.
     */
    private String id = null;
    private String name = null;
    private Type dataSetType = null;
    private String customTypeId = null;

    /**
     * The merge runs here, so an inconsistent projection map makes construction fail with
     * IllegalArgumentException. An empty map produces no columns and a merged projection with null
     * id, name, type and custom type id.
     */
    public OriginalElementTableContentProvider(Collection<IElement> elements, Map<IDataSet<? extends IElement>, DataSetProjection> projectionsMap) {
        this.elements = elements;
        mergeDataSetProjections(projectionsMap);
    }

    public Collection<IElement> getRowObjects() {
        return elements;
    }

    @Override
    public PropertyContainerProjection getTableProjection() {
        return tableProjection;
    }

    @Override
    public PropertyType getPropertyType(int index) {
        // The column is found by index in the merged projection, then the type comes from the meta
        // property recorded for it during the merge.
        ColumnProjection columnProjection = tableProjection.getColumns().get(index);
        MetaProperty metaProperty = columnsMetaPropertiesMap.get(columnProjection);
        return metaProperty.getType();
    }

    @Override
    public Object getValue(IElement rowObject, int columnIndex) {
        ColumnProjection columnProjection = tableProjection.getColumns().get(columnIndex);
        Object value = super.getValue(rowObject, columnIndex);
        // A value from the inherited lookup is shown only when the column's validator accepts its
        // class; any other value, like a missing one, is returned as null.
        if (value != null && columnProjection.getValidator().isValidClass(value)) {
            return value;
        }
        return null;
    }

    @Override
    public void setValue(IElement rowObject, int columnIndex, Object value) throws IllegalArgumentException, IndexOutOfBoundsException {
        // The table is read-only, so every write attempt fails.
        throw new UnsupportedOperationException("Writing is not support by this provider");
    }

    private MetaProperty getMetaProperty(CustomType projectionCustomType, IDataSet<? extends IElement> dataSet, ColumnProjection columnProjection) {
        PropertyPath propertyPath = columnProjection.getPath();
        // Only one- or two-segment paths are understood; an empty or longer path aborts the whole
        // merge.
        if (propertyPath.getLength() == 0 || propertyPath.getLength() > 2) {
            throw new IllegalArgumentException("Invalid property path length: " + propertyPath.getLength());
        }
        CustomType columnCustomType = dataSet.getCustomType(columnProjection.getCustomTypeId());

        MetaProperty metaProperty = null;
        // A one-segment path names a property of the projection's own custom type. With two
        // segments, the second segment is looked up in the custom type named by the column,
        // resolved within the same data set.
        if (propertyPath.getLength() == 1) {
            metaProperty = projectionCustomType.getMetaProperty(propertyPath.getSegments()[0]);
        } else {
            metaProperty = columnCustomType.getMetaProperty(propertyPath.getSegments()[1]);
        }
        return metaProperty;
    }

    private void mergeDataSetProjections(Map<IDataSet<? extends IElement>, DataSetProjection> projectionsMap) {
        // Counting must come first, because it also validates the projection attributes and fills
        // the meta-property map that the column-list step relabels.
        Map<ColumnProjection, Integer> distinctColumnTypesCounterMap = countDistinctColumnTypes(projectionsMap);
        List<ColumnProjection> mergedColumns = createMergedColumnsList(distinctColumnTypesCounterMap, projectionsMap.size());
        tableProjection = createMergedDataSetProjection(mergedColumns);
    }

    private DataSetProjection createMergedDataSetProjection(List<ColumnProjection> mergedColumns) {
        return new DataSetProjection(id, name, dataSetType, customTypeId, mergedColumns);
    }

    private Map<ColumnProjection, Integer> countDistinctColumnTypes(Map<IDataSet<? extends IElement>, DataSetProjection> projectionsMap) {
        // A linked map keeps columns in first-seen order, which becomes the merged column order.
        // Columns that are equal as map keys count as one.
        Map<ColumnProjection, Integer> distinctColumnTypesCounterMap = new LinkedHashMap<ColumnProjection, Integer>();
        for (Entry<IDataSet<? extends IElement>, DataSetProjection> entry : projectionsMap.entrySet()) {
            IDataSet<? extends IElement> dataSet = entry.getKey();
            DataSetProjection projection = entry.getValue();
            checkAndSaveProjectionParameters(projection);

            // Uses the custom type id just checked, so every data set is asked for the same type.
            CustomType customType = dataSet.getCustomType(customTypeId);

            for (ColumnProjection columnProjection : projection.getColumns()) {
                MetaProperty metaProperty = getMetaProperty(customType, dataSet, columnProjection);
                columnsMetaPropertiesMap.put(columnProjection, metaProperty);

                Integer count = distinctColumnTypesCounterMap.get(columnProjection);
                if (count == null) {
                    distinctColumnTypesCounterMap.put(columnProjection, 1);
                } else {
                    distinctColumnTypesCounterMap.put(columnProjection, count + 1);
                }
            }
        }
        return distinctColumnTypesCounterMap;
    }

    private void checkAndSaveProjectionParameters(DataSetProjection projection) {
        if (customTypeId == null) {
            customTypeId = projection.getCustomTypeId();
        } else if (!customTypeId.equals(projection.getCustomTypeId())) {
            throw new IllegalArgumentException("All data set projections must have the same custom type id");
        }

        if (id == null) {
            id = projection.getId();
        } else if (!id.equals(projection.getId())) {
            throw new IllegalArgumentException("All data set projections must have the same id");
        }

        if (name == null) {
            name = projection.getName();
        } else if (!name.equals(projection.getName())) {
            throw new IllegalArgumentException("All data set projections must have the same name");
        }

        if (dataSetType == null) {
            dataSetType = projection.getDataSetType();
        } else if (!dataSetType.equals(projection.getDataSetType())) {
            throw new IllegalArgumentException("All data set projections must have the same data set type");
        }
    }

    private List<ColumnProjection> createMergedColumnsList(Map<ColumnProjection, Integer> columnsTypesCounter, int projectionsCount) {
        List<ColumnProjection> columnsList = new LinkedList<ColumnProjection>();
        for (Iterator<Entry<ColumnProjection, Integer>> iterator = columnsTypesCounter.entrySet().iterator(); iterator.hasNext();) {
            Entry<ColumnProjection, Integer> entry = iterator.next();
            ColumnProjection columnProjection = entry.getKey();
            Integer columnCount = entry.getValue();
            // A column counted once per projection is present in all of them and is kept
            // unchanged. Example: with two projections, a column seen twice keeps its label, while
            // one seen once gets the type suffix.
            if (columnCount.intValue() == projectionsCount) {
                columnsList.add(columnProjection);
            } else {
                // The entry is taken out before the label changes and put back afterwards, so the
                // meta property stays reachable even if the label takes part in the column's hash
                // code.
                MetaProperty metaProperty = columnsMetaPropertiesMap.remove(columnProjection);
                // The label becomes the column's string form followed by its validator's type
                // class simple name in parentheses. For example, a column printing as size with an
                // Integer validator gets the label size (Integer).
                columnProjection.setLabel(String.format("%s (%s)", columnProjection, columnProjection.getValidator().getTypeClass().getSimpleName().toString()));
                columnsList.add(columnProjection);
                columnsMetaPropertiesMap.put(columnProjection, metaProperty);
            }
        }

        return columnsList;
    }

}
