/*
 * Defines the keys for horizontal and vertical text alignment, the name of the event sent when
 * each changes, and a provider that gives both keys a localized display name, so each key has one
 * event and one display-name entry.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualTextAlignmentPropertiesConstants {
	/**
	 * Properties
	 */
	public static class Properties {

		/**
		 * Horizontal alignment
		 * 
		 */
		public static final String HORIZONTAL_ALIGNMENT = "HORIZONTAL_ALIGNMENT";

		/**
		 * Vertical alignment
		 * 
		 */
		public static final String VERTICAL_ALIGNMENT = "VERTICAL_ALIGNMENT"; //$NON-NLS-1$

	}

	/**
	 * Events
	 */
	public static class Events {

		/**
		 * horizontal alignment
		 * 
		 */
		public static final String HORIZONTAL_ALIGNMENT_EVENT = "HorizontalAlignmentEvgent";

		/**
		 * vertical alignment
		 * 
		 */
		public static final String VERTICAL_ALIGNMENT_EVENT = "VerticalAlignmentEvent";

	}

	/**
	 * Localization for Properties
	 */
	public static class LocalizationProvider extends
			AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			// Registers both alignment keys, with Messages entries 0 and 1 following the order of
			// the keys in Properties.
			addDisplayName(Properties.HORIZONTAL_ALIGNMENT,
					Messages.IVisualTextAlignmentPropertiesConstants_0);
			addDisplayName(Properties.VERTICAL_ALIGNMENT,
					Messages.IVisualTextAlignmentPropertiesConstants_1);

		}
	}
}
