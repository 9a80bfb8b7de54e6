package pl.edu.agh.cast.common;

/**
 * An object that holds resources or registrations to be released when it is no longer used.
 */
public interface IDisposable {

	void dispose();

}
