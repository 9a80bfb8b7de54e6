package pl.edu.agh.cast.persistence.sqlite;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import pl.edu.agh.cast.common.string.StringArray2StringConverter;
import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.config.AttributeType;
import pl.edu.agh.cast.util.UUID;

/**
 * How attribute values are kept in SQLite: UUID, DECIMAL and TEXT_ARRAY as text, DATE as epoch
 * milliseconds, BOOL as 0 or 1, BYTE_ARRAY as a blob.
 */
final class Sql {

	/**
	 * A JDBC call whose SQLException becomes a DataAccessException.
	 */
	interface Call<T> {
		T run() throws SQLException;
	}

	private Sql() {
	}

	static <T> T call(Call<T> call) {
		try {
			return call.run();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * Quoted identifier, e.g. Person_friends gives "Person_friends".
	 */
	static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
	}

	static String columnType(AttributeType type) {
		switch (type) {
		case BOOL:
		case DATE:
		case INT:
			return "INTEGER"; //$NON-NLS-1$
		case DOUBLE:
			return "REAL"; //$NON-NLS-1$
		case BYTE_ARRAY:
			return "BLOB"; //$NON-NLS-1$
		default:
			return "TEXT"; //$NON-NLS-1$
		}
	}

	/**
	 * Binds an attribute or filter value; a TEXT_ARRAY value comes as the text TypeConverter made or
	 * as the String[] that read gives, which is bound as that same text.
	 */
	static void bind(PreparedStatement statement, int index, Object value) throws SQLException {
		if (value instanceof UUID || value instanceof BigDecimal) {
			value = value.toString();
		} else if (value instanceof Date) {
			value = ((Date) value).getTime();
		} else if (value instanceof Boolean) {
			value = ((Boolean) value) ? 1 : 0;
		} else if (value instanceof String[]) {
			value = StringArray2StringConverter.convertStringArray2String((String[]) value);
		}
		statement.setObject(index, value);
	}

	/**
	 * Reads a column back as the Java value of the attribute type; TEXT_ARRAY gives a String[].
	 */
	static Object read(ResultSet rows, int column, AttributeType type) throws SQLException {
		if (rows.getObject(column) == null) {
			return null;
		}
		switch (type) {
		case BOOL:
			return rows.getInt(column) != 0;
		case DATE:
			return new Date(rows.getLong(column));
		case UUID:
			return UUID.fromString(rows.getString(column));
		case INT:
			return rows.getInt(column);
		case DECIMAL:
			return new BigDecimal(rows.getString(column));
		case BYTE_ARRAY:
			return rows.getBytes(column);
		case TEXT_ARRAY:
			return StringArray2StringConverter.convertString2StringArray(rows.getString(column));
		case DOUBLE:
			return rows.getDouble(column);
		default:
			return rows.getString(column);
		}
	}
}
