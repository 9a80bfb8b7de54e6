package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.swt.SWT;

import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.nat.table.util.TableStyleHelper;

/**
 * Manages SWT NatTable configuration. Handles events connected to custom filter row.
 */
public class FilterRowConfiguration extends AbstractRegistryConfiguration {

	/**
	 * Attribute that provides styling for odd filter configuration row.
	 */
	public static final String ODD_FILTER_ROW_CONFIG_TYPE = "ODD_FILTER_ROW";
	
	/**
	 * Attribute that provides styling for even filter configuration row.
	 */
	public static final String EVEN_FILTER_ROW_CONFIG_TYPE = "EVEN_FILTER_ROW";
	
	/**
	 * Data provider for the table.
	 */
	protected ITableContentProvider<?> contentProvider;

	/**
	 * Cell painter for the filter row.
	 */
	protected FilterRowPainter cellPainter = new FilterRowPainter();

	/**
	 * Creates a new configuration using values returned from the given content
	 * provider.
	 * 
	 * @param contentProvider
	 *            Data provider
	 */
	public FilterRowConfiguration(ITableContentProvider<?> contentProvider) {
		this.contentProvider = contentProvider;
	}

	/**
	 * Converters are registered only for the columns counted at configuration time, 0 to
	 * getColumnCount() - 1.
	 */
	public void configureRegistry(IConfigRegistry configRegistry) {
		// Register filter display converters
		for (int i = 0; i < this.contentProvider.getColumnCount(); i++) {
			// The label must equal the per-column label of the filter cells; for example, content
			// column 2 gives "FILTER_COLUMN_2".
			String columnId = new StringBuilder("FILTER_COLUMN_").append(i).toString();
			configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
					new FilterDisplayConverter(this.contentProvider.getPropertyType(i)), DisplayMode.EDIT, columnId);
		}

		// Register filter cell painter
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, this.cellPainter, DisplayMode.NORMAL,
				"FILTER_ROW");

		// register style that really can be used to configure
		Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				TableStyleHelper.EVEN_FILTER_ROW_BACKGROUND_COLOR);
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, TableStyleHelper.DARK_TEXT_COLOR);
		// Even and odd filter rows differ only in background colour, so stacked filter rows
		// alternate.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL,
				EVEN_FILTER_ROW_CONFIG_TYPE);
		// A new Style is needed because the first one is already registered for even rows;
		// changing it would alter the even style too.
		cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				TableStyleHelper.ODD_FILTER_ROW_BACKGROUND_COLOR);
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, TableStyleHelper.DARK_TEXT_COLOR);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL,
				ODD_FILTER_ROW_CONFIG_TYPE);
		
		
		// Register cell editor rule
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, new IEditableRule() {
			
			@Override
			public boolean isEditable(int columnIndex, int rowIndex) {
				// Every filter-row cell is editable, whatever its column or row.
				return true;
			}
			
			@Override
			public boolean isEditable(ILayerCell cell, IConfigRegistry configRegistry) {
				return true;
			}
		}, DisplayMode.NORMAL, "FILTER_ROW");
	}

	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		// register the filter mouse handling
		uiBindingRegistry.registerFirstSingleClickBinding(
				new FilterIconMouseEventMatcher(this.cellPainter, FilterRowPainter.FILTER_IMAGE_DATA.getImageData().width), new ClearFilterAction());
		// Each registerFirst call inserts at the front, so the menu binding is tested before the
		// clear binding above. The clear matcher shifts x by one image width, so it matches one
		// icon width left of the menu icon.
		uiBindingRegistry.registerFirstSingleClickBinding(
				new FilterIconMouseEventMatcher(this.cellPainter, 0), new ShowFilterMenuAction());
		// remove the filter key bindings
		uiBindingRegistry.unregisterKeyBinding(new KeyEventMatcher(SWT.F3));
	}
}
