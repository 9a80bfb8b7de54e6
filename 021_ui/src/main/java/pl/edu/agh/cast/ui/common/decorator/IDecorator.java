package pl.edu.agh.cast.ui.common.decorator;

import java.util.Collection;
import java.util.List;

/**
 * Interface which should be implemented by single decorators.
 * 
 * @see DecorationWithPosition
 */
public interface IDecorator {

	/**
	 * Position on the figure.
	 */
	enum Position {
		/** 
		 * Top left.
		 */
		TOP_LEFT,
		/** 
		 * Top center.
		 */
		TOP_CENTER,
		/** 
		 * Top right.
		 */
		TOP_RIGHT,
		/** 
		 * Center left.
		 */
		CENTER_LEFT,
		/** 
		 * Center.
		 */
		CENTER,
		/**
		 * Center right.
		 */
		CENTER_RIGHT,
		/** 
		 * Bottom left.
		 */
		BOTTOM_LEFT,
		/** 
		 * Bottom center.
		 */
		BOTTOM_CENTER,
		/** 
		 * Bottom right.
		 */
		BOTTOM_RIGHT,
		/** 
		 * Invalid.
		 */
		INVALID,
	};

	/**
	 * Returns list of decorations.
	 * 
	 * @param figure
	 *            Figure to decorate.
	 */
	List<DecorationWithPosition> decorate(final IDecorableFigure figure);

	/**
	 * Returns list of decorations.
	 * 
	 * @param figure
	 *            Figure to decorate.
	 * @param considerProperties
	 *            Consider only properties in the list, if list is <code>null</code> all
	 *            properties are taken into consideration.
	 */
	public List<DecorationWithPosition> decorate(final IDecorableFigure figure, Collection<String> considerProperties);

	/**
	 * Returns hash for the specified set of decorations.
	 * 
	 * @param figure
	 *            Figure.
	 */
	public String getDecorationHash(IDecorableFigure figure);
}
