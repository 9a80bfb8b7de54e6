/*
 * Token-based validator that maps free text to the Credibility values CREDIBLE, INCREDIBLE and
 * DOUBTFUL. The constructor seeds tokens with one element per value, keyed by its toString text.
 * readResolve registers each constant under its name in originalReference. convert normalizes the
 * input and looks it up in the inherited cache.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.property.Credibility;
import pl.edu.agh.cast.data.model.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

@XStreamAlias("CredibilityPropertyValidator")
public class CredibilityPropertyValidator extends TokenPropertyValidator<Credibility> {

	public CredibilityPropertyValidator() {
		// Each element stores the toString text together with name(), which is the same key that
		// readResolve uses in originalReference.
		tokens.put(Credibility.CREDIBLE.toString(), createElement(Credibility.CREDIBLE));
		tokens.put(Credibility.INCREDIBLE.toString(), createElement(Credibility.INCREDIBLE));
		tokens.put(Credibility.DOUBTFUL.toString(), createElement(Credibility.DOUBTFUL));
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
		return Credibility.class;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.TokenPropertyValidator#convert
	 * (java.lang.String)
	 */
	@Override
	protected Credibility convert(String value) {

		// prepareCache runs on every call, including calls with null or blank input.
		prepareCache();

		// Null, empty or whitespace-only input converts to null instead of failing.
		if (value != null && value.trim().length() != 0) {

			// Example: "  Doubtful " becomes "doubtful". Polish diacritics are also stripped, so
			// spellings with and without them produce the same lookup key.
			String valueTrimed = StringUtil.removePolishDiacritics(value.trim().toLowerCase());

			Credibility result = null;

			if (getCache().containsKey(valueTrimed)) {
				result = getCache().get(valueTrimed);
				return result;
			}

			else
				throw new WrongFormatException(Messages.CredibilityPropertyValidator_0 + value);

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
		// The parent's readResolve runs first; the entries are then keyed by name(), for example
		// "DOUBTFUL", matching the second argument passed to each element in createElement.
		super.readResolve();
		originalReference.put(Credibility.CREDIBLE.name(), Credibility.CREDIBLE);
		originalReference.put(Credibility.INCREDIBLE.name(), Credibility.INCREDIBLE);
		originalReference.put(Credibility.DOUBTFUL.name(), Credibility.DOUBTFUL);
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// tmp holds the strings collected per value by revertMap; the three groups are appended in
		// a fixed order with no separator between them.
		MultiMap<Credibility, String> tmp = revertMap();
		StringBuilder sb = new StringBuilder();
		sb.append("CREDIBLE:").append(tmp.get(Credibility.CREDIBLE));
		sb.append("INCREDIBLE:").append(tmp.get(Credibility.INCREDIBLE));
		sb.append("DOUBTFUL:").append(tmp.get(Credibility.DOUBTFUL));
		return sb.toString();
	}

	private TokenPropertyValidatorElement createElement(Credibility value) {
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
		// Equality and hashing include the tokens map, so validators whose token sets differ are
		// not equal.
		return Objects.hashCode(super.hashCode(), tokens);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof CredibilityPropertyValidator) {
			CredibilityPropertyValidator that = (CredibilityPropertyValidator) obj;
			return super.equals(obj) && Objects.equal(this.tokens, that.tokens);
		}
		return false;

	}

}
