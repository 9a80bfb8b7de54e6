/*
 * Lazily created singleton that holds the categories read from the extension registry and answers
 * lookup by id, root queries and child queries through linear scans over that fixed collection.
 */
package pl.edu.agh.cast.ui.operator.category;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public final class OperatorCategoryRegistry {

	/**
	 * Holder idiom: the JVM initialises INSTANCE, and so reads the extensions, on the first
	 * getInstance call, under class-initialisation locking.
	 */
	private static final class OperatorCategoryRegistryHolder {
        private static final OperatorCategoryRegistry INSTANCE = createInstance();
    }
	
    private static OperatorCategoryRegistry createInstance() {
        return new OperatorCategoryRegistry();
    }
    
    public static OperatorCategoryRegistry getInstance() {
    	return OperatorCategoryRegistryHolder.INSTANCE;
    }
	
	/**
	 * Filled once when the singleton is built and never reassigned afterwards.
	 */
	private Collection<OperatorCategory> categoryReferences = OperatorCategoryProvider.readOperatorCategories();

	private OperatorCategoryRegistry() {}

	public OperatorCategory getCategory(String categoryId) {
		for (OperatorCategory category : categoryReferences) {
			// categoryId must be non-null; with duplicate ids the first one in set iteration order
			// wins, and an unknown id gives null.
			if (categoryId.equals(category.getId())) {
				return category;
			}
		}
		return null;
	}

	public Collection<OperatorCategory> getRootCategories() {
		Collection<OperatorCategory> result = new HashSet<OperatorCategory>();
		for (OperatorCategory category : categoryReferences) {
			if (category.isRootCategory()) {
				result.add(category);
			}
		}
		return Collections.unmodifiableCollection(result);
	}

	public Collection<OperatorCategory> getChildCategories(OperatorCategory parent) {
		Collection<OperatorCategory> result = new HashSet<OperatorCategory>();
		for (OperatorCategory category : categoryReferences) {
			// Children are matched on parent id, so the parent and its id must be non-null; a
			// category with no children gives an empty set.
			if (parent.getId().equals(category.getParentId())) {
				result.add(category);
			}
		}
		return result;
	}

}
