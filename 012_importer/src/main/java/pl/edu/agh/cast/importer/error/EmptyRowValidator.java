/*
 * A validator that accepts every row: it returns no errors and no values, and uses the row itself
 * as the key by which the error manager groups duplicate rows.
 */
package pl.edu.agh.cast.importer.error;

import com.google.common.collect.Multimap;

import java.util.Collections;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.util.Messages;

public final class EmptyRowValidator implements IRowValidator {

	@Override
	public RowValidationResult validate(IStringRow row, Multimap<Integer, String> ignoreProperties) {
		return new RowValidationResult(row, Collections.<String, Object> emptyMap(), Collections.<ImportError> emptyList());
	}

	@Override
	public String getDuplicatedMessage(int duplicateNumber) {
		return Messages.RowValidator_DuplicatedRow;
	}
}
