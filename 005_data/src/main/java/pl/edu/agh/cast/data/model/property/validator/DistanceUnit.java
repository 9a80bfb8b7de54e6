/*
 * Units for distance input, each with a localized name and a multiplier that converts the value to
 * metres.
 */
package pl.edu.agh.cast.data.model.property.validator;

import pl.edu.agh.cast.data.model.util.Messages;

public enum DistanceUnit {

	KM(Messages.DistanceUnit_Kilometers, 1000), M(Messages.DistanceUnit_Meters, 1);

	private static final PropertyValidator DOUBLE_VALIDATOR = new DoublePropertyValidator();

	private Integer multiplier;
	private String strValue;

	private DistanceUnit(String strValue, Integer multiplier) {
		this.multiplier = multiplier;
		this.strValue = strValue;
	}

	public Integer convert(String value) {
		double converted = (Double) DOUBLE_VALIDATOR.convert(value.trim());
		// The product is truncated toward zero: "2.7" in M gives 2, and "1.5" in KM gives 1500.
		return (int) (converted * multiplier);
	}

	/**
	 * @return the strValue
	 */
	@Override
	public String toString() {
		return strValue;
	}
	
	public Integer getMultiplier() {
		return multiplier;
	}
}
