/*
 * Validator for distance properties that reads a number in a configurable DistanceUnit, metres by
 * default, and yields a whole number of metres. checkFormat converts through the unit and accepts
 * only results between MIN_VALUE and MAX_VALUE. convert does the same conversion without the range
 * check.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("DistancePropertyValidator")
public class DistancePropertyValidator extends PropertyValidator {

	private static final DistanceUnit DEFAULT_UNIT = DistanceUnit.M;

	/**
	 * With metres as the default unit, 1000000 / 1 = 1000000 metres, which is 1000 km.
	 */
	public static final int MAX_VALUE = 1000000 / DEFAULT_UNIT.getMultiplier();// 1.000 km
	public static final int MIN_VALUE = 0;

	/**
	 * XStream writes this field as an XML attribute.
	 */
	@XStreamAsAttribute
	private DistanceUnit unit = DEFAULT_UNIT;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#checkFormat
	 * (java.lang.String)
	 */
	@Override
	protected boolean checkFormat(String value) {
		try {
			Integer val = unit.convert(value);
			// The check applies to the converted metres. For example, with KM the input "1001"
			// gives 1001000 and is rejected, while "1000" gives 1000000 and passes.
			if (val < MIN_VALUE || val > MAX_VALUE) {
				return false;
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#convert
	 * (java.lang.String)
	 */
	@Override
	protected Object convert(String value) {
		// There is no range check here, so out-of-range values still convert when checkFormat was
		// not called first.
		return unit.convert(value);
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
		return Integer.class;
	}

	/**
	 * @return the unit
	 */
	public DistanceUnit getUnit() {
		return unit;
	}

	/**
	 * @param unit
	 *            the unit to set
	 */
	public void setUnit(DistanceUnit unit) {
		this.unit = unit;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof DistancePropertyValidator) {
			DistancePropertyValidator that = (DistancePropertyValidator) obj;
			return super.equals(obj) && Objects.equal(this.unit, that.unit);
		}
		return false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#hashCode()
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), unit);
	}

}
