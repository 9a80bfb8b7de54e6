package pl.edu.agh.cast.ui.nat.table.main.configuration;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;

import pl.edu.agh.cast.ui.nat.table.util.TableStyleHelper;

/**
 * Selection look of the table: selected cells and the selection anchor get the table's selection
 * colour with bright text in the table's default font.
 */
public class TableSelectionStyleConfiguration extends DefaultSelectionStyleConfiguration {

	public TableSelectionStyleConfiguration() {
		selectionFont = GUIHelper.DEFAULT_FONT;
		selectionBgColor = TableStyleHelper.SELECTION_BACKGROUND_COLOR;
		selectionFgColor = TableStyleHelper.BRIGHT_TEXT_COLOR;
		anchorBgColor = TableStyleHelper.SELECTION_BACKGROUND_COLOR;
		anchorFgColor = TableStyleHelper.BRIGHT_TEXT_COLOR;
	}
}
