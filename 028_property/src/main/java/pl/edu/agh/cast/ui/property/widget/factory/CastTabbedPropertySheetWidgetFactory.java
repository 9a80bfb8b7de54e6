/*
 * Extends the tabbed property sheet widget factory with creators for the application's own
 * property editors, such as dimension, font, colour, line, date-time and location widgets. Most
 * creators build one widget with fixed defaults and pass the factory itself in, so the widget
 * receives the same factory that made it. A few, such as the date-time VC widget, the location
 * widget, the image combo and the unfocusable composite, get no factory. Some creators also set
 * label texts or layout details on the new widget before returning it.
 */
package pl.edu.agh.cast.ui.property.widget.factory;

import java.util.Arrays;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import pl.edu.agh.cast.graph.model.presentation.IGraphElementVisualConstants;
import pl.edu.agh.cast.ui.common.widget.CastColorPalette;
import pl.edu.agh.cast.ui.common.widget.ImageCombo;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.AdvancedSelectorWidget;
import pl.edu.agh.cast.ui.property.widget.AdvancedSliderWidget;
import pl.edu.agh.cast.ui.property.widget.BorderWidget;
import pl.edu.agh.cast.ui.property.widget.ColorPickerWidget;
import pl.edu.agh.cast.ui.property.widget.DateTimeVCWidget;
import pl.edu.agh.cast.ui.property.widget.DateTimeWidget;
import pl.edu.agh.cast.ui.property.widget.DateTimeWidgetWithEmbeddedCalendar;
import pl.edu.agh.cast.ui.property.widget.DimensionWidget;
import pl.edu.agh.cast.ui.property.widget.FontSelectorWidget;
import pl.edu.agh.cast.ui.property.widget.ImageSelectionWidget;
import pl.edu.agh.cast.ui.property.widget.LineStyleWidget;
import pl.edu.agh.cast.ui.property.widget.LineWidthWidget;
import pl.edu.agh.cast.ui.property.widget.UnfocusableComposite;
import pl.edu.agh.cast.ui.property.widget.coordinate.GeographicalLocationWidget;
import pl.edu.agh.cast.ui.util.CastColors;

/**
 * Factory extended with CAST basic widgets.
 * 
 * 
 */
public class CastTabbedPropertySheetWidgetFactory extends
		TabbedPropertySheetWidgetFactory {

	/**
	 * Copies of the graph element icon size limits, handed as bounds to every DimensionWidget
	 * created here.
	 */
	private static final Dimension MAXIMAL_ICON_DIMENSION = new Dimension(
			IGraphElementVisualConstants.MAXIMAL_ICON_DIMENSION.width,
			IGraphElementVisualConstants.MAXIMAL_ICON_DIMENSION.height);
	private static final Dimension MINIMAL_ICON_DIMENSION = new Dimension(
			IGraphElementVisualConstants.MINIMAL_ICON_DIMENSION.width,
			IGraphElementVisualConstants.MINIMAL_ICON_DIMENSION.height);

	/**
	 * Convenience overload that always asks for the grouped layout by passing useGroup as true.
	 */
	public DimensionWidget createDimensionWidget(Composite parent,
			String widthLabel, String heightLabel, String ratioLabel) {
		return createDimensionWidget(parent, widthLabel, heightLabel,
				ratioLabel, true);
	}

	public DimensionWidget createDimensionWidget(Composite parent,
			String widthLabel, String heightLabel, String ratioLabel,
			boolean useGroup) {
		DimensionWidget dimensionWidget = new DimensionWidget(parent, SWT.NONE,
				this, widthLabel, heightLabel, ratioLabel,
				MINIMAL_ICON_DIMENSION, MAXIMAL_ICON_DIMENSION, useGroup);
		return dimensionWidget;
	}

	public FontSelectorWidget createFontSelectorWidget(Composite parent) {
		FontSelectorWidget dimensionWidget = new FontSelectorWidget(parent,
				262144, this);
		return dimensionWidget;
	}

	/**
	 * Passes 0 as the second argument, where the checkbox creators pass 1; the caller's style goes
	 * in the third position unchanged.
	 */
	public AdvancedSelectorWidget createRadioButtonsWidget(Composite parent,
			int style) {
		return new AdvancedSelectorWidget(parent, 0, style, this);
	}

	/**
	 * 
	 * @param parent
	 * @param style
	 *            advanced selector widget style
	 * @return
	 */
	public AdvancedSelectorWidget createConfigurableCheckboxesWidget(
			Composite parent, int style) {
		return new AdvancedSelectorWidget(parent, 1, style, this);
	}

	/**
	 * 
	 * @param parent
	 * @param style
	 *            image selection widget style
	 * @return
	 */
	public ImageSelectionWidget createImageSelectionWidget(Composite parent,
			int style) {
		return new ImageSelectionWidget(parent, style, this);
	}

	public LineWidthWidget createConnectionWidthWidget(Composite parent,
			int style, int max) {
		return new LineWidthWidget(parent, style, max, this);
	}

	public ColorPickerWidget createColorPickerWidget(Composite parent) {
		return new ColorPickerWidget(parent, SWT.NONE, this);
	}

	/**
	 * Fills the palette from the map editor colour list and lays it out four swatches per row.
	 */
	public CastColorPalette createCastColorPalette(Composite parent) {
		CastColorPalette castColorPalette = new CastColorPalette(parent,
				Arrays.asList(CastColors.MAP_EDITOR_COLORS), SWT.NONE);
		castColorPalette.setColumnsNumber(4);
		return castColorPalette;
	}

	public LineStyleWidget createConnectionStyleWidget(Composite parent,
			int style) {
		return new LineStyleWidget(parent, style, this);
	}

	public BorderWidget createBorderWidget(Composite parent) {
		return new BorderWidget(parent, SWT.NONE, this);
	}

	public AdvancedSliderWidget createAdvancedSliderWidget(Composite parent) {
		return new AdvancedSliderWidget(parent, SWT.NONE, this);
	}

	/**
	 * All three flags are true, and setLabelsForDateTimeWidget then fills in the time, date,
	 * calendar-button and dialog-title texts.
	 */
	public DateTimeWidget createAdvancedDateTimeWidget(Composite parent) {
		DateTimeWidget dateTimeWidget = new DateTimeWidget(parent, SWT.NONE,
				this, true, true, true);
		setLabelsForDateTimeWidget(dateTimeWidget);
		return dateTimeWidget;
	}

	public DateTimeWidget createAdvancedDateTimeWidgetWithCalendar(
			Composite parent) {
		// Takes only two flags, and only the time, date and dialog-title texts are set; unlike the
		// plain variant, no show-calendar button text is set.
		DateTimeWidget dateTimeWidget = new DateTimeWidgetWithEmbeddedCalendar(
				parent, SWT.NONE, this, true, true);
		dateTimeWidget
				.setTimeLabelText(Messages.CastTabbedPropertySheetWidgetFactory_1);
		dateTimeWidget
				.setDateLabelText(Messages.CastTabbedPropertySheetWidgetFactory_2);
		dateTimeWidget
				.setDialogTitle(Messages.CastTabbedPropertySheetWidgetFactory_3);
		return dateTimeWidget;
	}

	public DateTimeVCWidget createDateTimeVCWidget(Composite parent) {
		// Built without the factory and with its flag set to false.
		DateTimeVCWidget dateTimeVCWidget = new DateTimeVCWidget(parent,
				SWT.NONE, false);
		return dateTimeVCWidget;
	}

	/**
	 * Create geographical location widget.
	 */
	public GeographicalLocationWidget createLocationWidget(Composite parent) {
		GeographicalLocationWidget locationWidget = new GeographicalLocationWidget(
				parent, SWT.NONE);
		return locationWidget;
	}

	/**
	 * Set labels for date time widget.
	 */
	private static void setLabelsForDateTimeWidget(DateTimeWidget dateTimeWidget) {
		dateTimeWidget
				.setTimeLabelText(Messages.CastTabbedPropertySheetWidgetFactory_1);
		dateTimeWidget
				.setDateLabelText(Messages.CastTabbedPropertySheetWidgetFactory_2);
		dateTimeWidget
				.setShowCalendarButtonText(Messages.CastTabbedPropertySheetWidgetFactory_3);
		dateTimeWidget
				.setDialogTitle(Messages.CastTabbedPropertySheetWidgetFactory_3);
	}

	/**
	 * 
	 * @param parent
	 *            - defined parent composite or null
	 * @param style
	 *            - advanced selector widget style
	 * @return AdvancedSelectorWidget type
	 */
	public AdvancedSelectorWidget createConfigurableCheckboxScrollableListWidget(
			Composite parent, int style) {
		// ORs extra style bits onto the caller's style, so the caller's own bits are kept, and
		// passes 1 as createConfigurableCheckboxesWidget does.
		return new AdvancedSelectorWidget(parent, 1, style | 0x200 | 0x10
				| 0x200, this);
	}

	/**
	 * 
	 * @param parent
	 *            - defined parent composite or null
	 * @param style
	 *            - advanced selector widget style
	 * @return AdvancedSelectorWidget type
	 */
	public AdvancedSelectorWidget createConfigurableRadiobuttonScrollableListWidget(
			Composite parent, int style) {
		// Same extra style bits as the checkbox list, but passes 0 as createRadioButtonsWidget
		// does.
		return new AdvancedSelectorWidget(parent, 0, style | 0x200 | 0x10
				| 0x200, this);
	}
	
	/**
	 * Creates basic warning with ability to hide and show it.
	 * 
	 * @param parent
	 *            parent composite
	 */
	public Label createWarning(Composite parent, String tooltipText) {
		// Empty text, so only the background image is visible.
		Label warning = this.createLabel(parent, "", SWT.NULL);
		Image warnImage = JFaceResources
				.getImage(Dialog.DLG_IMG_MESSAGE_WARNING);
		warning.setBackgroundImage(warnImage);
		warning.setToolTipText(tooltipText);
		// Sizes the grid cell to the icon's width and height so the whole background image fits.
		warning.setLayoutData(new GridData(warnImage.getBounds().width,
				warnImage.getBounds().height));
		// Starts hidden and callers show it with setVisible(true). Under GridLayout a hidden
		// control keeps its cell unless its GridData excludes it, so showing the warning does not
		// shift its neighbours.
		warning.setVisible(false);
		return warning;
	}

	/**
	 * Creates {@link UnfocusableComposite}.
	 * 
	 * @param parent
	 * @param style
	 * @return
	 */
	public UnfocusableComposite createUnfocuableComposite(Composite parent,
			int style) {
		return new UnfocusableComposite(parent, style);
	}

	/**
	 * Create combo containing images.
	 * 
	 * @param parent
	 *            parent widget
	 * @param comboStyle
	 *            combo style
	 */
	public ImageCombo createImageCombo(Composite parent, int comboStyle) {
		return new ImageCombo(parent, comboStyle);
	}

}
