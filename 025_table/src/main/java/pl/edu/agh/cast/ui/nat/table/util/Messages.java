/*
 * Holds the localized strings for the table's actions, menus, background jobs and tooltips. When
 * the class loads, the static initializer has Eclipse NLS fill each public static String field
 * from the bundle named by BUNDLE_NAME. NLS matches each field to a bundle key by its exact name,
 * so renaming a field without renaming its key breaks that lookup. The private constructor means
 * the class is used only through its static fields.
 */
package pl.edu.agh.cast.ui.nat.table.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * NLS resolves this base name through the class loader, so the messages properties file and
     * its locale variants must sit in this package.
     */
    private static final String BUNDLE_NAME = "pl.edu.agh.cast.ui.nat.table.util.messages"; //$NON-NLS-1$

    public static String AutoResizeColumnsAction_Name;
    public static String AutoResizeRowsAction_Name;
    public static String ChangeCustomPropertyValidatorAction_Name;
    public static String ClearAllFiltersAction_Name;
    public static String ColumnFilterMenu_AddAlternative;
    public static String ColumnFilterMenu_AddFilter;
    public static String ColumnFilterMenu_AddRowWithAlternative;
    public static String ColumnFilterMenu_ClearFilters;
    public static String ColumnFilterMenu_FastFilter;
    public static String ColumnFilterMenu_NoFilters;
    public static String ColumnFilterMenu_Remove;
    public static String ColumnFilterMenu_RemoveRowWithAlternative;
    public static String ColumnFilterUpdater_UpdatingFilterJob;
    public static String CopyToClipboardAction_Name;
    public static String DataTableViewComposite_HideAllWarningDesc;
    public static String DataTableViewComposite_HideAllWarningTitle;
    public static String DataTableViewComposite_summaryHeaderLabel;
    public static String FilterBySelectionAction_FilterBy;
    public static String FilterBySelectionAction_Name;
    public static String HideEmptyColumnsAction_Name;
    public static String HideShowColumnsContributionItem_Summary;
    public static String PropertyContainerTableControl_ChangeFormat;
    public static String PropertyContainerTableControl_ChangeSummary;
    public static String ShowAllColumnsAction_Name;
    public static String SummaryComputerListContributionItem_None;
    public static String TableControl_computingColumnWidths;
    public static String TableControl_rowHeightsComputingTask;
    public static String TableControl_rowsResizingTask;
    public static String TableSummaryTooltip_noSummary;

    /**
     * These fields are filled by the same name matching as the group above; sitting in a separate
     * block does not change how they are looked up.
     */
    public static String ClearSelectionAction_Name;
    public static String RevertSelectionAction_Name;
    public static String SelectAllAction_Name;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
