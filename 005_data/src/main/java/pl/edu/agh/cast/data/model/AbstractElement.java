/*
 * Base for data set elements, holding a UUID identity, a type derived from the runtime class, the
 * owning data set and a reference cache created on first use. The custom type is stored in the
 * inherited meta property manager field and is assigned only through changeCustomType, which
 * validates it, moves the observer registration and copies its initial values. Strict validation
 * can be turned on only while isValid holds, and from then on setId and setDataSet refuse to
 * change a value that is already set. Equality and hashing rest on the ID alone.
 */
package pl.edu.agh.cast.data.model;

import com.google.common.base.Preconditions;

import java.util.Map;

import pl.edu.agh.cast.common.ReplicationException;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.metadata.ReplicationUtil;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyContainer;
import pl.edu.agh.cast.data.model.reference.ReferenceCache;
import pl.edu.agh.cast.util.UUID;

/**
 * Class that implements IElement interface and serves as a base for all parts
 * of the data set.
 */
public abstract class AbstractElement extends PropertyContainer implements IElement {

	private static final long serialVersionUID = -7626620241941424910L;

	/**
	 * Equality and hashing depend on this value, and isValid reports false while it is null.
	 */
	private UUID id;
	private Type	type;
	private IDataSet<? extends IElement>	dataSet;
	private ReferenceCache	referenceCache;

	private boolean	strictValidationEnabled;

	protected AbstractElement() {
		setId(UUID.randomUUID());
	}

	/**
	 * Passing false leaves the ID null until setId is called.
	 */
	protected AbstractElement(boolean generateId) {
		if (generateId)
			setId(UUID.randomUUID());
	}

	@Override
	public final boolean isValid() {
		// Combines the container's own validity, a present ID and the subclass hook, and strict
		// mode also demands a data set.
		boolean valid = super.isValid() && id != null && checkIfValid();
		if (strictValidationEnabled)
			valid = valid && dataSet != null;
		return valid;
	}

	protected boolean checkIfValid() {
		return true;
	}

	@Override
	public final UUID getId() {
		return id;
	}

	public final void setId(UUID id) {
		// In strict mode the ID may only be set again to an equal value, while outside it any
		// non-null ID replaces the old one.
		if (strictValidationEnabled && (this.id != null && !this.id.equals(id)))
			throw new ModelException("ID cannot be modified");
		verifyId(id);
		this.id = id;
	}

	@Override
	public final Type getType() {
		// The type is computed from the runtime class on the first call and cached, and verifyType
		// rejects classes that are not assignable to IElement.
		if (type == null) {
			type = Type.fromClass(getClass());
			verifyType(type);
		}
		return type;
	}

	@Override
	public final IDataSet<? extends IElement> getDataSet() {
		return dataSet;
	}

	final void setDataSet(IDataSet<? extends IElement> dataSet) {
		if (dataSet == null)
			throw new IllegalArgumentException("Data set cannot be null");

		if (strictValidationEnabled && (this.dataSet != null && this.dataSet != dataSet))
			throw new ModelException("DataSet cannot be modified");

		// A custom type bound to a different data set blocks the assignment, so an element and its
		// custom type cannot end up in different data sets through this setter.
		if (getCustomType() != null && getCustomType().getDataSet() != dataSet)
			throw new IllegalArgumentException(String.format(
				"Inconsistence between element's data set (%s) and data set that is associated "
					+ "with element's custom type (%s)", dataSet, getCustomType().getDataSet()));
		this.dataSet = dataSet;
	}

	/**
	 * Returns the cache for references related with this element.
	 * The cache is created on first access.
	 * 
	 * @return the reference cache
	 */
	public ReferenceCache getReferenceCache() {
		if (referenceCache == null)
			referenceCache = new ReferenceCache(this);
		return referenceCache;
	}

	@Override
	protected final void afterSetMetaPropertyManager() {
	}

	/**
	 * Enables strict validation of this element and forces all properties to be
	 * initialized. The method can only be invoked if the requirement for strict
	 * validation are satisfied. Otherwise ModelException is thrown.
	 */
	public void enableStrictValidation() {
		// The check runs before initialize() and before the flag is set, so an invalid element
		// stays in non-strict mode with its properties untouched.
		if (!isValid())
			throw new ModelException("Data set is not valid.");
		initialize();
		strictValidationEnabled = true;
	}

	/**
	 * Disables strict validation of this element.
	 */
	public void disableStrictValidation() {
		strictValidationEnabled = false;
		uninitialize();
	}

	/**
	 * Returns true if this element has strict validation enabled; false
	 * otherwise.
	 * 
	 * @return true if this element has strict validation enabled; false
	 *               otherwise
	 */
	public boolean isStrictValidationEnabled() {
		return strictValidationEnabled;
	}

	@Override
	public final CustomType getCustomType() {
		// changeCustomType writes CustomType values into this field, and setMetaPropertyManager is
		// blocked.
		return (CustomType) metaPropertyManager;
	}

	@Override
	public final void setCustomType(CustomType customType) {
		// Only the first assignment is accepted; passing the same instance again does nothing and
		// a different one throws, while subclasses can replace it through changeCustomType.
		if (getCustomType() == null)
			changeCustomType(customType);
		else if (getCustomType() != customType)
			throw new IllegalStateException("The custom type is already set for this element");
	}

	protected final void changeCustomType(CustomType customType) {
		verifyCustomType(customType);
		if (getCustomType() != customType) {
			// The observer registration moves from the old manager to the new one, so only the
			// current custom type notifies this element. The new type's initial values then
			// overwrite matching properties, but only when the type actually changes.
			if (getMetaPropertyManager() != null)
				getMetaPropertyManager().deleteObserver(this);
			metaPropertyManager = customType;
			getMetaPropertyManager().addObserver(this);

			for (Map.Entry<String, Object> entry : customType.getInitialValues().entrySet())
				setPropertyValue(entry.getKey(), entry.getValue());
		}
	}

	@Deprecated
	@Override
	public void setMetaPropertyManager(MetaPropertyManager metaPropertyManager) {
		throw new UnsupportedOperationException(
			"Cannot set meta property manager. Please set custom type instead.");
	}

	@Override
	public final AbstractElement replicateTo(Object replica) throws IllegalArgumentException,
            ReplicationException {
		// The replica is cast after copying, so a replica that is not an AbstractElement causes a
		// ClassCastException.
		ReplicationUtil.replicateTo(this, replica);
		return (AbstractElement) replica;
	}

	@Override
	public final AbstractElement replicate() throws ReplicationException {
		return ReplicationUtil.replicate(this);
	}

	/**
	 * An {@code AbstractElement} is equal to another {@code IElement} if both
	 * have the same ID.
	 */
	@Override
	public final boolean equals(Object other) {
		// Any IElement implementation with the same ID counts as equal, and an element without an
		// ID equals nothing, not even itself.
		if (other != null && other instanceof IElement && getId() != null)
			return getId().equals(((IElement) other).getId());
		return false;
	}

	@Override
	public final int hashCode() {
		return getId().hashCode();
	}

	@Override
	public String toString() {
		// For example, with the default empty description the result has the form "E [type] id
		// ()".
		return String.format("E [%1$s] %2$s (%3$s)", getType(), getId(), getDescString());
	}

	protected String getDescString() {
		return "";
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private static void verifyId(UUID id) throws IllegalArgumentException {
		if (id == null)
			throw new IllegalArgumentException("The ID cannot be null");
	}

	private static void verifyType(Type type) throws IllegalArgumentException {
		if (type == null)
			throw new IllegalArgumentException("Type cannot be null");
		if (!(IElement.class.isAssignableFrom(type.getTypeClass())))
			throw new IllegalArgumentException("The type must be a subtype of IElement");
	}

	private void verifyCustomType(CustomType customType) {
		Preconditions.checkArgument(customType != null, "The custom type cannot be null");
		// A custom type may be set before the element joins a data set, but once it has one the
		// custom type must belong to that same data set.
		Preconditions.checkState(dataSet == null || customType.getDataSet() == dataSet,
			"Cannot register custom type that is associated with different data set");
		// Either the base type equals this element's type or the custom type is a subtype of it.
		Preconditions.checkState(customType.getBaseType() == getType() || customType.isSubtypeOf(getType()),
			"The custom type must be a subtype of this element's type: %s", getType());
	}

}
