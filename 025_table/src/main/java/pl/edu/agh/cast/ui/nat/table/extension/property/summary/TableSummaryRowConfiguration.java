/*
 * Configures the NatTable summary row. The constructor takes its background, foreground and border
 * from TableStyleHelper, and addSummaryProviderConfig registers a summary provider for cells
 * labelled "SummaryRow" in normal display mode. For a given column, the provider looks up that
 * column's projection. If the projection has a display summary computer, the provider collects
 * every row's label text and passes that list to it. Otherwise, if it has an object summary
 * computer, the provider passes the raw values; with neither, it returns null. Rows are read from
 * the data provider each time a summary is computed.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property.summary;

import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.summaryrow.DefaultSummaryRowConfiguration;
import org.eclipse.nebula.widgets.nattable.summaryrow.ISummaryProvider;
import org.eclipse.nebula.widgets.nattable.summaryrow.SummaryRowConfigAttributes;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.summary.IDisplaySummaryComputer;
import pl.edu.agh.cast.data.model.projection.summary.IObjectSummaryComputer;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.ui.common.table.PropertyContainerContentProvider;
import pl.edu.agh.cast.ui.nat.table.util.TableStyleHelper;

public class TableSummaryRowConfiguration extends DefaultSummaryRowConfiguration {

	private final PropertyContainerContentProvider<? extends IPropertyContainer> contentProvider;
	private final IRowDataProvider<? extends IPropertyContainer> dataProvider;

	public TableSummaryRowConfiguration(
			PropertyContainerContentProvider<? extends IPropertyContainer> contentProvider,
			IRowDataProvider<? extends IPropertyContainer> dataProvider) {
		this.contentProvider = contentProvider;
		this.dataProvider = dataProvider;

		this.summaryRowBgColor = TableStyleHelper.SUMMARY_BACKGROUND_COLOR;
		this.summaryRowFgColor = TableStyleHelper.BRIGHT_TEXT_COLOR;
		this.summaryRowBorderStyle = TableStyleHelper.DEFAULT_BORDER;
	}

	/**
	 * Only cells carrying the "SummaryRow" config label use this provider. TableSummaryTooltip
	 * checks for the same label.
	 */
	public void addSummaryProviderConfig(IConfigRegistry configRegistry) {
		configRegistry.registerConfigAttribute(
				SummaryRowConfigAttributes.SUMMARY_PROVIDER,
				new DataTableSummaryProvider(), DisplayMode.NORMAL,
				"SummaryRow");
	}

	private class DataTableSummaryProvider implements ISummaryProvider {
		@Override
		public Object summarize(int columnIndex) {
			// columnIndex indexes the projection's list of columns directly, so the projection's
			// column order must match the table's column indices.
			ColumnProjection columnProjection = contentProvider.getTableProjection().getColumns().get(columnIndex);

			// When both computers are set, the display computer wins.
			if (columnProjection.getDisplaySummaryComputer() != null) {
				IDisplaySummaryComputer summaryComputer = columnProjection.getDisplaySummaryComputer();
				// The list is sized to the row count, and the loop visits rows 0 through rowCount
				// − 1.
				List<String> values = Lists.newArrayListWithCapacity(dataProvider.getRowCount());
				for (int i = 0; i < dataProvider.getRowCount(); i++) {
					IPropertyContainer propertyContainer = dataProvider.getRowObject(i);
					// The raw cast lets getValue be called with a container of the wildcard type.
					Object object = ((PropertyContainerContentProvider) contentProvider).getValue(propertyContainer, columnIndex);
					// The label is the text the cell shows, so display summaries work on the shown
					// strings; for example, they could count distinct labels.
					values.add(contentProvider.getLabel(object, columnIndex));
				}
				return summaryComputer.compute(values);
			} else if (columnProjection.getObjectSummaryComputer() != null) {
				IObjectSummaryComputer summaryComputer = columnProjection.getObjectSummaryComputer();
				List<Object> values = Lists.newArrayListWithCapacity(dataProvider.getRowCount());
				for (int i = 0; i < dataProvider.getRowCount(); i++) {
					IPropertyContainer propertyContainer = dataProvider.getRowObject(i);
					values.add(((PropertyContainerContentProvider) contentProvider).getValue(propertyContainer, columnIndex));
				}
				return summaryComputer.compute(values);
			} else {
				// With no computer the summary cell gets null.
				return null;
			}
		}
	}

}
