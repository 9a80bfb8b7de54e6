package pl.edu.agh.cast.common;

/**
 * A pair of x and y coordinates, independent of any widget toolkit.
 */
public class Point {

	public final int x;

	public final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

}
