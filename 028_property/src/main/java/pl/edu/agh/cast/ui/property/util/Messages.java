/*
 * Holds the localized user-interface strings of the property views as public static fields that
 * Eclipse's NLS fills in once, when the class is first initialized. The static block passes the
 * bundle name and this class to NLS.initializeMessages. That call reads the matching properties
 * file and assigns each key's text to the field with the same name. Code elsewhere then reads the
 * fields directly, for example Messages.BorderWidget_GroupLabel.
 */
package pl.edu.agh.cast.ui.property.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties bundle, written as a dotted path. NLS therefore looks for
	 * messages.properties in this package, trying locale-suffixed variants for the current locale
	 * first.
	 */
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.ui.property.util.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle exactly. Renaming a field without renaming
	 * its key, or the reverse, leaves the field without its text, which NLS fills with a
	 * missing-message notice rather than leaving it null.
	 */
	public static String DiagramDefaultColorsSection_0;

	public static String GeographicalLocationWidget_Dec;

	public static String GeographicalLocationWidget_DecTooltip;

	public static String GeographicalLocationWidget_DMS;

	public static String GeographicalLocationWidget_DMSTooltip;

	public static String GeographicalLocationWidget_Latitude;

	public static String GeographicalLocationWidget_Longitude;

	public static String GeometricShapeFontAndAlignmentSection_0;

	/**
	 * The numbered suffixes only tell apart the keys used by one class. Fields are matched by full
	 * name, so their order in this class does not matter.
	 */
	public static String FilterBySelectionAction_Name;

	public static String AbstractWeightPropertySection_0;

	public static String AbstractWeightPropertySection_1;

	public static String AbstractWeightPropertySection_2;

	public static String BorderSection_0;

	public static String BorderWidget_GroupLabel;

	public static String FigureBorderAndPositionSection_0;

	public static String FigurePositionSection_0;

	public static String FigurePositionSection_1;

	public static String DiagramNameSection_0;

	public static String FigureIconSection_1;

	public static String FigureIconSection_10;

	public static String FigureIconSection_11;

	public static String FigureIconSection_12;

	public static String FigureIconSection_4;

	public static String FigureIconSection_5;

	public static String FigureIconSection_6;

	public static String FigureIconSection_7;

	public static String FigureIconSection_9;

	public static String AbstractValueController_0;

	public static String AbstractValueController_1;

	public static String BooleanValueController_0;

	public static String BooleanValueController_1;

	public static String BooleanValueController_2;

	public static String BorderWidget_ChooseColorLabel;

	public static String BorderWidget_ColorLabel;

	public static String BorderWidget_VisibleLabel;

	public static String CastTabbedPropertySheetWidgetFactory_1;

	public static String CastTabbedPropertySheetWidgetFactory_2;

	public static String CastTabbedPropertySheetWidgetFactory_3;

	public static String ColorPickerWidget_0;

	public static String ConnectionStyleWidget_0;

	public static String ConnectionStyleWidget_1;

	public static String ConnectionStyleWidget_2;

	public static String ConnectionStyleWidget_3;

	public static String ConnectionStyleWidget_4;

	public static String ConnectionStyleWidget_5;

	public static String ConnectionWidthWidget_0;

	public static String CoordinateWidget_Format;

	public static String CoordinateWidget_WrongFormat;

	public static String DateTimeVCWidget_0;

	public static String DimensionWidget_GroupLabel;

	public static String ElementBackgroundSection_0;

	public static String ElementBackgroundSection_1;

	public static String ImageSelectionWidget_0;

	public static String FontSelectorWidget_0;

	public static String FontSelectorWidget_AdvancedLabel;

	public static String FontSelectorWidget_FontLabel;

	public static String FontSelectorWidget_GroupLabel;

	public static String FontSelectorWidget_SizeLabel;

	public static String LabelVisualsSection_0;

	public static String LabelVisualsSection_1;

	public static String LabelVisualsSection_2;

	public static String LabelVisualsSection_3;

	public static String OriginalElementPropertySection_0;

	public static String OriginalElementPropertyView_0;

	public static String OriginalElementPropertyView_AndMore;

	public static String OriginalElementPropertyView_AppendLabel_1;

	public static String OriginalElementPropertyView_Export;

	public static String OriginalElementPropertyView_OriginalDataSets;

	public static String SetDateDialog_0;

	public static String SetDateDialog_1;

	public static String SetDateDialog_2;

	public static String TextValueController_ValueNotSetMessage;

	/**
	 * Fields must stay public, static and non-final, because NLS sets them by reflection and could
	 * not assign a final field.
	 */
	public static String OriginalElementTableContentProvider_SourceDataSet;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated; only its static fields are
	 * meant to be used.
	 */
	private Messages() {
	}

}
