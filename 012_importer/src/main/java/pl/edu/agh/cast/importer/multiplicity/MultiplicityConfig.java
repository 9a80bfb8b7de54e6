package pl.edu.agh.cast.importer.multiplicity;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Collections;
import java.util.Set;

/**
 * Simple POJO that stores multiplicity configuration.
 */
@XStreamAlias("multiplicity")
public final class MultiplicityConfig {

	/** The type of multiplicity strategy */
	@XStreamAsAttribute
	@XStreamAlias("type")
	private final MultiplicityType strategy;

	/** The name of the properties that cause division. */
	@XStreamImplicit(itemFieldName = "divide")
	private Set<String> divideBy;

	/**
	 * Constructor
	 * 
	 * @param strategy
	 *          The type of multiplicity strategy
	 * @param divideBy
	 *          The name of the properties that cause division
	 */
	public MultiplicityConfig(MultiplicityType strategy, Set<String> divideBy) {
		// Neither argument may be null. divideBy is kept by reference, so later changes by the
		// caller affect isAggregate.
		this.strategy = Preconditions.checkNotNull(strategy);
		this.divideBy = Preconditions.checkNotNull(divideBy);
	}

	/**
	 * Restores an empty division set after deserialization.
	 * 
	 * @return this
	 */
	private Object readResolve() {
		// Deserialization bypasses the constructor, and with no divide elements the set stays
		// null. An empty set keeps isAggregate, getDivideBy and equals working. strategy is not
		// restored here.
		if (this.divideBy == null) {
			this.divideBy = Sets.newHashSet();
		}
		return this;
	}

	public MultiplicityType getStrategy() {
		return strategy;
	}

	public Set<String> getDivideBy() {
		// Read-only view; changes to the underlying set still show through.
		return Collections.unmodifiableSet(divideBy);
	}

	/**
	 * Checks whether the given property is aggregable, depending on the
	 * strategy.
	 * <p>
	 * If strategy is MULTIPLE, then none of the properties are treated as
	 * aggregable. <br>
	 * If strategy is SINGLE, then every property is treated as aggregable. <br>
	 * If strategy is DIVIDE_BY, then the properties listed in
	 * {@link #divideBy} are not treated as aggregable. The rest is treated as
	 * aggregable.
	 * 
	 * @param propertyName
	 *          the name of a property
	 * @return true, if the properties should be grouped into composites;
	 *         otherwise
	 *         false
	 */
	public boolean isAggregate(String propertyName) {
		// Any strategy other than MULTIPLE or SINGLE uses divideBy. With {"phone"}, "phone" is not
		// aggregated and every other name is.
		switch (strategy) {
		case MULTIPLE:
			return false;
		case SINGLE:
			return true;
		default:
			return !divideBy.contains(propertyName);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MultiplicityConfig) {
			MultiplicityConfig other = (MultiplicityConfig) obj;
			// Compares set contents, so a deserialized config with no divide entries equals one
			// built with an empty set.
			return Objects.equal(this.strategy, other.strategy)
					&& Objects.equal(this.divideBy, other.divideBy);
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(strategy, divideBy);
	}

}
