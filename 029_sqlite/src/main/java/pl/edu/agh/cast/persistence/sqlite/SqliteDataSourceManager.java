package pl.edu.agh.cast.persistence.sqlite;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.config.AttributeInfo;
import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnectorManager;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceManager;
import pl.edu.agh.cast.persistence.sqlite.SqliteConnectorManager.Connector;

/**
 * A data source is an SQLite file whose user_version this manager set; each attribute set is a
 * table of the same name with one column per attribute.
 */
public class SqliteDataSourceManager implements IDataSourceManager {

	/**
	 * user_version of the data files this manager creates.
	 */
	private static final int VERSION = 1;

	private SqliteConnectorManager connectorManager;

	@Override
	public void initialize(IDataSourceConnectorManager connectorManager) {
		this.connectorManager = (SqliteConnectorManager) connectorManager;
	}

	/**
	 * A missing file is not opened, since opening would create it; a file that is no database is
	 * not valid.
	 */
	@Override
	public boolean validate() {
		if (!new File(connectorManager.getFilePath()).isFile()) {
			return false;
		}
		Connector connector = connectorManager.getConnector();
		try (Statement statement = connector.getConnection().createStatement();
				ResultSet rows = statement.executeQuery("PRAGMA user_version")) { //$NON-NLS-1$
			return rows.getInt(1) == VERSION;
		} catch (SQLException e) {
			return false;
		} finally {
			connector.close();
		}
	}

	@Override
	public void create() {
		execute(Collections.singletonList("PRAGMA user_version = " + VERSION)); //$NON-NLS-1$
	}

	/**
	 * Creates the tables first, then the indexes.
	 */
	@Override
	public void prepare(Collection<AttributeSetInfo> attributeSetInfos) {
		List<String> statements = new ArrayList<String>();
		List<String> indexes = new ArrayList<String>();
		for (AttributeSetInfo attributeSetInfo : attributeSetInfos) {
			String table = Sql.quote(attributeSetInfo.getName());
			List<String> columns = new ArrayList<String>();
			for (AttributeInfo attributeInfo : attributeSetInfo.getAttributeInfos()) {
				String column = Sql.quote(attributeInfo.getName());
				columns.add(column + " " + Sql.columnType(attributeInfo.getType())); //$NON-NLS-1$
				if (attributeInfo.isIndexed()) {
					indexes.add("CREATE INDEX IF NOT EXISTS " //$NON-NLS-1$
							+ Sql.quote(attributeSetInfo.getName() + "_" + attributeInfo.getName()) + " ON " + table //$NON-NLS-1$ //$NON-NLS-2$
							+ " (" + column + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			statements.add("CREATE TABLE IF NOT EXISTS " + table + " (" + String.join(", ", columns) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		statements.addAll(indexes);
		execute(statements);
	}

	/**
	 * Runs the statements in the transaction open on this thread, if any.
	 */
	private void execute(List<String> statements) {
		Connector connector = connectorManager.acquire();
		try (Statement statement = connector.getConnection().createStatement()) {
			for (String sql : statements) {
				statement.executeUpdate(sql);
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			connectorManager.release(connector);
		}
	}
}
