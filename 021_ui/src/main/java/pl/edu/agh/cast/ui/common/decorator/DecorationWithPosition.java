package pl.edu.agh.cast.ui.common.decorator;

/**
 * Represents decoration with position.
 */
public class DecorationWithPosition {
	/**
	 * Internal attributes specifying position or size.
	 */
	private boolean percentageOffset, percentageSize;

	/**
	 * Internal integer attributes specifying position or size.
	 */
	private int topOffset, rightOffset, bottomOffset, leftOffset, width, height;

	/**
	 * PositionType
	 */
	private IDecorator.Position position;

	/**
	 * Decoration URI 
	 */
	private String decorationURI;

	/**
	 * Constructor.
	 */
	public DecorationWithPosition(String decorationURI, IDecorator.Position position, boolean percentageOffset,
			int topOffset, int rightOffset, int bottomOffset, int leftOffset, boolean percentageSize, int width,
			int height) {
		// Values are stored as given, with no validation. The two boolean flags decide how the
		// numbers are read. For example, percentageSize true with width 50 means half the shape
		// width, not 50 pixels.
		this.decorationURI = decorationURI;
		this.position = position;
		this.percentageOffset = percentageOffset;
		this.topOffset = topOffset;
		this.rightOffset = rightOffset;
		this.bottomOffset = bottomOffset;
		this.leftOffset = leftOffset;
		this.percentageSize = percentageSize;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns URI of the decorated icon.
	 */
	public String getDecorationURI() {
		return decorationURI;
	}

	/**
	 * Returns position of the decoration.
	 */
	public IDecorator.Position getPosition() {
		return position;
	}

	/**
	 * Returns top offset of the decoration.
	 */
	public int getTopOffset() {
		return topOffset;
	}

	/**
	 * Returns right offset of the decoration.
	 */
	public int getRightOffset() {
		return rightOffset;
	}

	/**
	 * Returns bottom offset of the decoration.
	 */
	public int getBottomOffset() {
		return bottomOffset;
	}

	/**
	 * Returns left offset of the decoration.
	 */
	public int getLeftOffset() {
		return leftOffset;
	}

	/**
	 * Returns true if offset should be calculated as a percentage of shape size.
	 */
	public boolean isPercentageOffset() {
		// One flag covers all four offsets together; there is no per-side setting.
		return percentageOffset;
	}

	/**
	 * Returns true if size should be calculated as a percentage of shape size.
	 */
	public boolean isPercentageSize() {
		return percentageSize;
	}

	/**
	 * Returns width of the decoration.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Returns height of the decoration.
	 */
	public int getHeight() {
		return height;
	}

}
