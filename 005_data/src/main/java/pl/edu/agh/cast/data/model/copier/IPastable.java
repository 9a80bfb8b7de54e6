package pl.edu.agh.cast.data.model.copier;

/**
 * Interface for classes that can be part of paste operation, meaning the user
 * entered a paste command with that object as a target.
 */
public interface IPastable {		
}
