/*
 * Declares no members; only the implicit default constructor exists.
 */
package pl.edu.agh.cast.data.persistence.utils;

public class StringConverter {
}
