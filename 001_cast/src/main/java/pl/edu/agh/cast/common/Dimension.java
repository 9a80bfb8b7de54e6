package pl.edu.agh.cast.common;

/**
 * A width and a height, independent of any widget toolkit.
 */
public class Dimension {

	public final int width;

	public final int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
