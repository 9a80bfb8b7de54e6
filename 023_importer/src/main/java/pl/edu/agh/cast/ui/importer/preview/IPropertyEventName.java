/*
 * Names of the events the import preview exchanges, kept as shared string constants so senders and
 * listeners match by exact text.
 */
package pl.edu.agh.cast.ui.importer.preview;

public  interface IPropertyEventName {

    public static final String SELECT_SHEET_EVENT = "SELECT_SHEET";

    public static final String CONFIGURED_EVENT = "CONFIGURED";

    public static final String REFRESH_VIEW_EVENT = "RefreshView";

    public static final String REFRESH_VIEW_EVENT_ON_COMMENT = "RefreshViewOnComment";

    public static final String REFRESH_VIEW_NO_PROJECTION_CHANGE_EVENT = "RefreshNoProjectionChange";

}
