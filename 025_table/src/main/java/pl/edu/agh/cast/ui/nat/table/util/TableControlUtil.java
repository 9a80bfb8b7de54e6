/*
 * Static helpers that size table headers, rows and columns, and that read column values and
 * display labels. Row height comes from rendering each cell's label through its configured
 * painter. Heights already measured for the same line count are reused from a map that the caller
 * owns. Column width uses the painters the same way over a limited number of rows, then adds
 * padding and applies a cap. getLabel finds the display converter through the cell's config
 * labels, and linesCount supplies the line counts that both height methods rely on.
 */
package pl.edu.agh.cast.ui.nat.table.util;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import java.util.Map;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.convert.IDisplayConverter;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.swt.graphics.GC;

import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;

public class TableControlUtil {

    /**
     * Added to both sides of the widest content in getPreferredColumnWidth.
     */
    private static final int PADDING = 4;

    public static Iterable<Object> getValues(ITableContentProvider<?> contentProvider,
            final int index) {
        final ITableContentProvider<Object> provider =
                (ITableContentProvider<Object>) contentProvider;
        // Returns a lazy view: each iteration reads the values from the provider again instead of
        // working on a copy.
        return Iterables.transform(provider.getRowObjects(), new Function<Object, Object>() {
            @Override
            public Object apply(Object input) {
                return provider.getValue(input, index);
            }
        });
    }

    /**
     * Multiplies the current height by the largest line count found in row 0. For example, a
     * two-line entry with oldHeight 20 gives 40. Every value in row 0 must be non-null because
     * toString is called on it, and a provider with no columns returns oldHeight.
     */
    public static int getPreferredHeaderHeight(IDataProvider dataProvider, int oldHeight) {
        int max = 1;
        for (int i = 0; i < dataProvider.getColumnCount(); i++) {
            max = Math.max(max, linesCount(dataProvider.getDataValue(i, 0).toString()));
        }
        return max * oldHeight;
    }

    public static int getPreferredRowHeight(TableControl<?> table, int rowPosition,
            IConfigRegistry configRegistry, GC gc, Map<Integer, Integer> linesCountToHeightMap) {
        ILayer layer = table.getTable();
        int maxHeight = 0;
        for (int columnPosition = 0; columnPosition < layer.getColumnCount(); columnPosition++) {
            ILayerCell cell = layer.getCellByPosition(columnPosition, rowPosition);
            String label = getLabel(table.getTable(), cell);
            // Cells with no label, or whose converter is missing, add nothing to the row height.
            if (label == null || label.isEmpty()) {
                continue;
            }
            int linesCount = linesCount(label);
            // A label with the same line count was already measured, in this call or an earlier
            // one sharing the map, so the painter is skipped; this relies on height depending only
            // on line count.
            if (linesCountToHeightMap.containsKey(linesCount)) {
                maxHeight = Math.max(maxHeight, linesCountToHeightMap.get(linesCount));
                continue;
            }
            // A cell spanning several rows is measured only on the last row of its span, so the
            // span is counted once.
            boolean atEndOfCellSpan = ((cell.getOriginRowPosition() + cell.getRowSpan() - 1) == rowPosition);
            if (atEndOfCellSpan) {
                ICellPainter painter =
                        configRegistry.getConfigAttribute(
                                CellConfigAttributes.CELL_PAINTER, cell.getDisplayMode(),
                                cell.getConfigLabels().getLabels());
                if (painter != null) {
                    int preferredHeight = painter.getPreferredHeight(cell, gc, configRegistry);
                    if (cell.getRowSpan() > 1) {
                        int rowStartY = layer.getStartYOfRowPosition(rowPosition);
                        int cellStartY = layer.getStartYOfRowPosition(cell
                                .getOriginRowPosition());
                        // Subtracts the rows above this one within the span, so only the part left
                        // for this row counts. For example, a painter asking for 50 pixels on a
                        // span that started 30 pixels above gives 20; the result never drops below
                        // 0.
                        preferredHeight = Math.max(0, preferredHeight - (rowStartY - cellStartY));
                    }
                    maxHeight = (preferredHeight > maxHeight) ? preferredHeight : maxHeight;
                    // The height is cached after the span adjustment, so later hits for this line
                    // count reuse the adjusted value.
                    linesCountToHeightMap.put(linesCount, preferredHeight);
                }
            }
        }
        return maxHeight;
    }

    public static int linesCount(String label) {
        int count = 1;
        // Only '\n' is counted, so "a\r\nb" gives 2 and an empty string gives 1.
        for (char c : label.toCharArray()) {
            if (c == '\n') {
                count++;
            }
        }
        return count;
    }

    /**
     * Looks up the converter for NORMAL display mode through all the cell's config labels (a
     * selected cell carries the selection anchor label on top). A null cell or a missing converter
     * gives null.
     */
    public static String getLabel(NatTable table, ILayerCell cell) {
        if (cell != null) {
            IDisplayConverter displayConverter =
                    table.getConfigRegistry().getConfigAttribute(
                            CellConfigAttributes.DISPLAY_CONVERTER,
                            "NORMAL",
                            cell.getConfigLabels().getLabels());
            return displayConverter == null ? null : displayConverter.canonicalToDisplayValue(
                    cell.getDataValue()).toString();
        } else {
            return null;
        }
    }

    public static int getPreferredColumnWidth(ILayer layer, int columnPosition, int rowsToAnalyze,
            IConfigRegistry configRegistry, GC gc) {
        int maxWidth = 0;
        // A rowsToAnalyze that is zero or less, or not below the row count, means every row is
        // analyzed; for example, 100 requested on a 40-row layer analyzes 40.
        final int rowsCount =
                rowsToAnalyze > 0 && rowsToAnalyze < layer.getRowCount() ? rowsToAnalyze : layer
                .getRowCount();
        for (int rowPosition = 0; rowPosition < rowsCount; rowPosition++) {
            ILayerCell cell = layer.getCellByPosition(columnPosition, rowPosition);
            // As with rows, a cell spanning several columns is measured only at the last column of
            // its span.
            boolean atEndOfCellSpan =
                    ((cell.getOriginColumnPosition() + cell.getColumnSpan() - 1) == columnPosition);
            if (atEndOfCellSpan) {
                ICellPainter painter =
                        configRegistry.getConfigAttribute(
                                CellConfigAttributes.CELL_PAINTER, cell.getDisplayMode(),
                                cell.getConfigLabels().getLabels());
                if (painter != null) {
                    int preferredWidth = painter.getPreferredWidth(cell, gc, configRegistry);
                    if (cell.getColumnSpan() > 1) {
                        int columnStartX = layer.getStartXOfColumnPosition(columnPosition);
                        int cellStartX =
                                layer.getStartXOfColumnPosition(cell.getOriginColumnPosition());
                        preferredWidth = Math.max(0, preferredWidth - (columnStartX - cellStartX));
                    }
                    maxWidth = (preferredWidth > maxWidth) ? preferredWidth : maxWidth;
                }
            }
        }
        // Adds 8 pixels of padding, then caps the result at 300; for example, a widest content of
        // 120 gives 128, and 400 gives 300.
        return Math.min(maxWidth + PADDING * 2, 300);
    }

}
