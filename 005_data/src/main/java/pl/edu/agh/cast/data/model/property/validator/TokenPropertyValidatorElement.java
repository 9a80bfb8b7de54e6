/*
 * Holds one token entry as a pair of strings, stored by XStream as two attributes; equality and
 * hashing use both fields.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class TokenPropertyValidatorElement {

	/**
	 * The token field is written under the attribute name value, while getValue returns the type
	 * field, which the constructor fills from its second argument.
	 */
	@XStreamAsAttribute
	@XStreamAlias("value")
	private String token;
	@XStreamAsAttribute
	private String type;

	public TokenPropertyValidatorElement(String token, String value) {
		super();
		this.token = token;
		this.type = value;
	}

	public String getToken() {
		return token;
	}

	public String getValue() {
		return type;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.token, this.type);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TokenPropertyValidatorElement) {
			TokenPropertyValidatorElement that = (TokenPropertyValidatorElement) obj;
			if (Objects.equal(this.token, that.getToken())
					&& Objects.equal(this.type, that.getValue())) {
				return true;
			} else {
				return false;
			}
		} else {
			return super.equals(obj);
		}
	}

}
