/*
 * Holds keys for three decoration marks (cross, warning and question), the event name fired for a
 * change to each, and a provider that gives each mark's key a localized display name. The key
 * values differ from the field names (DECORATION_CROSS_MARK holds "CROSS_MARK_ATTRIBUTE"), so any
 * code comparing keys must use the string values, not the field names.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualDecorationPropertiesConstants {
	static class Properties {
		public static final String DECORATION_CROSS_MARK = "CROSS_MARK_ATTRIBUTE";

		public static final String DECORATION_WARNING_MARK = "WARNING_MARK_ATTRIBUTE";

		public static final String DECORATION_QUESTION_MARK = "CROSQUESTION_MARK_ATTRIBUTE";
	}

	static class Events {
		/**
		 * Event names share the "VisualSchemaNode." prefix, unlike the property keys.
		 */
		public static final String DECORATION_QUESTION_MARK_EVENT = "VisualSchemaNode.QuestionMarkEvent";

		// events changing property values
		public static final String DECORATION_WARNING_MARK_EVENT = "VisualSchemaNode.WarningMarkEvent";

		public static final String DECORATION_CROSS_MARK_EVENT = "VisualSchemaNode.CrossMarkEvent";
	}

	/**
	 * Localization provider
	 */
	public static class LocalizationProvider extends
			AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			addDisplayName(Properties.DECORATION_CROSS_MARK,
					Messages.IVisualDecorationPropertiesConstants_0);
			addDisplayName(Properties.DECORATION_WARNING_MARK,
					Messages.IVisualDecorationPropertiesConstants_1);
			addDisplayName(Properties.DECORATION_QUESTION_MARK,
					Messages.IVisualDecorationPropertiesConstants_2);
		}

	}
}
