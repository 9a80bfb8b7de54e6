/*
 * Table content provider whose rows are data-set elements: either a given collection or every
 * element assignable to the projection's custom type. At construction it resolves each column's
 * property path against the data set's custom types into a chain of meta properties and keeps the
 * last property of each chain, which getPropertyType reports per column. Reading and writing
 * values is inherited from PropertyContainerContentProvider. The inherited tableProjection field
 * is set directly rather than through the superclass constructor, so the superclass input stays
 * unset and getRowObjects is overridden.
 */
package pl.edu.agh.cast.ui.common.table;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;

/**
 * This content provider is useful when we want to operate on a data set's
 * entities.
 */
public class DataSetContentProvider extends PropertyContainerContentProvider<IElement> {

    /**
     * Supplies custom types and, when no element collection is given, the row objects.
     */
    private IDataSet<? extends IElement> dataSet;
    /**
     * One entry per projection column, in column order: the meta property that the column's path
     * ends on.
     */
    private List<MetaProperty> lastMetaProperties;
    /**
     * Explicit rows; null with the two-argument constructor, in which case rows are queried from
     * dataSet instead.
     */
    private Collection<? extends IElement> elements;

    /**
     * Creates a {@link DataSetContentProvider} for given elements.
     * 
     * @param dataSet
     * @param tableProjection
     * @param elements
     *            A collection of elements to be observed. Each element must
     *            have custom type which is a subtype of
     *            <code>tableProjection</code> custom type.
     * @throws NoPropertyException
     *             if there is a projection's path which does not point to any
     *             property.
     */
    public DataSetContentProvider(IDataSet<? extends IElement> dataSet, DataSetProjection tableProjection, Collection<? extends IElement> elements) throws NoPropertyException {
        // Delegation runs first, so a bad path throws NoPropertyException before any element is
        // checked.
        this(dataSet, tableProjection);

        final CustomType customType = dataSet.getCustomType(getTableProjection().getCustomTypeId());
        // Every element's custom type must be a subtype of the projection's type, or checkArgument
        // throws IllegalArgumentException; an empty collection passes. The collection is kept by
        // reference.
        Preconditions.checkArgument(Iterables.all(elements, new Predicate<IElement>() {
            @Override
            public boolean apply(IElement element) {
                return element.getCustomType().isSubtypeOf(customType);
            }
        }));

        this.elements = elements;
    }

    /**
     * Creates a {@link DataSetContentProvider}.
     * 
     * @param dataSet
     * @param tableProjection
     * @throws NoPropertyException
     *             if there is a projection's path which does not point to any
     *             property.
     */
    public DataSetContentProvider(IDataSet<? extends IElement> dataSet, DataSetProjection tableProjection) throws NoPropertyException {
        this.dataSet = Preconditions.checkNotNull(dataSet);
        this.tableProjection = Preconditions.checkNotNull(tableProjection);

        // Needs both fields set, since it reads the projection's columns and the data set's custom
        // types.
        initMetaProperties();
    }

    @Override
    public DataSetProjection getTableProjection() {
        // The cast holds because the constructors only ever assign a DataSetProjection.
        return (DataSetProjection) super.getTableProjection();
    }

    @Override
    public Collection<IElement> getRowObjects() {
        if (elements != null) {
            return (Collection<IElement>) elements;
        }
        // Re-queried on every call, including each getRowCount.
        return (Collection<IElement>) dataSet.getAssignableElements(getTableProjection().getCustomTypeId());
    }

    @Override
    public PropertyType getPropertyType(int index) {
        // An index outside the column range throws IndexOutOfBoundsException.
        return lastMetaProperties.get(index).getType();
    }

    private void initMetaProperties() throws NoPropertyException {
        int columnsCount = tableProjection.getColumns().size();

        lastMetaProperties = Lists.newArrayListWithCapacity(columnsCount);

        // Every column path is resolved starting from the projection's entity type.
        CustomType entityCustomType = dataSet.getCustomType(getTableProjection().getCustomTypeId());

        for (ColumnProjection columnProjection : tableProjection.getColumns()) {
            PropertyPath propertyPath = columnProjection.getPath();
            Collection<MetaProperty[]> mataPropertiesPaths = new LinkedList<MetaProperty[]>();
            // Each column collects into its own sequence list; the last entry of the sequence used
            // is the property the column shows, so its type becomes the column's type.
            createProperties(entityCustomType, propertyPath, new LinkedList<MetaProperty>(), mataPropertiesPaths, columnProjection);
            if (mataPropertiesPaths.isEmpty()) {
                throw new NoPropertyException("Couldn't find meta properties for path: " + propertyPath);
            }
            // FIXME: only first properties sequence is considered for
            // now.
            Iterator<MetaProperty[]> iter = mataPropertiesPaths.iterator();
            MetaProperty[] properties = iter.next();
            MetaProperty lastMetaProperty = properties[properties.length - 1];
            lastMetaProperties.add(lastMetaProperty);
        }

    }

    /**
     * Looks up the first segment on customType, appends its meta property to a copy of
     * presentProperties, then either records the finished chain or recurses for the second
     * segment. Paths longer than two segments throw IllegalArgumentException. For segments a and
     * b, a is looked up on the entity type and b on the custom type named by the column
     * projection, which yields the chain [a, b].
     */
    private void createProperties(CustomType customType, PropertyPath propertyPath, List<MetaProperty> presentProperties, Collection<MetaProperty[]> propertiesSequences,
            ColumnProjection columnProjection) {
        MetaProperty metaProperty = customType.getMetaProperty(propertyPath.getSegments()[0]);

        // A fresh list per call leaves the caller's presentProperties unchanged.
        List<MetaProperty> newProperties = new ArrayList<MetaProperty>(presentProperties.size() + 1);
        newProperties.addAll(presentProperties);
        newProperties.add(metaProperty);

        if (propertyPath.getLength() > 2) {
            throw new IllegalArgumentException();
        } else if (propertyPath.getLength() == 2) {
            createProperties(dataSet.getCustomType(columnProjection.getCustomTypeId()), new PropertyPath(propertyPath.getSegments()[1]), newProperties, propertiesSequences,
                    columnProjection);
        } else {
            propertiesSequences.add(newProperties.toArray(new MetaProperty[] {}));
        }
    }
}
