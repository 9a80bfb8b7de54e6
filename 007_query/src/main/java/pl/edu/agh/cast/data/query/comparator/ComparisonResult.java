/*
 * Three outcomes a comparator can report; a selector matches against one of them.
 */
package pl.edu.agh.cast.data.query.comparator;

public enum ComparisonResult {
	
	LESS_THAN,
	EQUAL,
	GREATER_THAN;
	
}
