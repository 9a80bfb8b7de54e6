/*
 * Builds one SQL statement per stream kind from an AttributeSetInfo: SELECT for readers, INSERT or
 * UPDATE for writers, DELETE for removers. Quoted names are used throughout, and the ? parameters
 * are filled from attribute values and Filter values. Each stream takes a connector from the
 * shared SqliteConnectorManager as it is constructed and hands it back in close. initialize must
 * run before any stream is created, because the connector field initializer of Stream reads
 * connectorManager.
 */
package pl.edu.agh.cast.persistence.sqlite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.cast.persistence.core.Attribute;
import pl.edu.agh.cast.persistence.core.AttributeSet;
import pl.edu.agh.cast.persistence.core.config.AttributeInfo;
import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnectorManager;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetReader;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetRemover;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetWriter;
import pl.edu.agh.cast.persistence.sqlite.SqliteConnectorManager.Connector;
import pl.edu.agh.cast.persistence.sqlite.SqliteFilters.Filter;

/**
 * Streams over the table of an attribute set, whose columns are its attributes in order. Each
 * stream works in the transaction open on this thread, or else on a connection of its own that
 * close releases.
 */
public class SqliteStreamFactory implements IAttributeSetStreamFactory {

	/**
	 * Null until initialize is called.
	 */
	private SqliteConnectorManager connectorManager;

	@Override
	public void initialize(IDataSourceConnectorManager connectorManager) {
		this.connectorManager = (SqliteConnectorManager) connectorManager;
	}

	/**
	 * A null group reads every row on its own.
	 */
	@Override
	public IAttributeSetReader createAttributeSetReader(AttributeSetInfo attributeSetInfo, IFilter filter, IGroup group) {
		// Only filters and groups made by SqliteFilters and SqliteGroups can be used, because both
		// are cast to those classes.
		return new Reader(attributeSetInfo, (Filter) filter, group == null ? "" : ((SqliteGroups.Group) group).clause); //$NON-NLS-1$
	}

	@Override
	public IAttributeSetWriter createAttributeSetWriter(AttributeSetInfo attributeSetInfo) {
		List<String> parameters = new ArrayList<String>();
		// One placeholder per attribute, in the order columns gives; for example, three attributes
		// give "?, ?, ?".
		for (int i = 0; i < attributeSetInfo.getAttributeInfos().size(); i++) {
			parameters.add("?"); //$NON-NLS-1$
		}
		// No filter is passed, so an insert binds attribute values only.
		return new Writer("INSERT INTO " + Sql.quote(attributeSetInfo.getName()) + " (" + columns(attributeSetInfo) //$NON-NLS-1$ //$NON-NLS-2$
				+ ") VALUES (" + String.join(", ", parameters) + ")", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Each write sets every attribute of the rows the filter matches.
	 */
	@Override
	public IAttributeSetWriter createAttributeSetUpdater(AttributeSetInfo attributeSetInfo, IFilter filter) {
		List<String> assignments = new ArrayList<String>();
		for (AttributeInfo attributeInfo : attributeSetInfo.getAttributeInfos()) {
			assignments.add(Sql.quote(attributeInfo.getName()) + " = ?"); //$NON-NLS-1$
		}
		// The SET placeholders come before those in the WHERE condition, so write binds attributes
		// first. With two attributes and a one-value equals filter, the attributes take indexes 1
		// and 2 and the filter value takes 3.
		return new Writer("UPDATE " + Sql.quote(attributeSetInfo.getName()) + " SET " + String.join(", ", assignments) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " WHERE " + ((Filter) filter).condition, (Filter) filter); //$NON-NLS-1$
	}

	@Override
	public IAttributeSetRemover createAttributeSetRemover(AttributeSetInfo attributeSetInfo) {
		// The filter is given per remove call, so only the table is kept.
		return new Remover(Sql.quote(attributeSetInfo.getName()));
	}

	/**
	 * Reader and Writer rely on this column order matching getAttributeInfos, since values are
	 * read and bound by position.
	 */
	private static String columns(AttributeSetInfo attributeSetInfo) {
		List<String> columns = new ArrayList<String>();
		for (AttributeInfo attributeInfo : attributeSetInfo.getAttributeInfos()) {
			columns.add(Sql.quote(attributeInfo.getName()));
		}
		return String.join(", ", columns); //$NON-NLS-1$
	}

	/**
	 * Holds the connector and the statement that close releases.
	 */
	private abstract class Stream {

		/**
		 * The field initializer runs during subclass construction, so a connector is held from
		 * creation until close even if the stream is never used.
		 */
		final Connector connector = connectorManager.acquire();
		PreparedStatement statement;

		/**
		 * Filter values are bound from index 1, which holds only when the filter's placeholders
		 * come first in sql, as in the SELECT, COUNT and DELETE built here.
		 */
		PreparedStatement prepare(String sql, Filter filter) throws SQLException {
			PreparedStatement prepared = connector.getConnection().prepareStatement(sql);
			filter.bind(prepared, 1);
			return prepared;
		}

		/**
		 * The finally block returns the connector even when closing the statement throws.
		 */
		public void close() {
			try {
				if (statement != null) {
					Sql.call(() -> {
						statement.close();
						return null;
					});
				}
			} finally {
				connectorManager.release(connector);
			}
		}
	}

	/**
	 * Runs its query on the first read; fills the attributes of the given set by position.
	 */
	private class Reader extends Stream implements IAttributeSetReader {

		private final List<AttributeInfo> attributeInfos;
		private final String query;
		private final Filter filter;
		/**
		 * Null until the first read runs the query.
		 */
		private ResultSet rows;

		Reader(AttributeSetInfo attributeSetInfo, Filter filter, String groupClause) {
			this.attributeInfos = attributeSetInfo.getAttributeInfos();
			this.filter = filter;
			this.query = "SELECT " + columns(attributeSetInfo) + " FROM " + Sql.quote(attributeSetInfo.getName()) //$NON-NLS-1$ //$NON-NLS-2$
					+ " WHERE " + filter.condition + groupClause; //$NON-NLS-1$
		}

		@Override
		public boolean read(AttributeSet attrset) {
			return Sql.call(() -> {
				if (rows == null) {
					statement = prepare(query, filter);
					// The prepared statement is stored in the field, so close releases it along
					// with the cursor.
					rows = statement.executeQuery();
				}
				// At the end rows stays non-null, so later calls return false again instead of
				// re-running the query.
				if (!rows.next()) {
					return false;
				}
				for (int i = 0; i < attributeInfos.size(); i++) {
					// Attribute i maps to JDBC column i + 1, since JDBC columns are 1-based.
					attrset.getAttribute(i).setValue(Sql.read(rows, i + 1, attributeInfos.get(i).getType()));
				}
				return true;
			});
		}

		@Override
		public int count() {
			return Sql.call(() -> {
				// A separate statement counts the rows of the whole query, group clause included,
				// so a GROUP BY query counts groups. The open cursor of read is left untouched.
				try (PreparedStatement counter = prepare("SELECT COUNT(*) FROM (" + query + ")", filter); //$NON-NLS-1$ //$NON-NLS-2$
						ResultSet result = counter.executeQuery()) {
					return result.getInt(1);
				}
			});
		}
	}

	/**
	 * Binds the attributes by position, then the filter values of an update.
	 */
	private class Writer extends Stream implements IAttributeSetWriter {

		private final Filter filter;

		Writer(String sql, Filter filter) {
			this.filter = filter;
			try {
				// If preparing fails, the caller never gets a stream to close, so the connector is
				// released here before rethrowing.
				this.statement = Sql.call(() -> connector.getConnection().prepareStatement(sql));
			} catch (RuntimeException e) {
				connectorManager.release(connector);
				throw e;
			}
		}

		@Override
		public void write(AttributeSet attrset) {
			Sql.call(() -> {
				int index = 1;
				for (Attribute attribute : attrset.getAttributesList()) {
					Sql.bind(statement, index++, attribute.getValue());
				}
				if (filter != null) {
					// Filter values continue from the index after the last attribute.
					filter.bind(statement, index);
				}
				return statement.executeUpdate();
			});
		}
	}

	private class Remover extends Stream implements IAttributeSetRemover {

		private final String table;

		Remover(String table) {
			this.table = table;
		}

		@Override
		public void remove(IFilter filter) {
			Sql.call(() -> {
				// Each remove prepares and closes its own statement, so the inherited statement
				// field stays null and close only releases the connector.
				try (PreparedStatement remover = prepare("DELETE FROM " + table + " WHERE " + ((Filter) filter).condition, //$NON-NLS-1$ //$NON-NLS-2$
						(Filter) filter)) {
					return remover.executeUpdate();
				}
			});
		}
	}
}
