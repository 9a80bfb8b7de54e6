/*
 * Token-based validator that turns free text into the Direction values NOT_DIRECTED, DIRECTED and
 * BIDIRECTIONAL. Its constructor seeds one token per value under the value's toString text.
 * readResolve calls the parent's version and then maps each constant's name back to the constant
 * in originalReference. convert normalizes the input, looks it up in the inherited cache and
 * throws on unknown text.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.property.direction.Direction;
import pl.edu.agh.cast.data.model.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

@XStreamAlias("DirectionPropertyValidator")
public class DirectionPropertyValidator extends TokenPropertyValidator<Direction> {

	public DirectionPropertyValidator() {
		// Elements carry both the toString text and name(); name() is the key that readResolve
		// uses for originalReference.
		tokens.put(Direction.NOT_DIRECTED.toString(), createElement(Direction.NOT_DIRECTED));
		tokens.put(Direction.DIRECTED.toString(), createElement(Direction.DIRECTED));
		tokens.put(Direction.BIDIRECTIONAL.toString(), createElement(Direction.BIDIRECTIONAL));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#getTypeClass
	 * ()
	 */
	@Override
	public Class<?> getTypeClass() {
		return Direction.class;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.TokenPropertyValidator#convert
	 * (java.lang.String)
	 */
	@Override
	protected Direction convert(String value) {

		// Called even when the input turns out to be null or blank.
		prepareCache();

		// Null or blank input yields null. Only a non-blank string missing from the cache raises
		// WrongFormatException, whose message ends with the original, untrimmed value.
		if (value != null && value.trim().length() != 0) {

			// Trimmed, lower-cased and stripped of Polish diacritics; for example, " Directed "
			// becomes "directed".
			String valueTrimed = StringUtil.removePolishDiacritics(value.trim().toLowerCase());

			Direction result = null;

			if (getCache().containsKey(valueTrimed)) {
				result = getCache().get(valueTrimed);
				return result;
			}

			else
				throw new WrongFormatException(Messages.DirectionPropertyValidator_CannotParseDirection + value);

		} else
			return null;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.edu.agh.cast.data.model.property.validator.PropertyValidator#
	 * readResolve()
	 */
	@Override
	protected Object readResolve() {
		super.readResolve();
		originalReference.put(Direction.NOT_DIRECTED.name(), Direction.NOT_DIRECTED);
		originalReference.put(Direction.DIRECTED.name(), Direction.DIRECTED);
		originalReference.put(Direction.BIDIRECTIONAL.name(), Direction.BIDIRECTIONAL);
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The three groups from revertMap are appended in fixed enum order, each after its
		// constant name, with no separator.
		MultiMap<Direction, String> tmp = revertMap();
		StringBuilder sb = new StringBuilder();
		sb.append("NOT_DIRECTED:").append(tmp.get(Direction.NOT_DIRECTED));
		sb.append("DIRECTED:").append(tmp.get(Direction.DIRECTED));
		sb.append("BIDIRECTIONAL:").append(tmp.get(Direction.BIDIRECTIONAL));
		return sb.toString();
	}

	private TokenPropertyValidatorElement createElement(Direction value) {
		return new TokenPropertyValidatorElement(value.toString(), value.name());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#hashCode()
	 */
	@Override
	public int hashCode() {
		// The tokens map is part of hashing and equality, so a validator with altered tokens no
		// longer equals a freshly built one.
		return Objects.hashCode(super.hashCode(), tokens);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof DirectionPropertyValidator) {
			DirectionPropertyValidator that = (DirectionPropertyValidator) obj;
			return super.equals(obj) && Objects.equal(this.tokens, that.tokens);
		}
		return false;

	}

}
