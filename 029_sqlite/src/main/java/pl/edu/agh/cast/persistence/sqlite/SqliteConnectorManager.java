package pl.edu.agh.cast.persistence.sqlite;

import java.sql.Connection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.sqlite.SQLiteConfig;

import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnector;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnectorManager;
import pl.edu.agh.cast.persistence.core.streams.TransactionScope;

/**
 * Opens one SQLite connection per connector on the data file. The journal is the default rollback
 * journal, which exists only while a transaction writes, so once closed the data file stands alone.
 */
public class SqliteConnectorManager implements IDataSourceConnectorManager {

	private String filePath;
	private final Set<Connector> openedConnectors = ConcurrentHashMap.newKeySet();

	@Override
	public void initialize(String filePath) {
		this.filePath = filePath;
	}

	String getFilePath() {
		return filePath;
	}

	@Override
	public Connector getConnector() {
		Connector connector = new Connector(
				Sql.call(() -> new SQLiteConfig().createConnection("jdbc:sqlite:" + filePath))); //$NON-NLS-1$
		openedConnectors.add(connector);
		return connector;
	}

	/**
	 * The connector of the transaction open on this thread when it is one of this manager's, so
	 * that work joins that transaction; otherwise a new connector.
	 */
	Connector acquire() {
		IDataSourceConnector connector = TransactionScope.getConnector();
		return connector instanceof Connector && ((Connector) connector).getManager() == this ? (Connector) connector
				: getConnector();
	}

	/**
	 * Closes an acquired connector unless it belongs to the transaction still open on this thread.
	 */
	void release(Connector connector) {
		if (connector != TransactionScope.getConnector()) {
			connector.close();
		}
	}

	@Override
	public void close(boolean closeOpenedConnectors) {
		if (closeOpenedConnectors) {
			for (Connector connector : openedConnectors) {
				connector.close();
			}
		}
	}

	/**
	 * One JDBC connection; a transaction turns its auto-commit off. Closing twice is harmless.
	 */
	public class Connector implements IDataSourceConnector {

		private final Connection connection;

		Connector(Connection connection) {
			this.connection = connection;
		}

		Connection getConnection() {
			return connection;
		}

		SqliteConnectorManager getManager() {
			return SqliteConnectorManager.this;
		}

		@Override
		public void beginTransaction() {
			Sql.call(() -> {
				connection.setAutoCommit(false);
				return null;
			});
		}

		@Override
		public void commitTransaction() {
			Sql.call(() -> {
				connection.commit();
				return null;
			});
		}

		@Override
		public void rollbackTransaction() {
			Sql.call(() -> {
				connection.rollback();
				return null;
			});
		}

		@Override
		public void close() {
			openedConnectors.remove(this);
			Sql.call(() -> {
				connection.close();
				return null;
			});
		}
	}
}
