/*
 * Describes one problem found in an imported row: its kind, message, row, the columns involved,
 * and the property, value or duplicated row number where these apply. Static factories build each
 * kind, and the constructor checks the fields that kind needs. Each kind carries a default
 * solution, either ignoring a value or ignoring the whole row. Errors sort by row number, then
 * kind, lowest column, column count and message.
 */
package pl.edu.agh.cast.importer.error;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.text.Collator;
import java.util.Collections;
import java.util.Set;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

public final class ImportError implements Comparable<ImportError> {

	public static enum Solution {
		IGNORE_VALUE(Messages.ImportError_IgnoreValue), IGNORE_ROW(Messages.ImportError_IgnoreRow);

		private String label;

		private Solution(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Declaration order matters: compareTo orders a row's errors by ordinal, so WRONG_VALUE sorts
	 * before LOGIC_ERROR and DUPLICATED_DATA.
	 */
	public static enum Type {
		WRONG_VALUE(Messages.ImportError_WrongValue, Solution.IGNORE_VALUE),
		LOGIC_ERROR(Messages.ImportError_LogicError, Solution.IGNORE_ROW),
		DUPLICATED_DATA(Messages.ImportError_DuplicatedData, Solution.IGNORE_ROW);

		private String label;
		private Solution solution;

		private Type(String label, Solution solution) {
			this.label = label;
			this.solution = solution;
		}

		public String getLabel() {
			return label;
		}

		public Solution getSolution() {
			return solution;
		}
	}

	private final Type type;
	private final String error;
	private final IStringRow row;
	/**
	 * Never null once built; empty when no columns were given.
	 */
	private final Set<Integer> columns;
	private final String value;
	private final String property;
	/**
	 * Set only for DUPLICATED_DATA; the factories pass null for the other kinds.
	 */
	private final Integer duplicated;

	private ImportError(Type type, String error, IStringRow row, String property, Set<Integer> columns, String value,
			Integer duplicated) {
		// Every kind needs a type, a non-empty message and a row. WRONG_VALUE also needs columns,
		// and DUPLICATED_DATA needs a duplicated row number of zero or more. A failed check throws
		// NullPointerException or IllegalArgumentException.
		Preconditions.checkNotNull(type);
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(error));
		Preconditions.checkNotNull(row);
		if (type == Type.WRONG_VALUE) {
			Preconditions.checkArgument(columns != null);
		}
		if (type == Type.DUPLICATED_DATA) {
			Preconditions.checkArgument(duplicated != null && duplicated >= 0);
		}
		this.type = type;
		this.error = error;
		this.row = row;
		this.property = property;
		// A null set becomes an empty TreeSet, so getColumns and compareTo need no null checks.
		this.columns = columns == null ? Sets.<Integer> newTreeSet() : columns;
		this.value = value;
		this.duplicated = duplicated;
	}

	public Type getType() {
		return type;
	}

	public String getMessage() {
		return error;
	}

	public IStringRow getRow() {
		return row;
	}

	public String getProperty() {
		return property;
	}

	public Set<Integer> getColumns() {
		return columns;
	}

	public String getValue() {
		return value;
	}

	public Integer getDuplicated() {
		return duplicated;
	}

	@Override
	public int compareTo(ImportError that) {
		// Earlier rows come first: row 3 against row 7 gives -4.
		int result = this.getRow().getNumber() - that.getRow().getNumber();
		if (result != 0) {
			return result;
		} else {
			result = this.getType().ordinal() - that.getType().ordinal();
			if (result != 0) {
				return result;
			} else {
				// An error without columns counts as column -1, so it sorts before errors of the
				// same row and kind that name columns.
				Integer minThis = getColumns().isEmpty() ? -1 : Collections.min(getColumns());
				Integer minThat = that.getColumns().isEmpty() ? -1 : Collections.min(that.getColumns());
				result = minThis - minThat;
				if (result == 0) {
					result = this.getColumns().size() - that.getColumns().size();
					if (result == 0) {
						// With the same lowest column and column count, order by message using the
						// default locale's collator.
						result = Collator.getInstance().compare(this.getMessage(), that.getMessage());
						if (result == 0) {
							// Distinct errors that are equal on every key still get a nonzero
							// result, so a TreeSet keeps both.
							result = this.equals(that) ? 0 : System.identityHashCode(this) - System.identityHashCode(that);
						}
					}
				}
				return result;
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Unequal hashes mean unequal errors, since the hash covers type, row number, columns and
		// message.
		if (hashCode() != obj.hashCode()) {
			return false;
		} else {
			if (!(obj instanceof ImportError)) {
				return false;
			} else {
				ImportError that = (ImportError) obj;
				// Rows are matched by number only, not by their cell contents.
				if (this.row.getNumber() == that.row.getNumber()) {
					if (!Objects.equal(this.columns, that.columns)) {
						return false;
					} else if (!Objects.equal(this.duplicated, that.duplicated)) {
						return false;
					} else {
						if (!Objects.equal(this.error, that.error)) {
							return false;
						} else if (!Objects.equal(this.row.getNumber(), that.row.getNumber())) {
							return false;
						} else if (!Objects.equal(this.property, that.property)) {
							return false;
						} else if (!Objects.equal(this.type, that.type)) {
							return false;
						} else if (!Objects.equal(this.value, that.value)) {
							return false;
						} else {
							return true;
						}
					}

				} else {
					return false;
				}
			}
		}
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(type, row.getNumber(), columns, error);
	}

	@Override
	public String toString() {
		return getMessage();
	}

	public final static ImportError wrongValue(String error, IStringRow row, String property, Set<Integer> columns, String value) {
		// Value errors also need a non-empty property; the manager ignores that property when the
		// columns set is empty.
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(property));
		return new ImportError(Type.WRONG_VALUE, error, row, property, columns, value, null);
	}

	public final static ImportError duplicatedRow(String error, IStringRow row, Integer duplicated) {
		return new ImportError(Type.DUPLICATED_DATA, error, row, null, null, null, duplicated);
	}

	/**
	 * A row-level problem whose default solution removes the row; the two-argument form leaves
	 * columns empty.
	 */
	public final static ImportError logicError(String error, IStringRow row, Set<Integer> columns) {
		return new ImportError(Type.LOGIC_ERROR, error, row, null, columns, null, null);
	}

	public final static ImportError logicError(String error, IStringRow row) {
		return new ImportError(Type.LOGIC_ERROR, error, row, null, null, null, null);
	}
}
