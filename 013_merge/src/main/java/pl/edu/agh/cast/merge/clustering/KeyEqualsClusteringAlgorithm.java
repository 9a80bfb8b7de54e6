package pl.edu.agh.cast.merge.clustering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeKey;
import pl.edu.agh.cast.merge.template.MergeTemplate;

/**
 * An implementation of clustering that is based on strict equality when it comes to the keys specified by the user.
 */
public final class KeyEqualsClusteringAlgorithm implements IClusteringAlgorithm {

    @Override
    public List<MergeGroup> cluster(MergeTemplate template, Collection<? extends IElement> elementsToMerge, Collection<String> properties) {

        // Keys are resolved for all elements first, then each distinct combination of key values
        // becomes exactly one merge group.
        return createMergeGroups(template, resolveMergeValuesFromElements(template, elementsToMerge), properties);

    }

    /**
     * Extract the individual values of every key property and put them into a collection
     *
     * @return a MultiMap of possible combined values of key properties TO elements that have them
     */
    private MultiMap<List<Object>, IElement> resolveMergeValuesFromElements(MergeTemplate template, Collection<? extends IElement> elementsToMerge) {
        MultiMap<List<Object>, IElement> elementsMap = new MultiMap<>();
        for (IElement element : elementsToMerge) {
            // Element-wise List equality makes the key order matter: values follow
            // template.getProperties(), so equal values in that order share one MultiMap key.
            List<Object> values = new LinkedList<>();
            for (String property : template.getProperties()) {
                // null if property is String containing only whitespaces.
                values.add(getPropertyValue(element, property));
            }
            elementsMap.put(values, element);
        }

        return elementsMap;
    }

    private Object getPropertyValue(IElement element, String propName) {
        Object result = element.getPropertyValue(propName);
        // Whitespace-only strings count as missing, so "  " and an absent value cluster together.
        // Non-key properties are compared raw later, so " " and "x" conflict there.
        if (result instanceof String && ((String) result).trim().isEmpty()) {
            result = null;
        } else if (result instanceof Object[]) {
            // Text array values (imported user properties) are keyed by their content.
            result = Arrays.asList((Object[]) result);
        }
        return result;
    }

    /**
     * Create MergeGroups from elements that can be in one cluster of allProperties
     *
     * @param elementsMap of 'specified values of keys' props TO collection of elements
     * @param allProperties Collection of all properties that will have to be examined within the groups
     * @return a List of merge groups
     */
    private List<MergeGroup> createMergeGroups(MergeTemplate template, MultiMap<List<Object>, IElement> elementsMap, Collection<String> allProperties) {
        List<MergeGroup> result = new LinkedList<>();
        // The copy keeps removeAll from changing the caller's collection. For example, properties
        // [a, b, c] with key [a] leave [b, c].
        Collection<String> nonRelevantProperties = new ArrayList<>(allProperties);
        nonRelevantProperties.removeAll(template.getProperties());

        for (List<Object> values : elementsMap.getMap().keySet()) {
            // Each map key holds at least one element, so the MergeGroup constructor never sees an
            // empty collection.
            MergeGroup mergeGroup = createMergeGroup(elementsMap.get(values), values, template, nonRelevantProperties);
            result.add(mergeGroup);
        }
        return result;
    }

    /**
     * Create MergeGroup from elements that can be in one cluster of allProperties
     *
     * @param elements Collection of elements to merge
     * @param values Collection of values that the key properties should have
     * @param nonRelevantProperties Collection of all properties which are not merge keys
     * @return a MergeGroup from the given elements
     */
    private MergeGroup createMergeGroup(List<IElement> elements, List<Object> values, MergeTemplate template, Collection<String> nonRelevantProperties) {
        MergeGroup group = new MergeGroup(elements);
        boolean conflicted = false;

        for (String property : nonRelevantProperties) {
            IElement resultValue = null;
            //search for not null value
            for (IElement element : elements) {
                Object elementValue = element.getPropertyValue(property);
                // The first non-null value becomes the reference. Only a later non-null value that
                // differs marks a conflict: null, x, x stays OK, while x, y is CONFLICTED. Arrays
                // are compared by content.
                if (resultValue == null && elementValue != null) {
                    resultValue = element;
                }
                if (resultValue != null && !Objects.deepEquals(elementValue, resultValue.getPropertyValue(property)) && elementValue != null) {
                    conflicted = true;
                    break;
                }
            }
            // If every value is null, the first element supplies the result and the state is OK.
            if (resultValue == null) {
                resultValue = elements.iterator().next();
            }

            if (conflicted) {
                group.setResult(property, resultValue, MergeElementState.CONFLICTED, false);
                // The flag is reset so one conflicted property does not mark the ones after it.
                conflicted = false;
            } else {
                group.setResult(property, resultValue, MergeElementState.OK, false);
            }

        }
        // Results above skip state updates, so the group state is computed once here over all
        // non-key properties.
        group.updateGroupState();

        IElement randomElement = elements.iterator().next();
        // key properties are equal within the group, so any element provides their values
        for (MergeKey key : template.getKeys()) {
            group.setResult(key.getPropertyName(), randomElement, MergeElementState.OK);
        }

        return group;
    }

}
