/*
 * Parses text into one of the two direction constants through configurable tokens held by the
 * token validator base class. After deserialization the canonical names are registered again as
 * references. Conversion first calls prepareCache, then looks up the trimmed text, with Polish
 * diacritics removed, in the base class's cache.
 */
package pl.edu.agh.cast.importer.data.validator;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.property.validator.TokenPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.importer.data.DirectionDataType;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

@XStreamAlias("DirectionPropertyValidator")
public class ImporterDirectionTypePropertyValidator extends TokenPropertyValidator<DirectionDataType> {

	@Override
	protected Object readResolve() {
		super.readResolve();
		// Registers the two canonical names after the base class's own resolution step has run.
		originalReference.put(DirectionDataType.INBOUND_STRING, DirectionDataType.INBOUND);
		originalReference.put(DirectionDataType.OUTBOUND_STRING, DirectionDataType.OUTBOUND);
		return this;
	}

	public Class<?> getTypeClass() {
		return DirectionDataType.class;
	}

	@Override
	protected DirectionDataType convert(String value) {
		prepareCache();
		// Null or blank input converts to null instead of failing. Any other text not found in the
		// cache throws WrongFormatException with the untrimmed input appended.
		if (value != null && value.trim().length() != 0) {
			final String value_trimed = StringUtil.removePolishDiacritics(value.trim());
			DirectionDataType result = null;
			if (getCache().containsKey(value_trimed)) {
				result = getCache().get(value_trimed);
			} else {
				throw new WrongFormatException(Messages.DirectionPropertyValidator_CannotParseDirection + value);
			}
			return result;
		}
		return null;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), tokens);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ImporterDirectionTypePropertyValidator) {
			ImporterDirectionTypePropertyValidator that = (ImporterDirectionTypePropertyValidator) obj;
			if (super.equals(obj) && Objects.equal(tokens, that.tokens)) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public String toString() {
		// Inverts the token map so each direction lists its own tokens.
		MultiMap<DirectionDataType, String> tmp = revertMap();
		StringBuilder sb = new StringBuilder();
		// The output is IN: followed by the inbound tokens, then OUT: and the outbound tokens,
		// with no separator between them.
		sb.append("IN:").append(tmp.get(DirectionDataType.INBOUND)); //$NON-NLS-1$
		sb.append("OUT:").append(tmp.get(DirectionDataType.OUTBOUND)); //$NON-NLS-1$
		return sb.toString();
	}
}
