/*
 * Validator for Coordinate properties that hands parsing and formatting to a pluggable
 * ICoordinateValidatorStrategy, defaulting to the DMS strategy. checkFormat treats a
 * WrongFormatException from the strategy's parse as invalid, and convert returns the parsed
 * Coordinate. convertToString formats through the same strategy, so reading and writing share one
 * notation. Replacing the strategy through the setter changes both directions at once.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DMSCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.ICoordinateValidatorStrategy;

@XStreamAlias("CoordinatePropertyValidator")
public class CoordinatePropertyValidator extends PropertyValidator {

	/**
	 * A single static instance serves as the default for every validator that has not been given
	 * its own strategy.
	 */
	private static final ICoordinateValidatorStrategy DEFAULT_VALIDATOR_STRATEGY = new DMSCoordinateValidatorStrategy();

	private ICoordinateValidatorStrategy validatorStrategy = DEFAULT_VALIDATOR_STRATEGY;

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
			validatorStrategy.parse(value);
		} catch (WrongFormatException e) {
			// Only WrongFormatException counts as invalid format; any other runtime exception from
			// the strategy propagates.
			return false;
		}
		return true;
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
		return validatorStrategy.parse(value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#convertToString
	 * (java.lang.Object)
	 */
	@Override
	protected String convertToString(Object value) {
		return validatorStrategy.format((Coordinate) value);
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
		return Coordinate.class;
	}

	/**
	 * @return the validatorStrategy
	 */
	public ICoordinateValidatorStrategy getValidatorStrategy() {
		return validatorStrategy;
	}

	/**
	 * @param validatorStrategy
	 *            the validatorStrategy to set
	 */
	public void setValidatorStrategy(ICoordinateValidatorStrategy validatorStrategy) {
		// A null strategy fails at once with NullPointerException, so later parse and format calls
		// always have a strategy to call.
		Preconditions.checkNotNull(validatorStrategy, "Validator strategy cannot be null");
		this.validatorStrategy = validatorStrategy;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashing and equality compare only the strategy's class, not its state, so two instances
		// of the same strategy class count as equal.
		return Objects.hashCode(super.hashCode(), validatorStrategy.getClass());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof CoordinatePropertyValidator) {
			CoordinatePropertyValidator that = (CoordinatePropertyValidator) obj;
			return super.equals(obj)
					&& Objects.equal(this.validatorStrategy.getClass(), that.validatorStrategy.getClass());
		}
		return false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// With the default strategy this gives "Coordinate property validator
		// (DMSCoordinateValidatorStrategy)".
		return new StringBuilder("Coordinate property validator (")
				.append(validatorStrategy.getClass().getSimpleName()).append(")").toString();
	}

}
