package pl.edu.agh.cast.data.model.copier;

/**
 * Interface for classes that can be part of copy operation, meaning the user
 * entered a copy command starting from an object that implements this
 * interface.
 */
public interface ICopyable {	
}
