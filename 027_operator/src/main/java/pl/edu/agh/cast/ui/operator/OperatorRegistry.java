package pl.edu.agh.cast.ui.operator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.data.operator.ListParameter;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.data.operator.Parameter;
import pl.edu.agh.cast.data.operator.Quantity;
import pl.edu.agh.cast.ui.operator.category.OperatorCategory;
import pl.edu.agh.cast.ui.operator.category.OperatorCategoryRegistry;

/**
 * Provides converters references.
 */
public final class OperatorRegistry {

    /** Reference to list of available converters. */
    private List<OperatorReference> operatorReferences;

    /**
     * Private static inner class handling instances of {@link OperatorRegistry}.
     *
     */
    private static final class OperatorRegistryHolder {
        /** The instance of OperatorRegistry. */
        private static final OperatorRegistry INSTANCE = createInstance();
    }

    /**
     * Creates an instance.
     *
     * @return the new instance
     */
    private static OperatorRegistry createInstance() {
        // Created on the first getInstance call. The extension registry is read only at that
        // moment, so contributions added later are not seen.
        return new OperatorRegistry();
    }

    /**
     * Returns the instance of {@linkplain OperatorRegistry}.
     *
     * @return the instance.
     */
    public static OperatorRegistry getInstance() {
        return OperatorRegistryHolder.INSTANCE;
    }

    /**
     * Hidden constructor.
     */
    private OperatorRegistry() {
        operatorReferences = Activator.getDataSetConverterReferences();
    }

    /**
     * Returns the list of converters accepting provided dataSetTypes.
     * 
     * @param types
     *            List of source data set types
     * @return the list of matching converters
     */
    public List<OperatorReference> getMatchingOperators(final List<Type> types) {
        List<OperatorReference> matchingReferences = new LinkedList<OperatorReference>();

        for (OperatorReference operatorReference : operatorReferences) {
            // A match means the types cover every required input and no type is left over that an
            // optional slot cannot take.
            if (isMatching(operatorReference.getFactory().getSpecification(), types)) {
                matchingReferences.add(operatorReference);
            }
        }

        return matchingReferences;
    }

    /**
     * Returns a {@code List} of operators assigned directly to category.
     * 
     * @param category
     *            The category of operators
     * @return a {@code List} of operators assigned directly to category
     */
    public List<OperatorReference> getMatchingOperators(final OperatorCategory category) {
        return getMatchingOperators(category, false);
    }

    /**
     * Returns a {@code List} of operators assigned to category.
     * 
     * @param category
     *            The category of operators
     * @param includeSubCategories
     *            flag - if <code>true</code> then operators assigned to category and its subcategories will be returned
     * @return a {@code List} of operators assigned to category
     */
    public List<OperatorReference> getMatchingOperators(final OperatorCategory category,
            final boolean includeSubCategories) {
        List<OperatorReference> result = new LinkedList<OperatorReference>();

        // A null category yields an empty list, not an exception.
        if (category == null) {
            return result;
        }

        for (OperatorReference operator : operatorReferences) {
            if (operator.getCategories().contains(category)) {
                result.add(operator);
            }
        }

        if (includeSubCategories) {
            Collection<OperatorCategory> childCategories = OperatorCategoryRegistry.getInstance().getChildCategories(
                    category);
            for (OperatorCategory child : childCategories) {
                // Recurses through the whole subtree. An operator listed under several categories
                // of the subtree appears once per category.
                result.addAll(getMatchingOperators(child, true));
            }
        }

        return result;
    }

    /**
     * Returns the list of converters accepting provided dataSetTypes.
     * 
     * @param type
     *            source data set type
     * @return the list of matching converters
     */
    public List<OperatorReference> getMatchingOperators(final Type type) {
    	return getMatchingOperators(Collections.singletonList(type));
    }

    /**
     * Finds an operator specification by unique name (id).
     * 
     * @param id
     *            the id of an operator being searched
     * @return the specification of the operator
     */
    public OperatorReference getOperatorById(final String id) {
        for (OperatorReference operator : operatorReferences) {
            // The first operator with this unique name wins. An unknown id throws
            // IllegalArgumentException rather than returning null.
            if (operator.getFactory().getSpecification().getUniqueName().equals(id)) {
            	return operator;
            }
        }
        throw new IllegalArgumentException();
    }
    
    
    /**
     * Counts required and optional slots per type, then checks the given types against them.
     * Example: required A plus a list of B (min 1, max 3) matches [A, B, B], where one B is left
     * and 2 optional B slots remain. It rejects [A, A, B], where the extra A has no optional slot.
     */
    public static boolean isMatching(OperatorSpecification spec, Collection<Type> types) {
    	HashMap<Type, Integer> requiredMap = new HashMap<Type, Integer>();
    	HashMap<Type, Integer> optionalMap = new HashMap<Type, Integer>();
    	for(AbstractParameter parameter : spec.getInputParameters()) {
    		if(parameter instanceof Parameter) {
    			if(((Parameter)parameter).isRequired()) {
    				increment(requiredMap, parameter.getType(), 1);
    			}
    			else {
    				increment(optionalMap, parameter.getType(), 1);
    			}
    		}
    		else if(parameter instanceof ListParameter) {
    			Quantity quantity = ((ListParameter)parameter).getQuantity();
    			// A list parameter adds its minimum to required and the remainder up to its
    			// maximum to optional.
    			increment(requiredMap, parameter.getType(), quantity.getMinCount());
    			increment(optionalMap, parameter.getType(), quantity.getMaxCount() - quantity.getMinCount());
    		}
    		else {
    			// Only Parameter and ListParameter are understood; any other subclass is rejected.
    			throw new IllegalArgumentException("Wrong parameter class");
    		}
    	}
    	HashMap<Type, Integer> typesMap = new HashMap<Type, Integer>();
    	for(Type type : types) {
    		increment(typesMap, type, 1);
    	}
    	
    	for(Type type : requiredMap.keySet()) {
    		// A zero required count (a list with minimum 0) must not make a missing type fail the
    		// match.
    		if(requiredMap.get(type) == 0) {
    			continue;
    		}
    		
    		if(typesMap.get(type) == null
    				|| typesMap.get(type) < requiredMap.get(type)) {
    			return false;
    		}
    		else {
    			// The required counts are subtracted; what remains of each type must then fit into
    			// optional slots.
    			increment(typesMap, type, -requiredMap.get(type));
    		}
    	}
    	
    	for(Type type : typesMap.keySet()) {
    		// Types fully used by required slots need no optional room.
    		if(typesMap.get(type) <= 0) {
    			continue;
    		}
    		
    		if(optionalMap.get(type) == null 
    				|| optionalMap.get(type) < typesMap.get(type)) {
    			return false;
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Addition is done in long and clamped at Integer.MAX_VALUE, so huge maximum counts cannot
     * wrap negative. Example: MAX_VALUE + 5 stays MAX_VALUE. Negative increments are not clamped,
     * so subtraction works normally.
     */
    private static void increment(Map<Type, Integer> map, Type type, Integer value) {
    	if(map.containsKey(type) == false) {
    		map.put(type, value);
    	}
    	else {
    		long result = (long) map.get(type) + value;
    		if(result > Integer.MAX_VALUE) {
    			result = Integer.MAX_VALUE;
    		}
    		map.put(type, (int)result);
    	}
    }
}
