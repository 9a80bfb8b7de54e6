/*
 * Lists diagram-wide keys for connection kind, background, foreground and connection colors and
 * the default background of element labels, with one change-event name per key and a provider that
 * registers a localized display name for each of the five. The same key strings serve as
 * identifiers and as the keys given display names, so both sets must stay matched.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualDiagramPropertiesConstants {

	// Properties
	static class Properties {
		public static final String CONNECTION_KIND = "CONNECTION_KIND";
		/**
		 * Holds the same string value as the background color key in
		 * IVisualBackgroundPropertiesConstants, so the two constants name one key when strings are
		 * compared.
		 */
		public static final String BACKGROUND_COLOR = "BACKGROUND_COLOR";
		public static final String FOREGROUND_COLOR = "FOREGROUND_COLOR";
		public static final String CONNECTION_COLOR = "CONNECTION_COLOR";
		/**
		 * The field name and its value differ: the value is "DEFAULT_LABEL_BACKGROUND", and that
		 * value is what any string comparison sees.
		 */
		public static final String DEFAULT_ELEMENT_LABEL_BACKGROUND_COLOR = "DEFAULT_LABEL_BACKGROUND";

	}

	// events changing property values
	static class Events {
		public static final String CONNECTION_KIND_CHANGED_EVENT = "ConnectionKindChanged";
		public static final String BACKGROUND_EVENT = "BackgroundChanged";
		public static final String FOREGROUND_EVENT = "ForegroundChanged";
		public static final String CONNECTION_COLOR_EVENT = "ConnectionColorChanged";
		public static final String DEFAULT_ELEMENT_BACKGROUND_EVENT = "DefaultElementBackgroundChanged";
	}

	public static class LocalizationProvider extends
			AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			addDisplayName(Properties.CONNECTION_KIND,
					Messages.IVisualDiagramPropertiesConstants_0);
			addDisplayName(Properties.BACKGROUND_COLOR,
					Messages.IVisualDiagramPropertiesConstants_1);
			addDisplayName(Properties.FOREGROUND_COLOR,
					Messages.IVisualDiagramPropertiesConstants_2);
			addDisplayName(Properties.CONNECTION_COLOR,
					Messages.IVisualDiagramPropertiesConstants_3);
			addDisplayName(Properties.DEFAULT_ELEMENT_LABEL_BACKGROUND_COLOR,
					Messages.IVisualDiagramPropertiesConstants_4);
		}

	}

}
