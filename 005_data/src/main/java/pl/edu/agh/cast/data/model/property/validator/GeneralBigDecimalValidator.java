/*
 * Treats any text that GeneralBigDecimalParser accepts after trimming as a valid BigDecimal
 * property. convert returns the parsed number and turns ParseException into WrongFormatException
 * carrying its message. checkFormat is simply whether convert succeeds.
 */
package pl.edu.agh.cast.data.model.property.validator;

import java.math.BigDecimal;
import java.text.ParseException;

class GeneralBigDecimalValidator extends PropertyValidator {

    @Override
    public boolean checkFormat(String value) {
        try {
            convert(value);
            return true;
        } catch (WrongFormatException e) {
            return false;
        }
    }

    @Override
    public Number convert(String value) {
        String preparsedToken = value.trim();

        try {
            return GeneralBigDecimalParser.parse(preparsedToken);
        } catch (ParseException e) {
            throw new WrongFormatException(e.getMessage());
        }
    }

    @Override
    public Class<?> getTypeClass() {
        return BigDecimal.class;
    }

}
