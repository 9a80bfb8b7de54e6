/*
 * Binds at most one open transaction to each thread through a static map keyed by thread id, so
 * other code can fetch the current connection with getConnector. beginTransaction registers the
 * scope, obtains a connector and starts the transaction. commitTransaction or rollbackTransaction
 * ends it, closes the connector and unregisters the scope. Because removal uses the current
 * thread's id, the scope must be ended on the thread that began it.
 */
package pl.edu.agh.cast.persistence.core.streams;

import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnector;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnectorManager;

public class TransactionScope {
	
	private static final String TRANSACTION_IS_NOT_IN_ACTIVE_STATE_MSG = "Transaction is not in active state.";

	/**
	 * Shared by all threads, so every access is synchronized on the map itself.
	 */
	private static final Map<Long, TransactionScope> OPENED_TRANSACTION_SCOPES = new HashMap<Long, TransactionScope>();
	
	private IDataSourceConnector connection;
	private final IDataSourceConnectorManager connectorManager;
	
	public TransactionScope(IDataSourceConnectorManager connectorManager) {
		this.connectorManager = connectorManager;
	}
	
	/**
	 * Returns null when the current thread has no open scope.
	 */
	public static IDataSourceConnector getConnector() {
		synchronized (OPENED_TRANSACTION_SCOPES) {
			TransactionScope scope = OPENED_TRANSACTION_SCOPES.get(Thread.currentThread().getId());
			return scope != null ? scope.connection : null;
		}
	}
	
	public void beginTransaction() {
		// A scope cannot be begun again while it still holds a connection.
		if (connection != null) {
			throw new IllegalStateException("Transaction already started.");
		}
		
		synchronized (OPENED_TRANSACTION_SCOPES) {
			if (OPENED_TRANSACTION_SCOPES.containsKey(Thread.currentThread().getId())) {
				throw new IllegalStateException("TransactionScope already opened on this thread.");
			}
			
			OPENED_TRANSACTION_SCOPES.put(Thread.currentThread().getId(), this);
			
			// Without a connection the scope cannot be rolled back, so the entry is removed here.
			// A failing beginTransaction is cleaned up by the caller's rollbackTransaction.
			try {
				connection = connectorManager.getConnector();
			} catch (RuntimeException e) {
				OPENED_TRANSACTION_SCOPES.remove(Thread.currentThread().getId());
				throw e;
			}
			connection.beginTransaction();
		}
	}
	
	public void commitTransaction() {
		if (connection == null) {
			throw new IllegalStateException(TRANSACTION_IS_NOT_IN_ACTIVE_STATE_MSG);
		}
		
		// The finally block closes the connection and unregisters the scope even when commit
		// throws, so a failed commit cannot afterwards be rolled back on this scope.
		try {
			connection.commitTransaction();
		} catch (DataAccessException e) {
			throw e;
		} finally {
			connection.close();
			connection = null;
			
			synchronized (OPENED_TRANSACTION_SCOPES) {
				OPENED_TRANSACTION_SCOPES.remove(Thread.currentThread().getId());
			}
		}
	}
	
	public void rollbackTransaction() {
		if (connection == null) {
			throw new IllegalStateException(TRANSACTION_IS_NOT_IN_ACTIVE_STATE_MSG);
		}
		
		// Only DataAccessException is dropped; other runtime exceptions still propagate after the
		// cleanup in finally.
		try {
			connection.rollbackTransaction();
		} catch (DataAccessException e) {
			
			// Swallow the exception.
		} finally {
			connection.close();
			connection = null;
			
			synchronized (OPENED_TRANSACTION_SCOPES) {
				OPENED_TRANSACTION_SCOPES.remove(Thread.currentThread().getId());
			}
		}
	}
}
