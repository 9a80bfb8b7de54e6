package pl.edu.agh.cast.statistic.provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.osgi.util.NLS;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.collections.CollectionFactory;
import pl.edu.agh.cast.common.collections.GenericMultiMap;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.validator.container.ContainerValidatorReference;
import pl.edu.agh.cast.data.model.property.validator.container.ContainerValidatorRegistry;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.statistic.model.IStatisticsDataSet;
import pl.edu.agh.cast.statistic.model.IStatisticsElement;
import pl.edu.agh.cast.statistic.projection.IAggregateProjection;
import pl.edu.agh.cast.statistic.projection.group.IGroupProjection;
import pl.edu.agh.cast.statistic.restriction.IFilterProjection;
import pl.edu.agh.cast.statistic.util.Messages;
import pl.edu.agh.cast.ui.common.tag.Tags;

/**
 * Computes statistics by grouping the input elements per run configuration and creating one
 * statistics element per group key. The fields hold the state of a single statistics() call, so
 * concurrent calls on one instance share them.
 */
public abstract class AbstractStatisticsProvider<T extends IStatisticsDataSet<E>, E extends IStatisticsElement<?>>
        implements IStatisticsProvider {

    // ------------------------------------------------------------------------
    // Class fields - static variables
    // ------------------------------------------------------------------------

    // Logger
    private static Logger log = Logger.getLogger(AbstractStatisticsProvider.class);

    // ------------------------------------------------------------------------
    // Instance fields
    // ------------------------------------------------------------------------
    private Map<Object, E> addedElements;
    /**
     * Empty means every group found is calculated; otherwise only group keys equal to one of these
     * lists are calculated.
     */
    private Collection<List<Object>> declaredGroups;
    private T statistics;
    private IProgressStatusMonitor monitor;

    /**
     * Override this method to set an explicit subset of selected elements
     * used for calculating the statistics.
     * 
     * @return the selected elements, or null to use all elements
     */
    protected Set<IElement> getSelectedElements() {
        return null;
    }

    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------



    @Override
    public T statistics(Collection<IDataSet<? extends IElement>> dataSets,
            IProgressStatusMonitor progressMonitor) {

        long startTime = System.currentTimeMillis();

        // initialize the new statistics data set
        statistics = createStatisticsDataSet(generateStatisticsName(dataSets));
        statistics.setOriginalDataSets(dataSets);
        // Group keys are lists compared by List equals/hashCode, so the same values in the same
        // order map to the same statistics element.
        addedElements = new HashMap<Object, E>();

        // Must not be empty: the first configuration is read via iterator().next() below, which
        // throws on an empty collection.
        Collection<StatisticsRunConfig> runConfigs = createStatisticsRunConfigurations();

        monitor = progressMonitor;

        // three units of work per run configuration
        monitor.beginTask(Messages.AbstractStatisticsProvider_CalculatingStatistics, runConfigs.size() * 3);

        Collection<List<Object>> groups = declareGroups(dataSets);
        declaredGroups = groups;

        // Declared groups are created up front, so they appear even when no element falls into
        // them. Their group properties come from the first configuration's group projections.
        for (List<Object> group : groups) {
            if (monitor.isCanceled()) {
                // Cancellation returns null rather than the partly filled data set.
                return null;
            }

            // force element initialization
            getStatisticsElement(group);
            fillGroupProperties(group, runConfigs.iterator().next().getGroupProjections());
        }

        // Null means all elements of the input type are used; otherwise elements are kept only if
        // the set contains them.
        Set<IElement> selectedElements = getSelectedElements();

        for (StatisticsRunConfig runConfig : runConfigs) {
            // filter the chosen elements
            Iterator<IDataSet<? extends IElement>> it = dataSets.iterator();
            // Rebuilt for every run configuration, so each run sees the full, unfiltered input.
            Collection<IPropertyContainer> elements = new LinkedList<IPropertyContainer>();
            while (it.hasNext()) {
                IDataSet<? extends IElement> ds = it.next();
                for (IPropertyContainer element : ds.getAssignableElements(CustomTypeUtil.getCTIdentifier(getInputElementsType()))) {

                    if (selectedElements != null && !selectedElements.contains(element)) {
                        continue;
                    }

                    elements.add(element);
                }
            }

            doSingleStatistic(runConfig, elements);

            if (monitor.isCanceled()) {
                return null;
            }
        }

        // sort the elements (if required)
        Comparator<E> comparator = getElementsComparator();
        // Elements are removed and re-added in comparator order; only elements created through
        // getStatisticsElement are reordered.
        if (comparator != null) {
            LinkedList<E> sortedElements = new LinkedList<E>(addedElements.values());
            Collections.sort(sortedElements, comparator);
            statistics.removeElements(addedElements.values());
            statistics.addElements(sortedElements);
        }

        log.debug(String.format("Stats calc time(%s): %s[ms]. Stats element count: %s", this.getClass().getSimpleName(),
                System.currentTimeMillis() - startTime, statistics.getElementCount()));
        return statistics;
    }

    private void doSingleStatistic(StatisticsRunConfig runConfig, Collection<? extends IPropertyContainer> elements) {
        // group the elements based on the group projections
        monitor.subTask(Messages.AbstractStatisticsProvider_Grouping);
        // Returns null only when cancelled, so the cancel check must come before the map is used.
        GenericMultiMap<List<Object>, ? extends IPropertyContainer> groups =
                group(runConfig, elements);

        if (monitor.isCanceled()) {
            return;
        }

        // apply element projections
        monitor.subTask(Messages.AbstractStatisticsProvider_CalculatingProjections);
        for (List<Object> groupKey : groups.getMap().keySet()) {
            if (monitor.isCanceled()) {
                return;
            }
            // when we pre-declared the groups, only calculate the pre-declared groups
            // and no other!
            if (!declaredGroups.isEmpty() && !declaredGroups.contains(groupKey)) {
                continue;
            }
            fillStatisticsElement(runConfig, groups.get(groupKey), groupKey);
        }
        monitor.worked(1);
    }

    @Override
    public DataSetProjection getProjection() {
        return null;
    }

    @Override
    public Tags getTags(IStatisticsDataSet<IStatisticsElement<? extends IElement>> statisticsDataSet) {
        return null;
    }

    /**
     * Maps each group key to its elements. A key holds one value per group projection, in
     * projection order. Returns null when cancelled.
     */
    private GenericMultiMap<List<Object>, ? extends IPropertyContainer>
            group(StatisticsRunConfig runConfig, Collection<? extends IPropertyContainer> elements) {
        GenericMultiMap<List<Object>, IPropertyContainer> result = null;
        // use hash sets
        result = new GenericMultiMap<List<Object>, IPropertyContainer>(
                CollectionFactory.HASH_SET_FACTORY, true);

        List<GenericMultiMap<Object, ? extends IPropertyContainer>> singleGroups =
                calculateSingleGroups(runConfig, elements);
        if (monitor.isCanceled()) {
            return null;
        }

        // One unit of the parent task, split into one step per input element.
        IProgressStatusMonitor subMonitor = monitor.newSubTaskMonitor(1);
        subMonitor.beginTask(Messages.AbstractStatisticsProvider_Grouping, elements.size());

        // we have only one group projection - we will not have to zip anything
        if (singleGroups.size() == 1) {
            for (Object key : singleGroups.get(0).getMap().keySet()) {
                if (monitor.isCanceled()) {
                    break;
                }
                // mimic multi-key
                result.putAll(Collections.singletonList(key), singleGroups.get(0).get(key));
                subMonitor.worked(1);
            }
            return monitor.isCanceled() ? null : result;
        }

        // more projections - zip
        // iterate elements and find their proper group
        return mergeGroups(elements, singleGroups, subMonitor);
    }

    /**
     * For each projection, the first group found containing the element contributes its key. If an
     * element is in no group of a projection, its key is shorter and positions shift. Cost is
     * elements times the total number of keys.
     */
    GenericMultiMap<List<Object>,IPropertyContainer> mergeGroups(Collection<? extends IPropertyContainer> elements,
            List<GenericMultiMap<Object, ? extends IPropertyContainer>> singleGroups, IProgressStatusMonitor subMonitor) {
        GenericMultiMap<List<Object>, IPropertyContainer> result = null;
        // use hash sets
        result = new GenericMultiMap<List<Object>, IPropertyContainer>(
                CollectionFactory.HASH_SET_FACTORY, true);
        for (IPropertyContainer element : elements) {

            List<Object> grupKeys = new ArrayList<Object>();

            for (GenericMultiMap<Object, ? extends IPropertyContainer> singleGroupMap : singleGroups) {

                for (Object key : singleGroupMap.getMap().keySet()) {

                    if(subMonitor.isCanceled()){
                        return null;
                    }

                    if (singleGroupMap.get(key).contains(element)) {
                        grupKeys.add(key);
                        break;
                    }
                }
            }

            // A fresh list per element is required because it becomes a hash key; it must not
            // change after insertion.
            result.put(grupKeys, element);

            subMonitor.worked(1);
        }
        
        return result;
    }

    /**
     * Returns one grouping per group projection, in projection order. On cancel the list may be
     * shorter than the projection count.
     */
    private List<GenericMultiMap<Object, ? extends IPropertyContainer>>
            calculateSingleGroups(
                    StatisticsRunConfig runConfig,
                    Collection<? extends IPropertyContainer> elements) {
        List<GenericMultiMap<Object, ? extends IPropertyContainer>> singleGroups =
                null;

        singleGroups =
                new ArrayList<GenericMultiMap<Object, ? extends IPropertyContainer>>();

        IProgressStatusMonitor subMonitor = monitor.newSubTaskMonitor(1);
        subMonitor.beginTask("", runConfig.getGroupProjections().size()); //$NON-NLS-1$
        for (IGroupProjection group : runConfig.getGroupProjections()) {
            singleGroups.add(group.group(elements, subMonitor.newSubTaskMonitor(1)));
            if (monitor.isCanceled()) {
                break;
            }
        }
        return singleGroups;
    }
    
    /**
     * A null filter returns the input collection itself.
     */
    Collection<? extends IPropertyContainer> filter(Collection<? extends IPropertyContainer> elements,
            IFilterProjection filter) {
        return filter  == null ? elements : filter.filter((Collection<IPropertyContainer>) elements);
    }
    
    private void fillStatisticsElement(StatisticsRunConfig runConfig,
            Collection<? extends IPropertyContainer> groupElements,
                List<Object> groupKey) {

        // at this point, get the statistics element for this group
        IStatisticsElement<? extends IElement> element = getStatisticsElement(groupKey);

        // fill the group property values
        fillGroupProperties(groupKey, runConfig.getGroupProjections());

        // apply the filter projection
        Collection<? extends IPropertyContainer> filteredElements = filter(groupElements, runConfig.getFilter());
        
        
        // Only elements that pass the filter are recorded as originals, merged with those from
        // earlier runs.
        addOriginalElements(element, filteredElements);

        // apply all remaining projections
        for (IAggregateProjection projection : runConfig
                .getAggregateProjections()) {
            // Aggregates run on the filtered elements; a property name reused by a later
            // configuration overwrites the earlier value.
            element.setPropertyValue(projection.getStatisticsPropertyName(), 
                    projection.aggregate(filteredElements));
        }
    }

    /**
     * Key values are matched to projections by position, so the key needs at least as many entries
     * as there are projections. IElement values are stored in string form, other values as they
     * are.
     */
    private void fillGroupProperties(List<Object> groupKey, Collection<IGroupProjection> groupProjections) {
        IStatisticsElement<? extends IElement> element = getStatisticsElement(groupKey);
        int i = 0;
        for (IGroupProjection projection : groupProjections) {
            Object value = groupKey.get(i);
            // check for a valid container
            if (value instanceof IElement) {
                // Uses the default container validator for the element's type when one exists;
                // otherwise falls back to toString().
                ContainerValidatorReference validator =
                        ContainerValidatorRegistry.getInstance().getDefaultValidator(
                                ((IElement) value).getType().toString());
                if (validator != null) {
                    value =
                            validator.getValidator().convertToStringFormat(
                                    (IPropertyContainer) value);
                }
                else {
                    value = value.toString();
                }
            }
            element.setPropertyValue(projection.getStatisticsPropertyName() , value);
            i++;
        }


    }

    /**
     * Stores the union of existing and new originals in a new set. Containers that are not
     * IElement are skipped.
     */
    private void addOriginalElements(IStatisticsElement<? extends IElement> element,
            Collection<? extends IPropertyContainer> groupElements) {
        if (element.getOriginalElements() == null) {
            ((IStatisticsElement) element).setOriginalElements(new HashSet<IElement>());
        }
        // do not lose the original values
        Collection<IElement> originalElements =
                new HashSet<IElement>(element.getOriginalElements());
        for (IPropertyContainer groupElement : groupElements) {
            if(groupElement instanceof IElement ){
                originalElements.add((IElement) groupElement);
            }
        }

        ((IStatisticsElement) element).setOriginalElements(originalElements);
    }
    


    // retrieve an existing statistics element based on the
    // combination of property values
    private IStatisticsElement<? extends IElement>
            getStatisticsElement(List<Object> groupObject) {
        E element = addedElements.get(groupObject);

        if (element == null) {
            element = createNewStatisticsElement();
            addedElements.put(groupObject, element);
            statistics.addElement(element);
        }

        return element;
    }

    // -------------- elements and statistics names

    /**
     * Generates a new statistics name from the names of the given data sets.
     * 
     * @param dataSets
     *            the data sets
     * @return the statistics name
     */
    public static String generateStatisticsName(Collection<IDataSet<? extends IElement>> dataSets) {
        // For example, data sets A and B give "[marker] A; B".
        return String.format("[%s] %s", Messages.AbstractStatisticsProvider_StatsMarker, getDataSetsNames(dataSets)); //$NON-NLS-1$
    }

    /**
     * Joins at most the first two names with "; ". An empty collection gives an empty string.
     */
    private static String getDataSetsNames(Collection<IDataSet<? extends IElement>> dataSets) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        int namesIncluded = 2;
        for (IDataSet<? extends IElement> ds : dataSets) {
            if (count < namesIncluded) {
                if (sb.length() > 0) {
                    sb.append(";"); //$NON-NLS-1$
                    sb.append(" "); //$NON-NLS-1$
                }
                sb.append(ds.getName());
                count++;
            }
        }

        // The suffix is added only when there are more than two data sets. For example, five data
        // sets give "A; B" followed by the message bound with 3.
        if (count == namesIncluded && count != dataSets.size())
            sb.append(" ").append(String.format(NLS.bind(Messages.AbstractStatisticsProvider_AndOthers, dataSets.size() - namesIncluded))); //$NON-NLS-1$ 


        return sb.toString();
    }

    /**
     * Generates the statistics name based on a static type name
     * 
     * @param dataSets
     *            the data sets
     * @param statisticsType
     *            the statistics type
     * @return the name of the new statistics
     */
    public static String generateStatisticsName(Collection<IDataSet<? extends IElement>> dataSets,
            String statisticsType) {
        StringBuilder sb = new StringBuilder();
        sb.append(getDataSetsNames(dataSets));
        // Produces "[marker type] names", for example "[marker T] A; B".
        return String.format("[%s %s] %s", Messages.AbstractStatisticsProvider_StatsMarker, statisticsType, getDataSetsNames(dataSets)); //$NON-NLS-1$
    }

    // ------------------------------------------------------------------------
    // Hook methods
    // ------------------------------------------------------------------------

    /**
     * Overwrite this method whenever you want to pre-select the groups to
     * be calculated.
     * 
     * @param dataSets
     *            the data sets
     * @return the declared groups, empty to calculate all groups
     */
    protected Collection<List<Object>> declareGroups(Collection<IDataSet<? extends IElement>> dataSets) {
        // The default is empty, meaning all groups are calculated.
        return Collections.emptySet();
    }

    /**
     * Overwrite this method to create a new statistics element. The new element
     * will be automatically added to the statistics data set.
     * 
     * @return the new statistics element
     */
    protected abstract E createNewStatisticsElement();

    /**
     * Overwrite this method to create a new statistics data set with the given name.
     * 
     * @param name
     *            the name of the statistics data set
     * @return the new statistics data set
     */
    protected abstract T createStatisticsDataSet(String name);

    /**
     * Overwrite this method to create the required statistics run configurations.
     * Always return at least one run configuration!
     * 
     * @return the run configurations
     */
    protected abstract Collection<StatisticsRunConfig> createStatisticsRunConfigurations();

    /**
     * Overwrite this method to return the type of the original elements that
     * generate the statistics.
     * 
     * @return the input elements type
     */
    protected abstract Type getInputElementsType();

    /**
     * The generated statistics elements may need to be sorted.
     * In such case, overwrite this method to provide the element comparator.
     * Return null to skip the sorting phase
     * 
     * @return the element comparator, or null
     */
    public Comparator<E> getElementsComparator() {
        // Null skips sorting; elements then keep the order in which they were created.
        return null;
    }

    @Override
    public boolean isConfigurable() {
        return false;
    }

    @Override
    public boolean configure(Collection<? extends IDataSet<? extends IElement>> dataSets) {
        return false;
    }
}
