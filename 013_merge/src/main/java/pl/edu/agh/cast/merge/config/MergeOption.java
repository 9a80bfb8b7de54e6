package pl.edu.agh.cast.merge.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Objects;

/**
 * An additional named setting of a merge template, holding an integer value. Immutable: a new
 * value means a new option. Serialized by XStream as an "option" element with "name" and "value"
 * attributes.
 */
@XStreamAlias("option")
public final class MergeOption {

	@XStreamAsAttribute
	private final String name;

	@XStreamAsAttribute
	private final Integer value;

	public MergeOption(String name, Integer value) {
		this.name = Objects.requireNonNull(name);
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public Integer getValue() {
		return this.value;
	}

	/**
	 * Options with the same name and value are equal, so templates holding them compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MergeOption) {
			MergeOption that = (MergeOption) obj;
			return this.name.equals(that.name) && Objects.equals(this.value, that.value);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.name, this.value);
	}

}
