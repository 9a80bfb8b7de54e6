/*
 * Holds the importer's translatable UI strings, using Eclipse NLS. When the class is initialized,
 * the static block calls NLS.initializeMessages, which loads the resource bundle named by
 * BUNDLE_NAME and writes each value into the public static String field whose name is the same as
 * its key. Callers read the fields directly instead of looking up keys. A field whose key is
 * absent from the bundle gets a placeholder text noting the missing message rather than causing an
 * exception, so a typo shows up as odd text in the UI, not as a crash.
 */
package pl.edu.agh.cast.ui.importer.util;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to use its static loading, and declares no methods of its own.
 */
public class Messages extends NLS {
  /**
   * NLS looks up messages.properties in this package plus any locale-specific variant such as
   * messages_pl.properties, and uses the most specific match for the default locale. The NON-NLS
   * marker keeps Eclipse tooling from treating the bundle name itself as text to translate.
   */
  private static final String BUNDLE_NAME = "pl.edu.agh.cast.ui.importer.util.messages"; //$NON-NLS-1$

  /**
   * Every piece of state is static, so an instance would serve no purpose.
   */
  private Messages() {
    // Do not instantiate
  }

  /**
   * Every field must stay public, static and non-final, because NLS assigns it by reflection after
   * class loading and cannot set a final field.
   */
  public static String AckParamsComposite_NothingToConfigure;

  /**
   * A field's name is its key, so renaming a field without renaming its key in the bundle leaves
   * the field holding the missing-message placeholder.
   */
  public static String ApplyDefaultFixAction_FixDefault;

  public static String CsvParamsComposite_Comment;

  public static String CsvParamsComposite_Comma;

  public static String CsvParamsComposite_Double;

  public static String CsvParamsComposite_Other;

  public static String CsvParamsComposite_Quote;

  public static String CsvParamsComposite_Semicolon;

  public static String CsvParamsComposite_Separator;

  public static String CsvParamsComposite_Single;

  public static String CsvParamsComposite_Space;

  public static String CsvParamsComposite_Tab;

  /**
   * Declaration order has no effect, because NLS matches fields to keys by name and not by
   * position.
   */
  public static String FileFormatComposite_AnalyzingFileContent;

  public static String FileFormatComposite_Change;

  public static String FileFormatComposite_Configure;

  public static String FileFormatComposite_FileNotChosen;

  public static String FileFormatComposite_NotRecognized;

  public static String FileFormatComposite_WrongFilePath;

  public static String FileParametersConfigComposite_CannotUseTokenizer;

  public static String FileParametersConfigComposite_Encoding;

  public static String FileParametersConfigComposite_FileFormat;

  public static String FileParametersConfigDialog_Title;

  public static String FixedWidthParamsComposite_ToCreateColumnBreakInfo;

  public static String FixedWidthParamsComposite_ToDeleteColumnBreakInfo;

  public static String ImportErrorDialog_ErrorListHeader;

  public static String ImportErrorDialog_FixedAllErrors;

  public static String ImportErrorDialog_FixErrorsHeader;

  /**
   * The field holds the bundle text unchanged, and any values shown in it have to be filled in by
   * the caller.
   */
  public static String ImportErrorDialog_LeftXErrorsInXXRows;

  public static String ImportErrorDialog_NotFixedQuestion;

  public static String ImportErrorDialog_NotFixedTitle;

  public static String ImportErrorDialog_ShowOnlyErrantRows;

  public static String ImportErrorDialog_Title;

  public static String ImportErrorTable_RowNumber;

  public static String ImportErrorTree_Column;

  public static String ImportErrorTree_DefaultSolution;

  public static String ImportErrorTree_ErrantValue;

  public static String ImportErrorTree_Error;

  public static String ImportErrorTree_Row;

  public static String ImportLogComposite_RowLog;

  public static String ImportProgressDialog_TemplateAlreadyExist;

  public static String ImportProgressDialog_AbortMessage;

  public static String ImportProgressDialog_AbortTitle;

  public static String ImportProgressDialog_DialogTitle;

  public static String ImportProgressDialog_ImportFailed;

  public static String ImportProgressDialog_InitializingImport;

  public static String ImportProgressDialog_Pause;

  public static String ImportProgressDialog_Resume;

  public static String ImportProgressDialog_SaveTemplate;

  public static String ImportPropertiesTable_ElementType;

  public static String XlsParamsComposite_ChooseSheets;

  public static String ImportSelectionComposite_TemplateAddButton;

  public static String ImportSummaryNotification_DataImported;

  public static String ImportSummaryNotification_FileImported;

  public static String ImportSummaryNotification_ImportedFileTo;

  public static String ImportSummaryNotification_SavedTemplate;

  /**
   * The bundle key must have exactly the same spelling as this field, letter for letter.
   */
  public static String ImporterWizard_OutOfMemeoryError;

  public static String ImporterWizard_OutOfMemoryTitle;

  public static String ImportInitComposite_ChooseFile;

  public static String ImportInitComposite_InitializingTemplates;

  public static String ImportInitComposite_ManageTemplates;

  public static String ImportInitComposite_TypeOrChooseFile;

  public static String ImportInitDialog_AnalyzingData;

  /**
   * As with every field here, the key in the bundle has to match this name character for
   * character, including case.
   */
  public static String ImportInitDialog_EmpyFileSheet;

  public static String ImportInitDialog_ImportFile;

  public static String ImportInitDialog_NoData;

  public static String TemplateNotification_Added;

  public static String TemplateNotification_ImportFinished;

  public static String TemplateNotification_NotAdded;

  public static String ImportTypeComposite_WithoutTemplate;

  public static String ImportTypeComposite_WithTemplate;

  public static String MappingComposite_CheckingProp;

  public static String MappingComposite_ValidatingData;

  public static String MappingDialog_Title;

  public static String MappingPageComposite_ImportingTo;

  /**
   * This name is matched literally against the bundle key, so it must be changed in both places at
   * once.
   */
  public static String MultiplicityConfigDialog_ChooseMulitplicity;

  public static String MultiplicityConfigDialog_Title;

  public static String MultiplicityProperty_Multiplicity;

  public static String TemplateCombo_FileTypeToolTip;

  public static String TemplateCombo_ImportDataToolTip;

  public static String TemplateCombo_NoTemplate;

  public static String TemplateDuplicatesDialog_Title;

  /**
   * Values are read once, during class initialization, and a later change to the default locale
   * does not reload them.
   */
  public static String TemplateDuplicatesDialog_NewName;

  public static String TemplateDuplicatesDialog_Message;

  public static String TemplateDuplicatesDialog_Button0;

  public static String TemplateDuplicatesDialog_Button1;

  public static String TemplateDuplicatesDialog_Button2;

  public static String TemplateDuplicatesDialog_Button3;

  public static String TemplateDuplicatesDialog_ApplyToAll;

  public static String TemplateDuplicatesDialog_BadName;

  public static String TemplateToolBar_ImportingTemplates;

  public static String RemoveErrantRowAction_RemoveErrantRow;

  public static String RemoveErrantRowAction_RemoveErrantRows;

  public static String RemoveErrantValuesAction_IgnoreErrantValue;

  public static String RemoveErrantValuesAction_IgnoreErrantValues;

  public static String RemoveRowAction_RemoveRow;

  public static String RemoveRowAction_RemoveRows;

  public static String ReplaceErrantValuesAction_ReplaceValue;

  public static String ReplaceErrantValuesAction_ReplaceValues;

  public static String ReplaceValueDialog_Replace;

  public static String ReplaceValueDialog_ReplaceAll;

  /**
   * Each field is assigned separately, so one missing key affects only that field and leaves the
   * others loaded.
   */
  public static String ReplaceValueDialog_ReplaceValue;

  public static String ReplaceValueDialog_ReplaceValues;

  public static String RestoreRemovedRows_RestoreRemovedRows;

  public static String RestoreRowAction_RestoreRow;

  public static String RestoreRowAction_RestoreRows;

  public static String SplitValueComposite_AfterDesc;

  public static String SplitValueComposite_And;

  public static String SplitValueComposite_BeforeDesc;

  public static String SplitValueComposite_ChooseColumns;

  public static String SplitValueComposite_DivideBy;

  public static String SplitValueComposite_GetValueBetween;

  public static String SplitValueComposite_IndexesInfo;

  public static String SplitValueComposite_SeparatorsInfo;

  public static String StrategyChooseComposite_MatchingTemplates;

  public static String StrategyChooseComposite_TemplateDoesntMatch;

  public static String StrategyChooseComposite_TemplateMatched;

  public static String StrategyChooseComposite_TemplateNotChosen;

  public static String TemplateChangeNameDialog_Title;

  public static String TemplateChangeNameDialog_Message;

  public static String TemplateChangeNameDialog_NewName;

  public static String TemplateChangeNameDialog_Error;

  public static String TemplateManagerComposite_CheckAll;

  public static String TemplateManagerComposite_Import;

  public static String TemplateManagerComposite_InitializingTemplates;

  public static String TemplateManagerComposite_Export;

  public static String TemplateManagerComposite_ChangeName;

  public static String TemplateManagerComposite_Delete;

  public static String TemplateManagerComposite_TemplateName;

  public static String TemplateManagerComposite_TemplateType;

  public static String TemplateManagerComposite_TemplateFileType;

  public static String TemplateManagerComposite_TemplateCreationDate;

  public static String ExportTemplateUtil_FileFilter;

  public static String ExportTemplateUtil_DestinationFile;

  public static String ExportTemplateUtil_DestinationDir;

  public static String TemplateNotification_ExportFinished;

  public static String TemplateNotification_Exported;

  public static String ExportTemplateUtil_ExportFailedTitle;

  public static String ExportTemplateUtil_ExportFailedMessage;

  public static String TemplateNotification_NotExported;

  public static String ExportTemplateUtil_FileExistMessage;

  public static String PatternValueConfigurator_PreviewNotPossible;

  public static String PreviewComposite_LoadingPreview;

  /**
   * The bundle key must be spelled exactly as this field is, or the placeholder text appears.
   */
  public static String PreviewComposite_SpliValue;

  public static String PreviewInfo_NoConfiguration;

  public static String PreviewInfo_SummationText;

  public static String PreviewInfo_ValidationInProgress;

  public static String PropertyValidationReport_AnalyzingData;

  public static String PropertyValidationReport_ErrantValues;

  public static String PropertyValidationReport_More;

  public static String PropertyValidationReport_NotSet;

  public static String PropertyValidationReport_Values;

  /**
   * From here on the fields have no blank lines between them, but they are loaded exactly like the
   * ones above.
   */
  public static String TemplateManagerComposite_ConfirmDialogMessage;
  public static String TemplateManagerComposite_ConfirmDialogTitle;
  public static String SetAsHeaderAction_SetAsHeader;
  public static String ImportProgressDialog_SaveLogs;
  /**
   * Bundle keys with no matching field are not stored anywhere in this class.
   */
  public static String ColumnLabelProvider_IgnoredRow;
  public static String ColumnLabelProvider_IgnoredStaticValue;
  public static String ColumnLabelProvider_ModifiedRow;
  public static String CommonValueConfigurator_SelectColumnFile;
  public static String CoordinateConfigComposite_Decimal;
  public static String CoordinateConfigComposite_DMS;
  public static String CoordinateConfigComposite_DMSDec;
  public static String CoordinatesConfiguratorComposite_Header;
  public static String DateCollectionConfiguratorComposite_Header;
  public static String DateTimeConfiguratorComposite_Header;
  public static String DateTimeInfoToolTip_Example;
  public static String DateTimeInfoToolTip_Description;
  public static String DateTimeInfoToolTip_Letter;
  public static String DateTimeInfoToolTip_TimeMarker;
  public static String DateTimeInfoToolTip_Year;
  public static String DateTimeInfoToolTip_MonthInYear;
  public static String DateTimeInfoToolTip_MonthInYearExample;
  public static String DateTimeInfoToolTip_WeekInYear;
  public static String DateTimeInfoToolTip_WeekInMonth;
  public static String DateTimeInfoToolTip_DayInYear;
  public static String DateTimeInfoToolTip_DayInMonth;
  public static String DateTimeInfoToolTip_DayOfWeek;
  public static String DateTimeInfoToolTip_DayOfWeekExample;
  /**
   * Adding a string means declaring a field like these and adding a key with the same name to the
   * bundle, plus each locale variant that should translate it.
   */
  public static String DateTimeInfoToolTip_DateTimeComponent;
  public static String DateTimeInfoToolTip_HourInDay24;
  public static String DateTimeInfoToolTip_HourInDay12;
  public static String DateTimeInfoToolTip_MinuteInHour;
  public static String DateTimeInfoToolTip_SecondInMinute;
  public static String DateTimeInfoToolTip_Millisecond;
  public static String DirectionConfiguratorComposite_Header;
  public static String DirectionPropertyEditor_SelectColumn;
  public static String DistanceConfiguratorComposite_Header;
  public static String DragableConfiguratorComposite_AddValue;
  public static String DragableConfiguratorComposite_ContextMenuAssignTo;
  public static String DragableConfiguratorComposite_ContextMenuRemove;
  public static String DragableConfiguratorComposite_Refreshing;
  public static String DragableConfiguratorComposite_ValuesToAssign;
  public static String ImportDataEditor_Configure;
  public static String PreviewComposite_OriginalValue;
  public static String PreviewComposite_OutputValue;
  public static String ConfigDialog_ShowErrorsOnly;
  public static String ConfigDialog_ShowUniqueOnly;
  public static String ConfigDialog_AddColumns;
  public static String ConfigDialog_ErrantValuesCount;
  public static String ConfigDialog_WritePattern;
  public static String ConfigDialog_Title;
  public static String ConfiguratorDialog_ValidatingChanges;
  public static String ConfigurationArea_Autoconfigure;
  public static String ConfigurationArea_ClearSettings;
  public static String ConfigurationArea_ShowAdvanced;
  public static String ConfigurationArea_HideAdvanced;
  public static String ConfigurationArea_PreviewHeader;
  public static String UserImportDataEditor_RemoveProperty;
  public static String ValidationReport_NoValues;
  public static String DataSetConfigurationChecker_NoProperty;
  public static String DataSetConfigurationChecker_WrongProperty;
  /**
   * The static initializer that follows comes after every field declaration, and the JVM runs it
   * before any outside read of these fields, so readers never see the unloaded null values.
   */
  public static String DataSetImporterFactory_Element;
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
