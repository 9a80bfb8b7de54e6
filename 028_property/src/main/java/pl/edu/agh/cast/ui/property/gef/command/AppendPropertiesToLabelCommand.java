/*
 * GEF command that appends to each event's remarks a text block listing chosen table cells,
 * grouped under their column labels. For each event it saves the old remarks and collects the
 * event's cells into columns ordered as in the table projection. It then sorts each column's cells
 * by row and writes a label line followed by one value per line. Values come from the table's
 * content provider, and a null value falls back to the string form of the column's default value.
 * Undo puts the saved remarks back.
 */
package pl.edu.agh.cast.ui.property.gef.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.gef.commands.Command;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;

import pl.edu.agh.cast.common.StringConstants;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.IEvent;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;

public class AppendPropertiesToLabelCommand extends Command {

    /**
     * Orders columns by their position in the table projection's column list; columns at the same
     * position compare equal and so share one TreeMap key.
     */
    public class ColumnComparator implements Comparator<ColumnProjection> {

        @Override
        public int compare(ColumnProjection c1, ColumnProjection c2) {
            return table.getContentProvider().getTableProjection().getColumns().indexOf(c1) > table.getContentProvider()
                    .getTableProjection().getColumns().indexOf(c2) ? 1 : (table.getContentProvider().getTableProjection().getColumns()
                    .indexOf(c1) == table.getContentProvider().getTableProjection().getColumns().indexOf(c2)) ? 0 : -1;
        }

    }

    /**
     * Orders cells by ascending row index so that values appear top to bottom.
     */
    public class RowComparator implements Comparator<ILayerCell> {

        @Override
        public int compare(ILayerCell c1, ILayerCell c2) {
            return c1.getRowIndex() > c2.getRowIndex() ? 1 : (c1.getRowIndex() == c2.getRowIndex()) ? 0 : -1;

        }

    }

    private final static String SEPARATOR = StringConstants.NEW_LINE;

    /**
     * Maps each event to the table cells whose values are appended to its remarks.
     */
    private HashMap<IEvent, List<ILayerCell>> elements;
    /**
     * Remarks as they were before execute, possibly null; filled by execute and read by undo.
     */
    private HashMap<IEvent, String> oldLabels;
    private PropertyContainerTableControl<IElement> table;

    public AppendPropertiesToLabelCommand(HashMap<IEvent, List<ILayerCell>> elements, PropertyContainerTableControl<?> table) {
        this.elements = elements;
        // Unchecked cast, so that rows are read as IElement.
        this.table = (PropertyContainerTableControl<IElement>) table;
    }

    @Override
    public void execute() {
        // Recreated on each execute, so a redo captures the current remarks again.
        oldLabels = new HashMap<>();
        for (Map.Entry<IEvent, List<ILayerCell>> entry : elements.entrySet()) {

            IEvent element = entry.getKey();
            List<ILayerCell> cells = entry.getValue();

            oldLabels.put(element, element.getRemarks());

            // Null remarks start the new text as an empty string, while the saved old value stays
            // null.
            String oldRemarks = element.getRemarks() == null ? "" : element.getRemarks();
            StringBuilder newLabel = new StringBuilder(oldRemarks);
            newLabel.append(SEPARATOR);
            TreeMap<ColumnProjection, List<ILayerCell>> columns = new TreeMap<ColumnProjection, List<ILayerCell>>(new ColumnComparator());
            for (ILayerCell cell : cells) {
                ColumnProjection column = table.getContentProvider().getTableProjection().getColumns().get(cell.getColumnIndex());
                IElement row = table.getDataProvider().getRowObject(cell.getRowIndex());
                Object value = table.getContentProvider().getValue(row, cell.getColumnIndex());
                // A cell with a null value is kept only if its column's default value converts to
                // exactly an empty string; a null or non-empty conversion skips the cell.
                if (value == null) {
                    PropertyValidator validator = table.getContentProvider().getTableProjection().getColumns().get(cell.getColumnIndex())
                            .getValidator();
                    String name = validator.convertToStringFormat(table.getContentProvider().getPropertyType(cell.getColumnIndex())
                            .getDefaultValue());
                    if (name == null || !name.equals("")) {
                        continue;
                    }
                }
                if (columns.containsKey(column)) {
                    columns.get(column).add(cell);

                } else {
                    List<ILayerCell> cellsList = new ArrayList<>();
                    cellsList.add(cell);
                    columns.put(column, cellsList);
                }
            }

            // Iteration follows ColumnComparator, so the blocks appear in table column order.
            for (Map.Entry<ColumnProjection, List<ILayerCell>> set : columns.entrySet()) {

                ColumnProjection column = set.getKey();
                List<ILayerCell> cellsList = set.getValue();
                Collections.sort(cellsList, new RowComparator());

                // Each block is the column label followed by ": " on its own line, then one value
                // per line, then an empty line.
                newLabel.append(column.getLabel());
                newLabel.append(": " + SEPARATOR);
                for (ILayerCell cell : cellsList) {

                    IElement row = table.getDataProvider().getRowObject(cell.getRowIndex());
                    Object value = table.getContentProvider().getValue(row, cell.getColumnIndex());
                    if (value != null) {
                        newLabel.append(table.getContentProvider().getLabel(value, cell.getColumnIndex()));
                    } else {
                        PropertyValidator validator = table.getContentProvider().getTableProjection().getColumns().get(cell.getColumnIndex())
                                .getValidator();

                        String name = validator.convertToStringFormat(table.getContentProvider().getPropertyType(cell.getColumnIndex())
                                .getDefaultValue());
                        newLabel.append(name);
                    }
                    newLabel.append(SEPARATOR);
                }
                newLabel.append(SEPARATOR);
            }
            // Removes the one character just before the last, then trim strips the remaining outer
            // whitespace; e.g. with a one-character separator, null remarks and one column "Age"
            // holding a value labelled 5, "\nAge: \n5\n\n" becomes "\nAge: \n5\n" and then "Age:
            // \n5".
            newLabel = newLabel.delete(newLabel.length() - 2, newLabel.length() - 1);
            element.setRemarks(newLabel.toString().trim());
        }

    }

    @Override
    public void undo() {

        for (Map.Entry<IEvent, String> entry : oldLabels.entrySet()) {

            entry.getKey().setRemarks(entry.getValue());

        }
        // Dropped after restoring; the next execute captures fresh values.
        oldLabels = null;
    }
}
