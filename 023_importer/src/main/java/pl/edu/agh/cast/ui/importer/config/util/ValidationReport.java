package pl.edu.agh.cast.ui.importer.config.util;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * Report summing up property value validation. This report is related to single
 * validator.
 * 
 * 
 */
public final class ValidationReport 
{
	/**
	 * Shared reports with a null validator, allowed because these statuses are neither OK nor
	 * WARN.
	 */
	public static final ValidationReport UNCHECKED = new ValidationReport(PropertyStatus.UNCHECKED, null);
	public static final ValidationReport EMPTY = new ValidationReport(PropertyStatus.NOT_SET, null);
	public static final ValidationReport ERROR = new ValidationReport(PropertyStatus.ERROR, null);
	
	/**
	 * Printing stops after this many values, and the rest are summarised as a count.
	 */
	private static final Integer VALUES_PRINT_LIMIT = 7;
	private static final String VALUES_INDENT = "    ";
	
	private final PropertyStatus status;
	private final PropertyValidator validator;
	private final Set<String> values;
	private final Set<String> errantValues;

	/**
	 * Creates new property report. Status, values and errant values
	 * cannot be {@code null}. Reports with status {@link PropertyStatus#OK} or
	 * {@link PropertyStatus#WARN} must have a validator set.
	 * 
	 * @param status
	 *            status of property
	 * @param validator
	 *            validator used to obtain status
	 * @param values
	 *            values used to check property validity
	 * @param errantValues
	 *            values used to check property validity but which were marked 
	 *            as errors by the validator
	 */
	public ValidationReport(PropertyStatus status, PropertyValidator validator, 
			Collection<String> values, Collection<String> errantValues) 
	{
		Objects.requireNonNull(status);
		Objects.requireNonNull(values);
		Objects.requireNonNull(errantValues);
		// OK and WARN reports must name the validator that produced them; other statuses may pass
		// null.
		if( status == PropertyStatus.OK || status == PropertyStatus.WARN )
			Objects.requireNonNull(validator);
		
		this.status = status;
		// Copied into sorted sets, so values print in natural order and equality does not depend
		// on the caller's collection type. A null element throws here.
		this.values = Sets.newTreeSet(values);
		this.errantValues = Sets.newTreeSet(errantValues);
		this.validator = validator;		
	}

	/**
	 * Creates new property report with empty value set.
	 * 
	 * @param status
	 *            status of property
	 * @param validator
	 *            validator used to obtain status
	 */
	public ValidationReport(PropertyStatus status, PropertyValidator validator) 
	{
		this(status, validator, Collections.<String> emptySet(), Collections.<String> emptySet());
	}

	/**
	 * Gets status of property this report is associated with
	 * 
	 * @return status of associated property
	 */
	public PropertyStatus getStatus() {
		return status;
	}

	/**
	 * Gets validator that was used for validation
	 * 
	 * @return validator
	 */
	public PropertyValidator getValidator() {
		return validator;
	}

	/**
	 * Gets set of values used to check validator
	 * 
	 * @return set of values used to check validator
	 */
	public Set<String> getValues() {
		return values;
	}

	/**
	 * Gets set of errant values (values that were marked as errors by the 
	 * validator)
	 * 
	 * @return set of errant values
	 */
	public Set<String> getErrantValues() {
		return errantValues;
	}

	/**
	 * Returns report summary giving user a visual feedback on validated property
	 * 
	 * @return status summary
	 */
	public String getReportSummary()
	{
		if( status == PropertyStatus.NOT_SET )
			return Messages.PropertyValidationReport_NotSet;
		else if( status == PropertyStatus.UNCHECKED )
			return Messages.PropertyValidationReport_AnalyzingData;
		
		StringBuilder sb = new StringBuilder();
		// Valid values are listed only if at least one value passed.
		if( values.size() - errantValues.size() > 0 )
		{
			sb.append(Messages.PropertyValidationReport_Values);
			sb.append('\n');
			sb.append(printValues(values, errantValues, VALUES_PRINT_LIMIT));
		}
		
		if( !errantValues.isEmpty() )
		{
			if( sb.length() > 0 )
				sb.append('\n');
			sb.append(Messages.PropertyValidationReport_ErrantValues);
			sb.append('\n');
			sb.append(printValues(errantValues, Collections.<String> emptySet(), VALUES_PRINT_LIMIT));
		}

		// An empty value set adds only the "no values" message.
		if( values.isEmpty() )
			sb.append(Messages.ValidationReport_NoValues);		
		
		return sb.toString();
	}

	/**
	 * Prints given set of values with indent and ended with new-line character
	 * spanning over multiple lines
	 * 
	 * @param valuesToPrint
	 *            values to print
	 * @param dontPrint
	 *            values which will not be printed out
	 * @param limit
	 *            print limit (no more than) of given values printed out
	 * @return string representation of given values
	 */
	private String printValues(Set<String> valuesToPrint, Set<String> dontPrint, 
			int limit) 
	{
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (String value : valuesToPrint) 
		{
			if (dontPrint.contains(value))
				continue;

			sb.append(VALUES_INDENT);
			sb.append(value);
			sb.append('\n');
			++index;
			
			if (index == limit)
				break;
		}

		// The count assumes every entry of dontPrint is also in valuesToPrint. For example, 10
		// values with 2 errant and a limit of 7 prints 7 lines and then "1 more...".
		if (limit < valuesToPrint.size() - dontPrint.size()) 
		{
			sb.append(VALUES_INDENT);
			sb.append(valuesToPrint.size() - dontPrint.size() - limit);
			sb.append(' ');
			sb.append(Messages.PropertyValidationReport_More);
			sb.append("...\n");
		}
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		if( obj instanceof ValidationReport )
		{
			ValidationReport that = (ValidationReport) obj;
			if( !Objects.equals(status, that.status) ) return false;
			// The validator takes part in equality, so two reports that differ only in validator
			// still count as a change and fire an event.
			if( !Objects.equals(validator, that.validator) ) return false;
			if( !Objects.equals(values, that.values) ) return false;
			if( !Objects.equals(errantValues, that.errantValues) ) return false;
			return true;
		}
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		// Uses the same four fields as equals, keeping the two consistent.
		return Objects.hash(status, validator, values, errantValues);
	}
}
