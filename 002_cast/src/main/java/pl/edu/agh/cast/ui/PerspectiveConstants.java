/*
 * Identifier strings for the views and stacked folders placed in perspectives: two application
 * views, the platform Properties view, and four folders named by their screen position, left top,
 * left bottom, bottom and right bottom.
 */
package pl.edu.agh.cast.ui;

public final class PerspectiveConstants {
	/*
	 * Navigator view
	 */
	public static final String NAVIGATOR_VIEW_ID = "pl.edu.agh.cast.ui.navigator.view";

	/*
	 * Miniature view
	 */
	public static final String MINIATURE_VIEW_ID = "pl.edu.agh.cast.ui.miniature.view";

	/*
	 * Properties view
	 */
	public static final String PROPERTIES_VIEW_ID = "org.eclipse.ui.views.PropertiesView";

	/*
	 * Stack folders
	 */
	public static final String LEFT_TOP_FOLDER_ID = "pl.edu.agh.cast.ui.folder.lefttop";
	public static final String LEFT_BOTTOM_FOLDER_ID = "pl.edu.agh.cast.ui.folder.leftbottom";
	public static final String BOTTOM_FOLDER_ID = "pl.edu.agh.cast.ui.folder.bottom";
	public static final String RIGHT_BOTTOM_FOLDER_ID = "pl.edu.agh.cast.ui.folder.rightbottom";
}
