/*
 * Holds keys for an element's width, height, x and y position and x and y shift, two events
 * covering size and position changes, and a provider that registers localized names for width,
 * height and the two position keys.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualSizeAndPositionPropertiesConstants {

	// Properties
	static class Properties {
		public static final String WIDTH = "WIDTH";
		public static final String HEIGHT = "HEIGHT";
		public static final String X_POSITION = "X_POSITION";
		public static final String Y_POSITION = "Y_POSITION";
		public static final String X_SHIFT = "X_SHIFT";
		public static final String Y_SHIFT = "Y_SHIFT";

	}

	// events changing property values
	static class Events {
		/**
		 * One position event stands for both coordinates and one size event for width and height
		 * together.
		 */
		public static final String POSITION_EVENT = "PositionEvent";
		public static final String SIZE_EVENT = "SizeEvent";
	}

	public static class LocalizationProvider extends
			AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			addDisplayName(Properties.WIDTH,
					Messages.IVisualSizeAndPositionPropertiesConstants_0);
			addDisplayName(Properties.HEIGHT,
					Messages.IVisualSizeAndPositionPropertiesConstants_1);
			addDisplayName(Properties.X_POSITION,
					Messages.IVisualSizeAndPositionPropertiesConstants_2);
			addDisplayName(Properties.Y_POSITION,
					Messages.IVisualSizeAndPositionPropertiesConstants_3);
		}

	}

}
