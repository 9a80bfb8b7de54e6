/*
 * Holds this plugin's localized texts as public static String fields. Eclipse NLS fills these
 * fields from the messages bundle when the class is first initialized. Each field is bound to the
 * bundle key spelled exactly like its name, so renaming a field means renaming its key too.
 * Callers read the texts directly as static fields.
 */
package pl.edu.agh.cast.data.model.util;

import org.eclipse.osgi.util.NLS;

/**
 * Messages used in <code>pl.edu.agh.cast.data.model</code> plugin.
 */
public class Messages extends NLS {

    /**
     * Base name of the properties bundle. NLS tries locale-specific variants of this base name
     * before falling back to the plain file.
     */
    private static final String BUNDLE_NAME = "pl.edu.agh.cast.data.model.util.messages"; //$NON-NLS-1$

    /**
     * Fields have to stay public, static and non-final, because NLS assigns them by reflection.
     */
    public static String AverageValueSummaryComputer_0;

    public static String BooleanPropertyValidator_False;
    public static String BooleanPropertyValidator_True;

    /**
     * Numeric suffixes carry no meaning in code; each one only has to match its key in the bundle.
     */
    public static String ICommonPropertiesConstants_0;
    public static String ICommonPropertiesConstants_1;
    public static String ICommonPropertiesConstants_2;
    public static String ICommonPropertiesConstants_3;
    public static String ICommonPropertiesConstants_4;

    public static String IDataSet_5;
    public static String IDataSet_6;

    public static String IMapEvent_Address;
    public static String IMapEvent_Events;
    public static String IMapEvent_Remarks;

    public static String IVisualBackgroundPropertiesConstants_0;
    public static String IVisualBackgroundPropertiesConstants_1;

    public static String IVisualBorderPropertiesConstants_0;
    public static String IVisualBorderPropertiesConstants_1;
    public static String IVisualBorderPropertiesConstants_2;
    public static String IVisualBorderPropertiesConstants_3;

    public static String IVisualCommonPropertiesConstants_0;
    public static String IVisualCommonPropertiesConstants_1;
    public static String IVisualCommonPropertiesConstants_2;

    public static String IVisualDecorationPropertiesConstants_0;
    public static String IVisualDecorationPropertiesConstants_1;
    public static String IVisualDecorationPropertiesConstants_2;

    public static String IVisualDiagramPropertiesConstants_0;
    public static String IVisualDiagramPropertiesConstants_1;
    public static String IVisualDiagramPropertiesConstants_2;
    public static String IVisualDiagramPropertiesConstants_3;
    public static String IVisualDiagramPropertiesConstants_4;

    public static String IVisualIconPropertiesConstants_0;
    public static String IVisualIconPropertiesConstants_1;
    public static String IVisualIconPropertiesConstants_2;
    public static String IVisualIconPropertiesConstants_3;
    public static String IVisualIconPropertiesConstants_ForeColor;

    public static String IVisualLabelPropertiesConstants_0;
    public static String IVisualLabelPropertiesConstants_1;
    public static String IVisualLabelPropertiesConstants_2;

    public static String IVisualLinePropertiesConstants_0;
    public static String IVisualLinePropertiesConstants_1;
    public static String IVisualLinePropertiesConstants_2;
    public static String IVisualLinePropertiesConstants_3;

    public static String IVisualSizeAndPositionPropertiesConstants_0;
    public static String IVisualSizeAndPositionPropertiesConstants_1;
    public static String IVisualSizeAndPositionPropertiesConstants_2;
    public static String IVisualSizeAndPositionPropertiesConstants_3;

    public static String IVisualTextAlignmentPropertiesConstants_0;
    public static String IVisualTextAlignmentPropertiesConstants_1;

    public static String IWeightPropertiesConstants_0;
    public static String IWeightPropertiesConstants_1;

    public static String TopFrequentValueSummaryComputer_name;
    public static String UniqueValuesSummaryComputer_name;

    public static String ImporterDirectionType_Inbound;
    public static String ImporterDirectionType_Outbound;

    /**
     * Grouping and order of the fields are only for readability, since NLS matches by name alone.
     */
    public static String Direction_NotDirected;
    public static String Direction_Directed;
    public static String Direction_Bidirectional;

    public static String DoubleSumSummaryComputer_Name;

    public static String DurationBetweenDatesSummaryComputer_name;

    public static String IntegerMedianSummaryComputer_Name;

    public static String RangeOfDatesSummaryComputer_name;

    /**
     * Fields added over time sit at the end; a new text needs both a field here and a matching key
     * in the bundle.
     */
    public static String TopFrequentValueSummaryComputer_more;

    public static String IntegerRangeSummaryComputer_Name;

    public static String CoordinateRangeSummaryComputer_name;

    public static String IntegerSumSummaryComputer_Name;

    public static String RangeOfTimeSummaryComputer_name;

    public static String ShortestRangeOfTimeSummaryComputer_name;

    public static String AngleRangeSummaryComputer_name;

    public static String DistanceUnit_Meters;

    public static String DistanceUnit_Kilometers;

    /**
     * Keys without a numeric suffix work the same way: only the exact spelling matters.
     */
    public static String MultiplePropertiesArrayValidator_ValuesNotEqual;

    public static String IVisualLinePropertiesConstants_4;

    public static String IVisualLinePropertiesConstants_5;

    public static String DirectionPropertyValidator_CannotParseDirection;

    /**
     * Names are used exactly as spelled, so changing the spelling here would break the link to the
     * existing bundle key.
     */
    public static String Creditibility_0;

    public static String Creditibility_1;

    public static String Creditibility_2;

    public static String CredibilityPropertyValidator_0;

    public static String ConnectionPropertiesFigure_Label;

    public static String PropertyCategoryLabelProvider_Domain;

    public static String PropertyCategoryLabelProvider_General;

    public static String PropertyCategoryLabelProvider_Visual;

    static {
        // Runs once during class initialization, so the fields are filled before any caller can
        // read them.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Never instantiated, since every text is reached through a static field.
     */
    private Messages() {
    }

}
