/*
 * Checks, converts and formats doubles written with ',' as the decimal point, and also accepts a
 * dot by retrying with dots replaced by commas. A DecimalFormat does all parsing and formatting.
 * XStream leaves that format out, so only the digits string is stored and readResolve rebuilds the
 * format from it. setDigits fixes both the minimum and maximum fraction digits, so formatted
 * output is padded to that length. equals and hashCode compare the format's maximum fraction
 * digits along with the base class state.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

@XStreamAlias("DoublePropertyValidator")
public class DoublePropertyValidator extends PropertyValidator {

    @XStreamOmitField
    private DecimalFormat format = new DefaultDoubleFormat();

    /** The digits given to setDigits, saved so that the format can be rebuilt; null for no limit. */
    private String digits;

    public DoublePropertyValidator() {
        readResolve();
    }

    /**
     * XStream skips the format field, so it is null after deserialization and is rebuilt here from
     * the saved digits, or is the default unlimited-digits format when none were set.
     */
    private Object readResolve() {
        if (format == null)
            format = digits == null ? new DefaultDoubleFormat() : createDecimalFormat(digits);
        return this;
    }

    @Override
    protected boolean checkFormat(String value) {
        try {
            // Throws ParseException only when nothing at the start reads as a number; the index
            // checks below then require the whole trimmed text to be consumed.
            format.parse(value.trim());
            ParsePosition pp = new ParsePosition(0);
            Number n = format.parse(value.trim(), pp);
            // With ',' as decimal separator, "3.5" stops at the dot (index 1 of 3) and is retried
            // as "3,5"; "3,5x" fails both tries.
            if (value.trim().length() != pp.getIndex() || n == null) {
                String newValue = value.trim().replace('.', ',');
                pp = new ParsePosition(0);
                n = format.parse(newValue.trim(), pp);
                if (newValue.trim().length() != pp.getIndex() || n == null) {
                    return false;
                }
            }
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public String getDigits() {
        // Reads the limit from the current format, not the saved string, so it returns a number
        // even when no digits were set.
        return String.valueOf(format.getMaximumFractionDigits());
    }

    public void setDigits(String digitsAfterPoint) {
        // A non-numeric argument makes Integer.parseInt throw before either field is assigned,
        // leaving the previous format and digits in place.
        format = createDecimalFormat(digitsAfterPoint);
        digits = digitsAfterPoint;
    }

    private static DecimalFormat createDecimalFormat(String digitsAfterPoint) {
        int digits = Integer.parseInt(digitsAfterPoint);
        DecimalFormat res = new DefaultDoubleFormat();
        res.setMaximumFractionDigits(digits);
        // Equal minimum and maximum make formatting pad: with digits "2", 3.5 formats as "3,50".
        res.setMinimumFractionDigits(digits);
        return res;
    }

    @Override
    protected Object convert(String value) {
        ParsePosition pp = new ParsePosition(0);
        Number n = format.parse(value.trim(), pp);
        if (value.trim().length() != pp.getIndex() || n == null) {
            String newValue = value.trim().replace('.', ',');
            pp = new ParsePosition(0);
            n = format.parse(newValue.trim(), pp);
            // Replacing '.' with ',' keeps the length, so the original trimmed length serves for
            // the second check.
            if (value.trim().length() != pp.getIndex() || n == null) {
                throw new WrongFormatException(String.format("Value (%s) cannot be converted to destination type: %s", value, getTypeClass()));
            }
        }
        return n.doubleValue();
    }

    @Override
    protected String convertToString(Object value) {
        return format.format(value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), format.getMaximumFractionDigits());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DoublePropertyValidator) {
            DoublePropertyValidator that = (DoublePropertyValidator) obj;
            return super.equals(obj) && Objects.equal(format.getMaximumFractionDigits(), that.format.getMaximumFractionDigits());
        } else
            return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<?> getTypeClass() {
        return Double.class;
    }

    private static class DefaultDoubleFormat extends DecimalFormat {

        private static final long serialVersionUID = 1L;

        public DefaultDoubleFormat() {
            // Decimal ',' with grouping off, set on US symbols so the result does not depend on
            // the default locale.
            DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.US);
            formatSymbols.setDecimalSeparator(',');
            setDecimalFormatSymbols(formatSymbols);
            setMaximumFractionDigits(Integer.MAX_VALUE);
            setMinimumFractionDigits(0);
            setGroupingUsed(false);
        }
    }

}
