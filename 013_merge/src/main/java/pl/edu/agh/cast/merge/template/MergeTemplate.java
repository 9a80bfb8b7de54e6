package pl.edu.agh.cast.merge.template;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.agh.cast.merge.config.MergeKey;
import pl.edu.agh.cast.merge.config.MergeOption;

/**
 * Merge template represents a class used to store information about merge keys for pairs of object of certain type.
 * 
 */
@XStreamAlias("merge-template")
public final class MergeTemplate {

	/**
	 * Static, so never written to XML anyway; it only stamps newly built templates, while read
	 * templates keep the version stored in their attribute.
	 */
	@XStreamOmitField
	private static final int MODEL_VERSION = 1;

	static final String TYPE_FIELD = "type";

	private final List<MergeKey> keys;

	@XStreamAsAttribute
	private final String name;

	@XStreamAsAttribute
	private int version;

	/**
	 * Written as the "type" element; the serializer's local converter for this field maps Type
	 * names to custom type identifiers on reading.
	 */
	@XStreamAlias(TYPE_FIELD)
	private final String customTypeID;

	private List<MergeOption> options;

	/**
	 * Creates a new merge template for given class with given name
	 * 
	 * @param customTypeID
	 *            a class of objects to be compared using this merge template
	 * @param name
	 *            name of this template
	 * @param keys
	 *            sequence of keys used to find matching object pairs
	 */
	public MergeTemplate(String customTypeID, String name, Collection<MergeKey> keys) {
		// Keys are copied, so later changes to the caller's collection do not reach the template.
		this.keys = new ArrayList<MergeKey>(Objects.requireNonNull(keys));
		this.name = Objects.requireNonNull(name);
		this.customTypeID = Objects.requireNonNull(customTypeID);
		this.version = MODEL_VERSION;
		readResolve();
	}

	/**
	 * Called by XStream after reading and by the constructor; XML without an options element would
	 * otherwise leave options null, and getOptions and getOption would fail.
	 */
	private Object readResolve() {
		if (options == null)
			options = Lists.newLinkedList();
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MergeTemplate) {
			MergeTemplate that = (MergeTemplate) obj;
			return this.name.equals(that.name) && this.customTypeID.equals(that.customTypeID)
					&& areKeysEqual(this.keys, that.keys) && Objects.equals(this.options, that.options);
		} else
			return false;
	}

	/**
	 * Key order is ignored: [a, b] and [b, a] compare equal.
	 */
	private boolean areKeysEqual(List<MergeKey> keysToCheck, List<MergeKey> keysToCheck2) {
		final Set<MergeKey> keysSet = new HashSet<MergeKey>(keysToCheck);
		return keysToCheck.size() == keysToCheck2.size() && keysSet.containsAll(keysToCheck2) ? true : false;
	}

	public int getVersion() {
		return this.version;
	}

	/**
	 * Checks if an property with given name is a part of the key in this template.
	 * 
	 * @param property
	 *            name of a property to check for
	 * @return true if the property is a part of a key used in this template
	 */
	public boolean containsProperty(String property) {
		for (MergeKey key : keys)
			if (Objects.equals(property, key.getPropertyName()))
				return true;
		return false;
	}

	public MergeKey getKey(String property) {
		for (MergeKey key : this.keys)
			if (Objects.equals(property, key.getPropertyName()))
				return key;
		return null;
	}

	public Collection<MergeKey> getKeys() {
		return Collections.unmodifiableCollection(this.keys);
	}

	public Collection<String> getProperties() {
		Collection<String> properties = new ArrayList<String>(this.keys.size());
		for (MergeKey key : this.keys)
			properties.add(key.getPropertyName());
		return properties;
	}

	public String getName() {
		return this.name;
	}

	public String getCustomTypeID() {
		return this.customTypeID;
	}

	public List<MergeOption> getOptions() {
		return Collections.unmodifiableList(this.options);
	}

	/**
	 * Returns null when no option has that name.
	 */
	public Integer getOption(String optionName) {
		for (MergeOption option : options)
			if (option.getName().equals(optionName))
				return option.getValue();

		return null;
	}

	/**
	 * The given list itself is kept, not a copy, so the caller's later changes show through.
	 */
	public void setOptions(List<MergeOption> options) {
		Preconditions.checkNotNull(options);
		this.options = options;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.name).append(this.customTypeID).append(new HashSet<MergeKey>(this.keys)).toHashCode();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// E.g. name "n", type "t" and keys a and b give "MergeTemplate: n(t)[a;b]"; the trailing
		// ';' is removed, and no keys give "[]".
		builder.append("MergeTemplate: ").append(name).append('(').append(this.customTypeID).append(')').append('[');
		for (MergeKey key : this.keys)
			builder.append(key.getPropertyName()).append(';');
		if (!this.keys.isEmpty())
			builder.delete(builder.length() - 1, builder.length());
		builder.append(']');
		return builder.toString();
	}
}
