package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.util.StringUtil;

/**
 * property validator based on tokens
 * 
 * @param <T>
 *            type of the option represented
 */
public abstract class TokenPropertyValidator<T> extends PropertyValidator {

	// <TOKEN, TYPE>
	@XStreamImplicit(itemFieldName = "token", keyFieldName = "token")
	protected Map<String, TokenPropertyValidatorElement> tokens;
	/**
	 * Omitted fields are not serialised; the cache stays null until prepareCache rebuilds it.
	 */
	@XStreamOmitField
	protected Map<String, T> originalReference;

	// map with all the keys converted
	// key: stripped diacritic characters and with
	// trim and lowercase applied
	@XStreamOmitField
	private Map<String, T> cache = null;

	/**
	 * readResolve runs on construction and on XStream deserialisation, which skips the
	 * constructor, so both maps are never null.
	 */
	public TokenPropertyValidator() {
		readResolve();
	}

	protected Object readResolve() {
		if (tokens == null) {
			tokens = new HashMap<String, TokenPropertyValidatorElement>();
		}
		if (originalReference == null) {
			originalReference = new HashMap<String, T>();
		}

		return this;
	}

	/**
	 * prepares the cache for faster later use
	 */
	public void prepareCache() {
		// Built only once. Later edits to originalReference or to the tokens map contents are
		// ignored until setTokens clears the cache.
		if (getCache() != null) {
			return;
		}

		cache = new HashMap<String, T>();

		for (String token : tokens.keySet()) {
			// trim, lowercase and strip Polish diacritics from the token
			String newToken = StringUtil.removePolishDiacritics(token.trim()
					.toLowerCase());

			// Tokens that are blank after normalisation are skipped. Tokens that normalise to the
			// same key overwrite each other in HashMap order.
			if (newToken.isEmpty()) {
				continue;
			}

			// The value is null when the element's value has no entry in originalReference.
			cache.put(newToken,
					originalReference.get(tokens.get(token).getValue()));
		}

	}

	public Map<String, TokenPropertyValidatorElement> getTokens() {
		return tokens;
	}

	/**
	 * Null is rejected with NullPointerException.
	 */
	public void setTokens(Map<String, TokenPropertyValidatorElement> tokens) {
		// add it to the user defined map
		this.tokens = Preconditions.checkNotNull(tokens);

		// invalidate the cache for later usage
		this.cache = null;
	}

	@Override
	protected boolean checkFormat(String value) {
		// Subclasses must make convert return null for unrecognised text, because that is what
		// this check relies on.
		if (convert(value) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reverse lookup: one option may map to several tokens.
	 */
	protected MultiMap<T, String> revertMap() {
		MultiMap<T, String> tmp = new MultiMap<T, String>();

		for (Map.Entry<String, TokenPropertyValidatorElement> e : tokens.entrySet()) {
			tmp.put(originalReference.get(e.getValue().getValue()),
					e.getKey());

		}

		return tmp;
	}

	public Map<String, T> getOriginalReferences() {
		return originalReference;
	}

	public Map<String, T> getCache() {
		return cache;
	}

}
