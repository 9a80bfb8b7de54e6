package pl.edu.agh.cast.data.model.projection;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.ObjectArrays;

import java.util.Arrays;

/**
 * Class responsible for storing property path.
 * 
 *  
 */
public class PropertyPath {
	
	/**
	 * Matches the empty string, or word segments joined by single slashes, e.g. "a/b_1". Leading,
	 * trailing or doubled slashes fail.
	 */
	private static final String PATH_REGEX = "(\\w+(/\\w+)*)?";
	private static final String PROPERTIES_SEPARATOR = "/";
	
	
	private String[] segments;

	
	/**
	 * The array is kept without copying. Changing it afterwards changes this path, its hash and
	 * its equality.
	 */
	public PropertyPath(String[] segments) {
		Preconditions.checkArgument(segments != null, "Given array cannot be null"); //$NON-NLS-1$;
		this.segments = segments;
	}
	
	public PropertyPath(String path) {
		if (path == null || !path.matches(PATH_REGEX)) {
			throw new IllegalArgumentException(String.format("Property name \"%s\" is invalid", path)); //$NON-NLS-1$
		}
		
		// An empty path string yields zero segments.
		segments = Iterables.toArray(Splitter.on(PROPERTIES_SEPARATOR)
				.omitEmptyStrings()
				.split(path), String.class);
		
	}
	
	/**
	 * Appends a subpath to this path and returns it.
	 * Does not have any side effects - does not modify 
	 * this property path.
	 * 
	 * @param subpath to append
	 * @return reference to a new property path with appended subpath
	 */
	public PropertyPath append(String subpath) {
		if (subpath == null || !subpath.matches(PATH_REGEX)) {
			throw new IllegalArgumentException(String.format("Segment(s) name \"%s\" is invalid", subpath)); //$NON-NLS-1$
		}
		
		// Appending an empty string gives a new path with the same segments.
		String[] toAppend = Iterables.toArray(
				Splitter.on(PROPERTIES_SEPARATOR).omitEmptyStrings().split(subpath), String.class);
		String[] newSegments = ObjectArrays.concat(segments, toAppend, String.class);
		return new PropertyPath(newSegments);	
	}
	
	/**
	 * Retrieves the segments of this property path
	 *  
	 * @return array with segments
	 */
	public String[] getSegments() {
		// This returns the internal array. Writing to it alters this path.
		return segments;
	}
	
	/**
	 * Retrieves the length of this path, number of segments
	 * 
	 * @return length of this path
	 */
	public int getLength() {
		return getSegments().length;
	}

	/**
	 * Returns the string representation of this property path. Note: this is 
	 * not a full name!
	 * 
	 * @return string representation of this property path
	 */
	@Override
	public String toString() {
		if (segments == null ) {  
			throw new IllegalArgumentException ("Given properties sequence is null or empty");
		}
		
		return Joiner.on(PROPERTIES_SEPARATOR).join(segments);
	}
	
	@Override
	public int hashCode() {
		// Hashing by array content matches the element-wise comparison in equals.
		return Objects.hashCode(Arrays.hashCode(segments));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PropertyPath)) {
			return false;
		}
		PropertyPath that = (PropertyPath) obj;
		return Arrays.equals(this.segments, that.segments);
	}
}
