package pl.edu.agh.cast.graph.model.visual.algorithm.coloring;

/**
 * Enum of possible method of mapping numeric values into positions on color
 * scale
 */
public enum ColorAssignmentType {
	/**
	 * The COLOR_ASSIGNMENT_METHOD parameter holds one of these to choose how values spread over
	 * the scale.
	 */
	LINEAR, LOGARITHMIC
}
