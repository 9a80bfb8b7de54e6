/*
 * Defines keys for z-order, visibility and group id shared by visual elements, the event names for
 * changes to each, and a provider that labels all three keys with localized names.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualCommonPropertiesConstants {

	// Properties
	static class Properties {
		public static final String Z_ORDER = "Z_ORDER";
		public static final String VISIBLE = "VISIBLE";
		public static final String GROUP_ID = "GROUP_ID";
	}

	// events changing property values
	static class Events {
		/**
		 * The event names carry a "VisualSchemaBasicNode." prefix while the property keys do not,
		 * so listeners must match on these full strings.
		 */
		public static final String VISIBILITY_EVENT = "VisualSchemaBasicNode.Visible";
		public static final String ZORDER_EVENT = "VisualSchemaBasicNode.ZOrder";
		public static final String GROUP_ID_EVENT = "VisualSchemaBasicNode.GroupId";
	}

	public static class LocalizationProvider extends
			AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			addDisplayName(Properties.Z_ORDER,
					Messages.IVisualCommonPropertiesConstants_0);
			addDisplayName(Properties.VISIBLE,
					Messages.IVisualCommonPropertiesConstants_1);
			addDisplayName(Properties.GROUP_ID,
					Messages.IVisualCommonPropertiesConstants_2);
		}

	}

}
