/*
 * Describes a rule for whether a row's direction should be reversed. The rule names a text
 * property whose value must contain, start with or end with a token. Matching trims the value and
 * ignores case on both sides. The constructor rejects empty names and tokens and trims the token.
 * XStream stores the three fields as attributes of a revert element.
 */
package pl.edu.agh.cast.importer.data.validator;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import org.apache.commons.lang.StringUtils;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

@XStreamAlias("revert")
public final class RevertDirectionConfig {
	@XStreamAsAttribute
	private final String propertyName;
	@XStreamAsAttribute
	private final MatchingType matchingType;
	@XStreamAsAttribute
	private final String token;

	/**
	 * Each constant displays as its message label rather than its name.
	 */
	public enum MatchingType {
		CONTAINS(Messages.RevertDirectionConfig_Contains), STARTS_WITH(Messages.RevertDirectionConfig_StartsWith), ENDS_WITH(
				Messages.RevertDirectionConfig_EndsWith);
		private String label;

		private MatchingType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public RevertDirectionConfig(String propertyName, MatchingType matchingType, String token) {
		super();
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(propertyName));
		Preconditions.checkNotNull(matchingType);
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(token));
		this.propertyName = propertyName;
		this.matchingType = matchingType;
		// Only the token is trimmed; the property name is kept as given.
		this.token = token.trim();
	}

	public boolean isRevertNeeded(IPropertyContainer element) {
		// Returns false unless the element exists, has the property registered, and that property
		// is of text type, so the cast below holds.
		if (element != null && element.getMetaPropertyManager().isNameRegistered(propertyName)
				&& element.getMetaPropertyManager().getMetaProperty(propertyName).getType()
						.equals(PropertyType.forType(TextPropertyType.class))) {
			return isRevertNeeded((String) element.getPropertyValue(propertyName));
		}
		return false;
	}

	public boolean isRevertNeeded(String value) {
		if (StringUtil.isNullOrEmpty(value)) {
			return false;
		}
		boolean result = false;
		// Example: CONTAINS with token Out matches " Outgoing ", because the value is trimmed and
		// both sides are lowered to lower case.
		String preparedValue = value.trim().toLowerCase();
		switch (matchingType) {
		case CONTAINS:
			result = StringUtils.contains(preparedValue, token.toLowerCase());
			break;
		case STARTS_WITH:
			result = preparedValue.startsWith(token.toLowerCase());
			break;
		case ENDS_WITH:
			result = preparedValue.endsWith(token.toLowerCase());
			break;
		default:
			throw new IllegalArgumentException();
		}
		return result;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public MatchingType getMatchingType() {
		return matchingType;
	}

	public String getToken() {
		return token;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RevertDirectionConfig) {
			RevertDirectionConfig that = (RevertDirectionConfig) obj;
			if (Objects.equal(propertyName, that.propertyName) && Objects.equal(matchingType, that.matchingType)
					&& Objects.equal(token.toLowerCase(), that.token.toLowerCase())) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// token is compared case-insensitively in equals
		return java.util.Objects.hash(propertyName, matchingType, token == null ? null : token.toLowerCase());
	}
}
