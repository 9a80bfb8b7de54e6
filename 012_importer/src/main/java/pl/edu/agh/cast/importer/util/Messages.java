/*
 * Holds the module's localized strings as public static fields. Eclipse NLS fills them by
 * reflection when the class is first loaded, matching each field name to a key in the properties
 * bundle named by BUNDLE_NAME. Code elsewhere reads the fields directly, for example as progress
 * task names and as direction labels.
 */
package pl.edu.agh.cast.importer.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle. NLS resolves it to messages.properties in this package, plus
	 * locale-suffixed variants for the current locale.
	 */
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.importer.util.messages"; //$NON-NLS-1$
	/**
	 * Field names are the bundle keys, so renaming a field without renaming its key leaves the
	 * field unfilled. The fields must stay public, static and non-final for NLS to assign them.
	 */
	public static String AbstractParseAutoConfiguratorListBased_ConfiguringFormat;
	public static String ColumnNameIndexMapping_Column;
	/**
	 * Task name that ColumnTypeRecognitionUtil passes to beginTask when it starts checking column
	 * values.
	 */
	public static String ColumnTypeRecognitionUtil_CheckingValues;
	public static String ConversionProcessorChain_CannotConvertValue;
	public static String CoordinateParseAutoConfigurator_FindingFormat;
	public static String DateParseAutoConfigurator_FindingDateFormat;
	public static String DirectionParseAutoConfigurator_InboundsOnly;
	public static String DirectionParseAutoConfigurator_OutboundsOnly;
	public static String DirectionPropertyValidator_CannotParseDirection;
	public static String ImportError_DuplicatedData;
	public static String ImportError_IgnoreRow;
	public static String ImportError_IgnoreValue;
	public static String ImportError_LogicError;
	public static String ImportError_WrongValue;
	public static String ImportErrorManager_RemovedDuplicatedRow;
	public static String ImportErrorManager_RemovedErrantRow;
	public static String ImportErrorManager_RemovedErrantValue;
	public static String ImportErrorManager_RowWasRemovedByUser;
	public static String ImportErrorManager_UserModifiedValueXToX;
	public static String ImportErrorManager_UserRemovedValue;
	public static String ImportIterator_ReadingData;
	public static String ImportIterator_ValidatingData;
	public static String ImportProcess_Aborted;
	public static String ImportProcess_AbortedState;
	public static String ImportProcess_AnalyzedRows;
	public static String ImportProcess_CreatedState;
	public static String ImportProcess_FinishedState;
	public static String ImportProcess_IgnoredHeader;
	public static String ImportProcess_IgnoredRow;
	public static String ImportProcess_ImportedXRows;
	public static String ImportProcess_ImportFailed;
	public static String ImportProcess_ImportFinished;
	public static String ImportProcess_ImportingState;
	public static String ImportProcess_Initialized;
	public static String ImportProcess_InitializedState;
	public static String ImportProcess_NotImportedRow;
	public static String ImportProcess_Paused;
	public static String ImportProcess_PausedState;
	public static String TemplateRegistry_TemplatesDirLabel;
	public static String XlsTokenizer_Error;
	public static String ImportTemplateAction_Extension;
	public static String ImportTemplateAction_ExtensionName;
	public static String ImportTemplateAction_FileDialog;
	public static String ImportProcess_Error;
	public static String ImportProcess_ErrorsFixed;
	public static String ImportProcess_ErrorState;
	public static String ImportTemplateAction_ProgressMonitor;
	public static String ImportProcess_StartedResumed;
	public static String ImportProcess_Validated;
	public static String PatternUtil_RetrievingColumnValues;
	/**
	 * DirectionLocalizer maps the INBOUND and OUTBOUND names to these two labels. If the labels
	 * were equal, its one-to-one map would keep only one pair, and the reverse lookup of the other
	 * would be lost.
	 */
	public static String Direction_Inbound;
	public static String Direction_Outbound;
	public static String MultiplicityProperty_DivideByValues;
	public static String MultiplicityProperty_Multiple;
	public static String MultiplicityProperty_Single;
	public static String DistanceParseAutoConfigurator_FindingUnit;
	public static String LogEntry_Date;
	public static String LogEntry_Message;
	public static String LogEntry_Row;
	public static String LogEntry_Severity;
	public static String MultiplicityType_DivideByDesc;
	public static String MultiplicityType_MultipleDesc;
	public static String MultiplicityType_SingleDesc;
	public static String RevertDirectionConfig_Contains;
	public static String RevertDirectionConfig_EndsWith;
	public static String RevertDirectionConfig_StartsWith;
	public static String RowValidator_CannotCreateRow;
	public static String RowValidator_DuplicatedRow;
	public static String RowValidator_WrongValueFormat;
	public static String RowValidator_WrongValueFromConstant;
	public static String ImportedElement_Label;
	public static String ImportedElement_Name;
	public static String TypedElement_Label;
	public static String TypedElement_Text;
	public static String TypedElement_Integer;
	public static String TypedElement_Number;
	public static String TypedElement_Date;
	public static String TypedElement_Boolean;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor: the class is used only through its static fields.
	 */
	private Messages() {
	}


}
