package pl.edu.agh.cast.data.model;

/**
 * Cardinal geographical directions: North, East, South, West.
 * Each direction has a representative character:
 * 
 *  N North
 *  E East
 *  S South
 *  W West
 *
 */
public enum CardinalDirection {
	/**
	 * Declaration order (East, West, North, South) fixes ordinal() and compareTo, not compass
	 * order.
	 */
	East('E'), West('W'), North('N'), South('S');
	
	private final char direction;
	
	private static final String	EXCEPTION_MESSAGE	= "Cardinal direction %s is undefined";
	
	CardinalDirection(final char direction) {
		this.direction = direction;
	}
	
	/**
	 * Returns the representative character of the cardinal direction
	 * 
	 * @return the representative character of the cardinal direction
	 */
	public char getDirection() {
		return direction;
	}
	
	/**
	 * Returns the cardinal direction represented by the given character.
	 * If the character does not represent any direction, 
	 * an {@code IllegalArgumentException} is thrown
	 * 
	 * @param character the direction character
	 * @return the enumeration type that represents the given direction
	 */
	public static CardinalDirection fromDirection(final char character) {
		// Only the upper-case letters are accepted, so 'n' throws.
		switch (character) {
			case 'E': return East;
			case 'W': return West;
			case 'S': return South;
			case 'N': return North;
			default: throw new IllegalArgumentException(String.format(EXCEPTION_MESSAGE, character));
		}
	}
	
	/**
	 * Return the sign for the given direction that is used 
	 * to compute the ascending/descending order.
	 * The parameter should be one of the character from the CardinalDirection
	 * enum: 'N','E','S','W'. Otherwise, an {@code IllegalArgumentException} is thrown
	 * 
	 * @param c an element direction character
	 * @return {@code true} iff the sign of the direction is positive
	 */
	public static boolean getSign(final char c) {
		// E and N give true. W and S give false. Any other character, including lower case,
		// throws.
		switch (c) {
			case 'E': 
			case 'N': return true;
			case 'W': 
			case 'S': return false;
			default: throw new IllegalArgumentException(String.format(EXCEPTION_MESSAGE, c));
		}
	}
	
}
