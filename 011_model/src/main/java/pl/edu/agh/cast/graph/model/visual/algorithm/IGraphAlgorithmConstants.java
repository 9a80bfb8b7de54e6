/*
 * Names the entries of the parameters map that visual algorithms receive through
 * IGraphPropertyValueProvider.initialize, and gives starting values for them. Parameters holds the
 * map keys, each string equal to its own field name. Defaults holds values under the same field
 * names, so a setting's key and its default pair up by name. Readers cast the stored value
 * themselves, so whatever is put under a key must have the type they expect.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm;

/**
 * Interface containing String constants used by graph color algorithms.
 * 
 */
public interface IGraphAlgorithmConstants {

	/**
	 * Parameters used in algorithm's methods.
	 * 
	 */
	public class Parameters {

		public static final String LOWEST_VALUE_COLOR = "LOWEST_VALUE_COLOR";
		public static final String HIGHEST_VALUE_COLOR = "HIGHEST_VALUE_COLOR";
		public static final String MIDDLE_VALUE_COLOR = "MIDDLE_VALUE_COLOR";
		/**
		 * IconValueMappingUtil.mapByConnectionsCount casts these values to Boolean and unboxes
		 * them, so each must hold a Boolean when that method reads it. Undirected connections are
		 * counted under COUNT_INDIRECTED_CONNECTIONS. Directed ones are counted under the other
		 * two, by whether the node is the target or the source.
		 */
		public static final String COUNT_INCOMING_CONNECTIONS = "COUNT_INCOMING_CONNECTIONS";
		public static final String COUNT_OUTGOING_CONNECTIONS = "COUNT_OUTGOING_CONNECTIONS";
		public static final String COUNT_INDIRECTED_CONNECTIONS = "COUNT_INDIRECTED_CONNECTIONS";
		/**
		 * Both mapping utilities cast this entry to MetaProperty and compare it with each
		 * element's meta properties.
		 */
		public static final String CHOSEN_PROPERTY = "CHOSEN_PROPERTY";
		public static final String LOWEST_VALUE_WIDTH = "LOWEST_VALUE_WIDTH";
		public static final String LOWEST_VALUE_HEIGHT = "LOWEST_VALUE_HEIGHT";
		public static final String HIGHEST_VALUE_WIDTH = "HIGHEST_VALUE_WIDTH";
		public static final String HIGHEST_VALUE_HEIGHT = "HIGHEST_VALUE_HEIGHT";
		public static final String LOWEST_VALUE_EDGE_WIDTH = "LOWEST_VALUE_EDGE_WIDTH";
		public static final String HIGHEST_VALUE_EDGE_WIDTH = "HIGHEST_VALUE_EDGE_WIDTH";
		public static final String COLOR_SCALE_RESOLUTION = "COLOR_SCALE_RESOLUTION";
		public static final String COLOR_ASSIGNMENT_METHOD = "COLOR_ASSIGNMENT_METHOD";
		public static final String THREE_COLOR_GRADIENT = "THREE_COLOR_GRADIENT";

		public static final String BORDER_COLORING_SELECTED_ALGORITHM_INDEX = "BORDER_COLORING_SELECTED_ALGORITHM_INDEX";
		public static final String CONNECTIONS_COLORING_SELECTED_ALGORITHM_INDEX = "CONNECTIONS_COLORING_SELECTED_ALGORITHM_INDEX";
		public static final String CONNECTIONS_SIZING_SELECTED_ALGORITHM_INDEX = "CONNECTIONS_SIZING_SELECTED_ALGORITHM_INDEX";
		public static final String ICONS_COLORING_SELECTED_ALGORITHM_INDEX = "ICONS_COLORING_SELECTED_ALGORITHM_INDEX";
		public static final String ICONS_SIZING_SELECTED_ALGORITHM_INDEX = "ICONS_SIZING_SELECTED_ALGORITHM_INDEX";
	}

	/**
	 * Default values for parameters.
	 * 
	 */
	public class Defaults {

		public static final String LOWEST_VALUE_COLOR = "00FF00";
		public static final String HIGHEST_VALUE_COLOR = "FF0000";
		public static final String MIDDLE_VALUE_COLOR = "FFFF00";
		public static final boolean COUNT_INCOMING_CONNECTIONS = true;
		public static final boolean COUNT_OUTGOING_CONNECTIONS = true;
		public static final boolean COUNT_INDIRECTED_CONNECTIONS = true;
		public static final String CHOSEN_PROPERTY = Parameters.CHOSEN_PROPERTY;
		/**
		 * Node sizes run from 24 to 120 in both width and height, from lowest to highest value,
		 * and edge widths run from 0 to 4.
		 */
		public static final int LOWEST_VALUE_WIDTH = 24;
		public static final int LOWEST_VALUE_HEIGHT = 24;
		public static final int HIGHEST_VALUE_WIDTH = 120;
		public static final int HIGHEST_VALUE_HEIGHT = 120;
		public static final int LOWEST_VALUE_EDGE_WIDTH = 0;
		public static final int HIGHEST_VALUE_EDGE_WIDTH = 4;
		public static final int COLOR_SCALE_RESOLUTION = 10;
		/**
		 * GraphPropertyValueChangeUtil treats every assignment type other than LOGARITHMIC as
		 * linear.
		 */
		public static final String COLOR_ASSIGNMENT_METHOD = "LINEAR";
		public static final boolean THREE_COLOR_GRADIENT = true;

		public static final int BORDER_COLORING_SELECTED_ALGORITHM_INDEX = 0;
		public static final int CONNECTIONS_COLORING_SELECTED_ALGORITHM_INDEX = 0;
		public static final int ICONS_COLORING_SELECTED_ALGORITHM_INDEX = 0;
		public static final int ICONS_SIZING_SELECTED_ALGORITHM_INDEX = 0;
	}

}
