/*
 * Holds what a validator produced for one row: the key used to group duplicate rows, a map of
 * named values, and the errors found; the manager reads only the key and the errors.
 */
package pl.edu.agh.cast.importer.error;

import java.util.List;
import java.util.Map;

public final class RowValidationResult {
	private final Object key;
	private final Map<String, Object> values;
	private final List<ImportError> errors;

	public RowValidationResult(Object key, Map<String, Object> values, List<ImportError> errors) {
		this.key = key;
		this.values = values;
		this.errors = errors;
	}

	public Object getKey() {
		return key;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public List<ImportError> getErrors() {
		return errors;
	}
}
