/*
 * Defines keys for a label's font data, background color, background-enabled flag and visibility,
 * the event name for a change to each, and a provider that registers localized display names for
 * the font, background color and background-enabled keys.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualLabelPropertiesConstants {

	// Properties
	static class Properties {
		public static final String LABEL_FONT_DATA = "LABEL_FONT_DATA";
		public static final String LABEL_BACKGROUND_COLOR = "LABEL_BACKGROUND_COLOR";
		public static final String LABEL_BACKGROUND_ENABLED = "LABEL_BACKGROUND_ENABLED";
		public static final String LABEL_VISIBLE = "LABEL_VISIBLE";
	}

	// events changing property values
	static class Events {
		public static final String LABEL_FONT_DATA_EVENT = "LabelFontDataEvent";
		public static final String LABEL_BACKGROUND_COLOR_EVENT = "LabelBackgroundColorEvent";
		public static final String LABEL_BACKGROUND_ENABLED_EVENT = "LabelBackgroundEnabledEvent";
		/**
		 * This event name uses an "IVisualElement." prefix, unlike the other three label events,
		 * so listeners must match this exact string.
		 */
		public static final String LABEL_VISIBLE_EVENT = "IVisualElement.labelVisible";
	}

	public static class LocalizationProvider extends
			AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			addDisplayName(Properties.LABEL_FONT_DATA,
					Messages.IVisualLabelPropertiesConstants_0);
			addDisplayName(Properties.LABEL_BACKGROUND_COLOR,
					Messages.IVisualLabelPropertiesConstants_1);
			addDisplayName(Properties.LABEL_BACKGROUND_ENABLED,
					Messages.IVisualLabelPropertiesConstants_2);
		}
	}

}
