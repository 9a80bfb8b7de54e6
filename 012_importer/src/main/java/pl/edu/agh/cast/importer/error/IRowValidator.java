/*
 * Contract by which the error manager validates rows, passing per-row ignored properties, and
 * words duplicate-row messages.
 */
package pl.edu.agh.cast.importer.error;

import com.google.common.collect.Multimap;

import pl.edu.agh.cast.importer.data.IStringRow;

public interface IRowValidator {

	public RowValidationResult validate(IStringRow row, Multimap<Integer, String> ignoreProperties);

	public String getDuplicatedMessage(int duplicateNumber);
}
