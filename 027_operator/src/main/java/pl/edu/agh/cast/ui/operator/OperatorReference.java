package pl.edu.agh.cast.ui.operator;

import java.util.Collection;

import pl.edu.agh.cast.data.operator.IOperatorFactory;
import pl.edu.agh.cast.ui.operator.category.OperatorCategory;

/**
 * A {@code OperatorReference} instance represents information about operator. Also contains factory used to create that
 * operator.
 */
public class OperatorReference {
    /** The factory used to create operator. */
    private IOperatorFactory factory;

    /** A collection of categories the operator belongs to. */
    private Collection<OperatorCategory> categories;

    /**
     * Empty Constructor.
     */
    public OperatorReference() {
        // empty
    }

    /**
     * Constructor.
     *
     * @param factory
     *            A factory instance used to create convert operation.
     * @param categories
     *            A collection of categories the operator belongs to.
     */
    public OperatorReference(final IOperatorFactory factory, final Collection<OperatorCategory> categories) {
        // The collection is stored as given, not copied.
        this.factory = factory;
        this.categories = categories;
    }

    /**
     * Sets categories to which operator belongs.
     *
     * @param categories
     *            collection of operators categories
     */
    public final void setCategories(final Collection<OperatorCategory> categories) {
        this.categories = categories;
    }

    /**
     * Gets categories assigned to operator.
     *
     * @return collections of operators to which operator is assigned
     */
    public final Collection<OperatorCategory> getCategories() {
        // Returns the stored collection itself, so caller changes affect this reference. It is
        // null until set, and OperatorRegistry calls contains on it.
        return categories;
    }

    /**
     * Sets ConverterFactory instance used to convert DataSet.
     * 
     * @param factory
     *            IOperatorFactory instance
     */
    public void setFactory(final IOperatorFactory factory) {
        this.factory = factory;
    }

    /**
     * Returns {@code IOperatorFactory} used to convert DataSet.
     * 
     * @return IOperatorFactory instance
     */
    public IOperatorFactory getFactory() {
        // Null until setFactory is called or the two-argument constructor is used.
        return factory;
    }
}
