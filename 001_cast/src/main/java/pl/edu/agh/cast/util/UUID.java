/*
 * Wraps any non-null string as an identifier, not only UUID-formatted text; randomUUID uses the
 * JDK's random UUID text. Ordering, equality and hashing all go by that string.
 */
package pl.edu.agh.cast.util;

import com.google.common.base.Preconditions;

public final class UUID implements Comparable<UUID> {
	
	private String uuidString;
	private Integer hash;
		
	private UUID(String uuidString) {
		this.uuidString = uuidString; 
	}
	
	public static UUID fromString(String anyString) {
		Preconditions.checkNotNull(anyString);
		return new UUID(anyString);
	}
	
	public static UUID randomUUID() {
		return new UUID(java.util.UUID.randomUUID().toString());
	}
	
	@Override
	public int compareTo(UUID other) {
		return toString().compareTo(other.toString());
	}
	
	@Override
	public String toString() {
		return uuidString;
	}
	
	@Override
	public int hashCode() {
		// The hash is computed once and reused, which holds because uuidString is never reassigned
		// after construction.
		if (hash == null) {
			hash = uuidString.hashCode();
		}
		return hash;
	}
	
	@Override
    public boolean equals(Object obj)
    {
		if(obj instanceof UUID) {
			return uuidString.equals(obj.toString());
		}
		return false;
    }
}
