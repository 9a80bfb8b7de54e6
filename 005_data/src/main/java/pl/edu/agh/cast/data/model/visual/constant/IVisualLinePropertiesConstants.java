/*
 * Describes a connection line through six keys (bend points, width, style, color, and the
 * decorations at its source and target ends), each paired with its own change-event name, and a
 * provider that registers a localized display name for every one of the six keys. Properties and
 * Events run in parallel, so a new line attribute needs a key, an event name and an addDisplayName
 * call to be named, signalled and labelled alike. The NON-NLS markers keep these identifier
 * literals out of Eclipse's string externalization.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualLinePropertiesConstants {

	/**
	 * Properties
	 */
	public static class Properties {

		/**
		 * Line bendpoints.
		 */
		public static final String LINE_BEND_POINTS = "LINE_BEND_POINTS"; //$NON-NLS-1$

		/**
		 * Line width
		 * 
		 */
		public static final String LINE_WIDTH = "LINE_WIDTH"; //$NON-NLS-1$

		/**
		 * Line style
		 * 
		 */
		public static final String LINE_STYLE = "LINE_STYLE"; //$NON-NLS-1$

		/**
		 * Line Color
		 * 
		 */
		public static final String LINE_COLOR = "LINE_COLOR"; //$NON-NLS-1$

		/**
		 * Line source decorations
		 * 
		 */
		public static final String LINE_SOURCE_DECORATION = "LINE_SOURCE_DECORATION"; //$NON-NLS-1$

		/**
		 * Line target decorations
		 * 
		 */
		public static final String LINE_TARGET_DECORATION = "LINE_TARGET_DECORATION"; //$NON-NLS-1$

	}

	/**
	 * Events
	 */
	public static class Events {

		/**
		 * Names the event for a change to the value under LINE_BEND_POINTS.
		 */
		public static final String LINE_BENDPOINTS_EVENT = "LineBendpointsEvent"; //$NON-NLS-1$

		/**
		 * Line color
		 * 
		 */
		public static final String LINE_COLOR_EVENT = "LineColorEvent"; //$NON-NLS-1$

		/**
		 * Line width
		 * 
		 */
		public static final String LINE_WIDTH_EVENT = "LineWidthEvent"; //$NON-NLS-1$

		/**
		 * Liine style
		 * 
		 */
		public static final String LINE_STYLE_EVENT = "LineStyleEvent"; //$NON-NLS-1$

		/**
		 * Line source decoration
		 * 
		 */
		public static final String LINE_SOURCE_DECORATION_EVENT = "LineSourceDecorationEvent"; //$NON-NLS-1$

		/**
		 * Line target decoration
		 * 
		 */
		public static final String LINE_TARGET_DECORATION_EVENT = "LineTargetDecorationEvent"; //$NON-NLS-1$

	}

	/**
	 * Localization
	 */
	public static class LocalizationProvider extends
			AbstractPropertyLocalizationProvider {

		/**
		 * Initialize localization
		 */
		@Override
		protected void init() {
			// The six calls follow the order of the keys in Properties, each pairing a key with
			// the message numbered after its position in Messages.
			addDisplayName(Properties.LINE_BEND_POINTS,
					Messages.IVisualLinePropertiesConstants_0);
			addDisplayName(Properties.LINE_WIDTH,
					Messages.IVisualLinePropertiesConstants_1);
			addDisplayName(Properties.LINE_STYLE,
					Messages.IVisualLinePropertiesConstants_2);
			addDisplayName(Properties.LINE_COLOR,
					Messages.IVisualLinePropertiesConstants_3);
			addDisplayName(Properties.LINE_SOURCE_DECORATION,
					Messages.IVisualLinePropertiesConstants_4);
			addDisplayName(Properties.LINE_TARGET_DECORATION,
					Messages.IVisualLinePropertiesConstants_5);
		}

	}

}
