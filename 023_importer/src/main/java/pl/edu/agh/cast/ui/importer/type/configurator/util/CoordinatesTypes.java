/*
 * Maps each coordinate format between a localized display label and a coordinate validator
 * strategy. toString returns the label, so widgets that list the constants show it, and
 * getValueForStrategy finds the constant from a strategy object.
 */
package pl.edu.agh.cast.ui.importer.type.configurator.util;

import pl.edu.agh.cast.data.model.property.validator.coordinate.DMSCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DMSDecCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DecimalCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.ICoordinateValidatorStrategy;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * This enum allows getting {@link ICoordinateValidatorStrategy} object for given String representation of coordinates type, and opposite: if
 * one has an {@link ICoordinateValidatorStrategy} object, one could get string representation for it.
 * 
 */

public enum CoordinatesTypes {
	/**
	 * Each constant holds one strategy instance, created when the enum is loaded and shared by
	 * every user of that constant.
	 */
	ORANGE(Messages.CoordinateConfigComposite_DMS, new DMSCoordinateValidatorStrategy()), TMOBILE(Messages.CoordinateConfigComposite_DMSDec,
			new DMSDecCoordinateValidatorStrategy()), PLAY(Messages.CoordinateConfigComposite_Decimal, new DecimalCoordinateValidatorStrategy());

	private final String strValue;
	private final ICoordinateValidatorStrategy strategy;

	CoordinatesTypes(String strValue, ICoordinateValidatorStrategy strategy) {
		this.strValue = strValue;
		this.strategy = strategy;
	}

	public final ICoordinateValidatorStrategy getStrategy() {
		return strategy;
	}

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// Returns the localized label instead of the constant name.
		return strValue;
	}

	/**
	 * Matches by exact class, so any new instance of a listed strategy class maps back; a subclass
	 * matches nothing and throws, and a null strategy throws NullPointerException from getClass.
	 */
	public static CoordinatesTypes getValueForStrategy(ICoordinateValidatorStrategy strategy) {
		for (CoordinatesTypes type : CoordinatesTypes.values()) {
			if (type.getStrategy().getClass().equals(strategy.getClass())) {
				return type;
			}
		}
		throw new IllegalArgumentException("There's no CoordinatesType for the given strategy: " + strategy);
	}
}
