/*
 * Validator for BigDecimal properties that hands both format checking and conversion to its own
 * GeneralBigDecimalValidator and adds only the BigDecimal type class.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.math.BigDecimal;

@XStreamAlias("BigDecimalPropertyValidator")
public class BigDecimalPropertyValidator extends PropertyValidator {

	/**
	 * One delegate per validator instance. checkFormat and convert use this same object, so both
	 * apply identical parsing rules.
	 */
	private final GeneralBigDecimalValidator generalBigDecimalValidator = new GeneralBigDecimalValidator();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#checkFormat
	 * (java.lang.String)
	 */
	@Override
	protected boolean checkFormat(String value) {
		return generalBigDecimalValidator.checkFormat(value);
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
		return generalBigDecimalValidator.convert(value);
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
		return BigDecimal.class;
	}

}
