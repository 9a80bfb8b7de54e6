/*
 * Groups the string keys for a border's color, style, width and on/off flag, the event names sent
 * when each changes, and a provider that gives every one of those four keys a localized display
 * name. Property keys and event names are separate strings, so a property key never doubles as its
 * event name here. A new border property needs its key and, to be shown with a label, a matching
 * addDisplayName line.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualBorderPropertiesConstants {
	static class Properties {

		/**
		 * Border color
		 * 
		 */
		public static final String BORDER_COLOR = "BORDER_COLOR"; //$NON-NLS-1$

		/**
		 * Border style
		 * 
		 */
		public static final String BORDER_STYLE = "BORDER_STYLE"; //$NON-NLS-1$

		/**
		 * Border width
		 * 
		 */
		public static final String BORDER_WIDTH = "BORDER_WIDTH"; //$NON-NLS-1$

		/**
		 * Border enabled
		 * 
		 */
		public static final String BORDER_ENABLED = "BORDER_ENABLED"; //$NON-NLS-1$
	}

	// events changing property values
	static class Events {
		/**
		 * Border enabled
		 * 
		 */
		public static final String BORDER_ENABLE_EVENT = "BorderEnabledEvent"; //$NON-NLS-1$

		/**
		 * Border style
		 * 
		 */
		public static final String BORDER_STYLE_EVENT = "BorderStyleEvent"; //$NON-NLS-1$

		/**
		 * Border width
		 * 
		 */
		public static final String BORDER_WIDTH_EVENT = "BorderWidthEvent"; //$NON-NLS-1$

		/**
		 * Border color
		 * 
		 */
		public static final String BORDER_COLOR_EVENT = "BorderColorEvent"; //$NON-NLS-1$
	}

	/**
	 * Localization provider
	 */
	public static class LocalizationProvider extends
			AbstractPropertyLocalizationProvider {
		@Override
		protected void init() {
			// Each key is read from Properties rather than typed again, so a change to a key's
			// value carries over to its display name.
			addDisplayName(Properties.BORDER_COLOR,
					Messages.IVisualBorderPropertiesConstants_0);
			addDisplayName(Properties.BORDER_STYLE,
					Messages.IVisualBorderPropertiesConstants_1);
			addDisplayName(Properties.BORDER_WIDTH,
					Messages.IVisualBorderPropertiesConstants_2);
			addDisplayName(Properties.BORDER_ENABLED,
					Messages.IVisualBorderPropertiesConstants_3);
		}

	}
}
