/*
 * Column drag support for the file-contents table. A drag carries the label of the dragged column,
 * taken from the table's projection. Its label provider paints the header row blue with the
 * projection's column names and shades columns already in use in light green. It also strikes out
 * and greys rows that the content provider lists as ignored.
 */
package pl.edu.agh.cast.ui.importer.graph.util;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.TableColumn;

import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.ui.importer.mapping.FileContentsTable;
import pl.edu.agh.cast.ui.swt.table.dnd.TableColumnDragSupport;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.FontUtil;

public class TableHeaderColumnDragSupport extends TableColumnDragSupport {
    private static final Color USED_COLUMN_COLOR = ColorUtil.getColor(200, 255, 200);
    private static final Color HEADER_COLOR = ColorUtil.getColor(100, 149, 237);
    private static final Color IGNORED_ROW_COLOR = ColorUtil.getColor(150, 150, 150);

    private final FileContentsTable table;

    public TableHeaderColumnDragSupport(FileContentsTable table, PropertyContainerProjection tableProjection) {
        super(table, tableProjection, false);
        this.table = table;
    }

    @Override
    protected String prepareEventData() {
        return table.getContentProvider().getProjection().getColumns().get(getDraggedColumnIndex())
                .getLabel();
    }

    /**
     * Scans the SWT columns for the inherited draggedColumn and returns -1 if it is absent. The
     * index is used directly in the projection's column list, so the two orders must match.
     */
    private int getDraggedColumnIndex() {
        int index = 0;
        for (TableColumn column : table.getSwtTable().getColumns()) {
            if (column.equals(draggedColumn)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    protected TableDragLabelProvider createLabelProvider(PropertyContainerProjection tableProjection,
            int colIndex, TableViewerColumn col) {

        return new TableDragLabelProvider(tableProjection, colIndex, col) {
            private Font strikeOut;
            
            @Override
            public void update(ViewerCell cell) {
                // The superclass sets the base text and colours first; the code below only
                // overrides them.
                super.update(cell);
                final IPropertyContainer header = table.getContentProvider().getHeaderObject();

                // For the header row, the cell text is replaced with the projection's column label
                // for that cell's column index.
                if (isHeader((IPropertyContainer) cell.getElement(), header)) {
                    cell.setBackground(HEADER_COLOR);
                    String columnName = table.getContentProvider()
                            .getProjection().getColumns().get(cell.getColumnIndex()).getLabel();
                    cell.setText(columnName);
                } else if (cell.getBackground().getRGB().equals(getDetaultColor().getRGB())) {
                    // getColumnHeader lowercases the label, so a column "Date" matches only if the
                    // used set contains "date".
                    if (table.getUsedColumns().contains(getColumnHeader())) {
                        cell.setBackground(USED_COLUMN_COLOR);
                    }
                }
                
                // Every element is cast to IStringRow, and the row number is looked up in the
                // ignored set. This also applies to the header row after it has been coloured.
                boolean ignored = table.getContentProvider().getIgnoredRows().contains((Integer)(((IStringRow) cell.getElement()).getNumber()));
                if(ignored) {
                    cell.setFont(getStrikedOutFont(cell.getFont()));
                    cell.setForeground(IGNORED_ROW_COLOR);
                }
            }

            @Override
            public void dispose()
            {
                // The struck-out font is created by this provider, so it is disposed together with
                // the provider.
                if (strikeOut != null){
                    strikeOut.dispose();
                }
                super.dispose();
            }

            private boolean isHeader(IPropertyContainer cellElement, final IPropertyContainer header) {
                // A null header means no row is treated as the header.
                if (header != null && cellElement.equals(header)) {
                    return true;
                }
                return false;
            }
            
            private String getColumnHeader() {
                return table.getContentProvider().getProjection().getColumns().get(getColumnIndex())
                        .getLabel().toLowerCase();
            }            

            
            private Font getStrikedOutFont(final Font font) {
                // Created once from the first ignored cell's font and reused for all later cells,
                // even if their fonts differ.
                if (strikeOut == null) {
                    strikeOut = FontUtil.makeStrikeOut(font);
                }
                return strikeOut;
            }
            
        };
    }
}
