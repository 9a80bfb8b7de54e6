/*
 * Registers painters and cell styles in the config registry. A label-less default painter and
 * style cover every cell. Background-only overrides apply to the EVEN_BODY, ODD_BODY and
 * filter-applied labels. The column header, corner and row header regions get their own painters
 * and styles. Every painter is a padded text painter from TableStyleHelper wrapped in a line
 * border.
 */
package pl.edu.agh.cast.ui.nat.table.main.configuration;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.LineBorderDecorator;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.style.VerticalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;

import pl.edu.agh.cast.ui.nat.table.util.TableStyleHelper;

/**
 * TableStyleConfiguration provides style configuration to the
 * {@link TableControl}.
 * 
 *
 */
public class TableStyleConfiguration extends AbstractRegistryConfiguration {

	/**
	 * Config label that gives cells the filtered-cell background; cells get this style only when
	 * some label accumulator adds the label to them.
	 */
	public static final String FILTER_APPLIED_LABEL = "FILTER_APPLIED";

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		// default cell painter
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
				new LineBorderDecorator(TableStyleHelper.createTextPainterWithPadding(), TableStyleHelper.DEFAULT_BORDER));

		// default cell style (for DisplayMode.NORMAL and whole table)
		Style cellStyle = new Style();
		// Registered below without a display mode or label, this style is the fallback for any
		// cell that has no more specific value for an attribute.
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, GUIHelper.COLOR_WHITE);
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, GUIHelper.COLOR_BLACK);
		cellStyle.setAttributeValue(CellStyleAttributes.FONT, GUIHelper.DEFAULT_FONT);
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.CENTER);
		cellStyle.setAttributeValue(CellStyleAttributes.VERTICAL_ALIGNMENT, VerticalAlignmentEnum.MIDDLE);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle);

		// even cell style
		cellStyle = new Style();
		// Labelled styles set only the background, so foreground, font and alignment still come
		// from the default style.
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, TableStyleHelper.EVEN_ROW_BACKGROUND_COLOR);
		// The EVEN_BODY and ODD_BODY labels take effect only on cells whose label stack carries
		// them, such as those added by an alternating-row label accumulator.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL,
				"EVEN_BODY");

		// odd cell style
		cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, TableStyleHelper.ODD_ROW_BACKGROUND_COLOR);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL,
				"ODD_BODY");

		// applied filter style
		cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, TableStyleHelper.FILTERED_CELL_BACKGROUND);
		// Uses the shared FILTER_APPLIED_LABEL constant so the code that labels filtered cells and
		// this registration use the same label.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, FILTER_APPLIED_LABEL);

		// default column header cell painter
		ICellPainter cellPainter = new LineBorderDecorator(TableStyleHelper.createTextPainterWithPadding(),
				TableStyleHelper.DEFAULT_BORDER);
		// One painter instance serves both the column header and the corner regions.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, cellPainter, DisplayMode.NORMAL,
				GridRegion.COLUMN_HEADER);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, cellPainter,
				DisplayMode.NORMAL, GridRegion.CORNER);

		// default column header cell style
		cellStyle = new Style();
		// Header cells get the header background with bright text; the corner shares this style,
		// so it matches the column header.
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, TableStyleHelper.HEADER_BACKGROUND_COLOR);
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, TableStyleHelper.BRIGHT_TEXT_COLOR);
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.CENTER);
		cellStyle.setAttributeValue(CellStyleAttributes.VERTICAL_ALIGNMENT, VerticalAlignmentEnum.MIDDLE);
		cellStyle.setAttributeValue(CellStyleAttributes.FONT, GUIHelper.DEFAULT_FONT);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle,
				DisplayMode.NORMAL, GridRegion.COLUMN_HEADER);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle,
				DisplayMode.NORMAL, GridRegion.CORNER);

		// default row header cell painter
		cellPainter = new LineBorderDecorator(TableStyleHelper.createTextPainterWithPadding(), TableStyleHelper.DEFAULT_BORDER);
		// The row header gets its own painter, built the same way as the column-header one.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, cellPainter, DisplayMode.NORMAL, GridRegion.ROW_HEADER);

		// default row header cell style
		cellStyle = new Style();
		// Row-header cells use their own background with dark text, while alignment and font
		// repeat the column-header values.
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, TableStyleHelper.ROW_HEADER_BACKGROUND_COLOR);
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, TableStyleHelper.DARK_TEXT_COLOR);
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.CENTER);
		cellStyle.setAttributeValue(CellStyleAttributes.VERTICAL_ALIGNMENT, VerticalAlignmentEnum.MIDDLE);
		cellStyle.setAttributeValue(CellStyleAttributes.FONT, GUIHelper.DEFAULT_FONT);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, GridRegion.ROW_HEADER);
	}

}
