package pl.edu.agh.cast.common;

/**
 * An object that can be copied into a new instance or into a given one.
 */
public interface IReplicable {

	/**
	 * Returns a new copy of this object.
	 */
	Object replicate() throws ReplicationException;

	/**
	 * Copies this object's state into the given replica and returns it.
	 */
	Object replicateTo(Object replica) throws IllegalArgumentException, ReplicationException;

}
