/*
 * Holds the externalized user-interface strings for this package's dialogs, widgets and views as
 * public static fields. Eclipse NLS fills them once, when the class is first loaded, from the
 * properties bundle named by BUNDLE_NAME. It matches each field to the key with exactly the same
 * name. Callers read a field directly, as AbstractCheckboxTableComposite does for the label of its
 * all check box.
 */
package pl.edu.agh.cast.ui.common.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The base name is dotted like a class name, so it resolves to messages.properties, and any
	 * locale variants of it, in this same package. The trailing marker tells Eclipse string
	 * externalization tools to leave this literal alone.
	 */
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.ui.common.util.messages"; //$NON-NLS-1$
	/**
	 * Each field's name must equal a key in the bundle. If a field is renamed without renaming its
	 * key, or the key without the field, the field no longer receives its text from the bundle.
	 */
	public static String AbstractCheckboxTableComposite_SelectDeselectAll;
	/**
	 * The order of fields here has no effect, because NLS matches by name and not by position, so
	 * a new key can be added in any group.
	 */
	public static String DateAndTimeConfigDialog_DateAndTimeCombo;
	public static String DateAndTimeConfigDialog_DateAndTimeCustom;
	public static String DateAndTimeConfigDialog_DateAndTimeGroupName;
	public static String DateAndTimeConfigurationDialog_DateFormat;
	public static String DateAndTimeConfigurationDialog_CustomDateFormat;
	public static String DateAndTimeConfigurationDialog_TimeFormat;
	public static String DateAndTimeConfigurationDialog_CustomTimeFormat;
	public static String DateAndTimeConfigurationDialog_ConfigureFormat;
	public static String DateAndTimeConfigurationDialog_Letter;
	public static String DateAndTimeConfigurationDialog_DateAndTimeComponent;
	public static String DateAndTimeConfigurationDialog_Example;
	public static String DateConfigurationDialog_DateFormatGroupTitle;
	public static String DateConfigurationDialog_DayOfWeekExample;
	public static String DateConfigurationDialog_ForYear;
	public static String DateConfigurationDialog_ForMonth;
	public static String DateConfigurationDialog_ForWeekInYear;
	public static String DateConfigurationDialog_ForWeekInMonth;
	public static String DateConfigurationDialog_ForDayInYear;
	public static String DateConfigurationDialog_ForDayInMonth;
	public static String DateConfigurationDialog_ForDayOfWeek;
	public static String DateConfigurationDialog_DateComponent;
	/**
	 * Suffixes such as _0 are part of the key itself, and the field must keep them to match the
	 * bundle.
	 */
	public static String AbstractConfigurableParameter_0;
	public static String CustomDateFormatterDialogFactory_dialogTitle;
	public static String CustomDoubleValidatorDialogFactory_ConfigureDoubleFormat;
	public static String CustomDoubleValidatorDialogFactory_DigitsAfterPoint;
	public static String FileExportedDialog_OpenFileButton;
	public static String FileExportedDialog_OpenFolderButton;
	public static String DateConfigurationDialog_ConfigureDateFormat;
	public static String DateConfigurationDialog_MonthExample;
	public static String DateConfigurationDialog_PreviewNotAvailable;
	public static String FileSelectDialog_0;
	public static String FileSelectDialog_1;
	public static String OperatorSummaryDialog_DetailsGroupName;
	public static String OperatorSummaryDialog_DialogTitle;
	/**
	 * The numbered ScaleWithText keys are separate entries, and each one needs its own line in the
	 * bundle.
	 */
	public static String ScaleWithText_0;
	public static String ScaleWithText_1;
	public static String ScaleWithText_2;
	public static String ScaleWithText_3;
	public static String ScaleWithText_4;
	public static String ScaleWithText_5;
	public static String ScaleWithText_6;
	public static String SearchableMultiselectTable_SelectAll;
	public static String SetNameDialogFactory_RenameDS_Title;
	public static String SetNameDialogFactory_SaveDiagram_Prompt;
	public static String SetNameDialogFactory_SaveDiagram_Title;
	public static String SetNameDialogFactory_SaveDS_Prompt;
	public static String SetNameDialogFactory_SaveDS_Title;
	public static String SetNameDialogFactory_SaveDS_ValueLabel;
	public static String TimeConfigurationDialog_TimeComponent;
	public static String TimeConfigurationDialog_ConfigureTimeFormat;
	public static String TimeConfigurationDialog_TimeFormatGroupTitle;
	public static String TimeConfigurationDialog_ForAmPmMarker;
	public static String TimeConfigurationDialog_ForHour24;
	public static String TimeConfigurationDialog_ForHour12;
	public static String TimeConfigurationDialog_ForMinute;
	public static String TimeConfigurationDialog_ForSecond;
	public static String TimeConfigurationDialog_ForMillisecond;
	public static String DefinePropertyPatternComposite_Choose;
	public static String DefinePropertyPatternComposite_Preview;
	public static String TreePicker_SelectAll;
	public static String TreePicker_QuickSearch;
	/**
	 * These five line style fields are separate keys; NLS does not treat them as an array, so
	 * every index needs its own entry.
	 */
	public static String LineStyleSelectorWidget_LineStyle_0;
	public static String LineStyleSelectorWidget_LineStyle_1;
	public static String LineStyleSelectorWidget_LineStyle_2;
	public static String LineStyleSelectorWidget_LineStyle_3;
	public static String LineStyleSelectorWidget_LineStyle_4;
	public static String NameDuplicatedDialog_CancelButton;
	public static String NameDuplicatedDialog_NameExistsError;
	public static String NameDuplicatedDialog_NewNameLabel;
	public static String NameDuplicatedDialog_OverwriteButton;
	public static String NameDuplicatedDialog_RenameButton;
	public static String NameDuplicatedDialog_Title;
	/**
	 * Field names keep exactly the spelling of their bundle keys, since that spelling is what NLS
	 * matches on.
	 */
	public static String PersistenceErrorDilog_CannotSaveMessage;
	public static String PersistenceErrorDilog_ErrorOccured;
	public static String PropertyCategory_Additional;
	public static String PropertyTable_PropertyColumnName;
	public static String PropertyTable_ValueColumnName;
	public static String PropertyTable_GeneralCategory;
	public static String PropertyTableCategory_ElementConfig;
	public static String UrlConfigurableParameter_ConnectionStatus;
	public static String UrlConfigurableParameter_Failed;
	public static String UrlConfigurableParameter_TestConnection;
	public static String UrlConfigurableParameter_Working;
	/**
	 * The proxy and URL parameter strings are read the same way as the others. Any placeholder
	 * inside a value is filled in by the caller, because this class does no substitution.
	 */
	public static String ProxyPreferencesPage_ConnectionFailed;
	public static String ProxyPreferencesPage_ConnectionStatus;
	public static String ProxyPreferencesPage_ConnectionWorking;
	public static String ProxyPreferencesPage_EnableProxy;
	public static String ProxyPreferencesPage_Password;
	public static String ProxyPreferencesPage_ProxyAddress;
	public static String ProxyPreferencesPage_ProxyPort;
	public static String ProxyPreferencesPage_TestConnection;
	public static String ProxyPreferencesPage_Username;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The constructor is private because every member is static and is filled by the static
	 * initializer, which runs once when the class is loaded, before any field is read.
	 */
	private Messages() {
	}
}
