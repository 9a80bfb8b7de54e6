/*
 * Lets the user edit data cells of the import error table in place. Each instance serves one data
 * column and opens the editor with the row's current value. It sends the trimmed new text to the
 * error manager's modifyValue, then refreshes the whole viewer so that labels and filters show the
 * change. Rows the manager lists as removed cannot be edited.
 */
package pl.edu.agh.cast.ui.importer.error.table;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportErrorManager;

/**
 * Editing support for values of import error table cells.
 */
public final class ImportErrorEditingSupport extends EditingSupport
{
   private final TableViewer viewer;
   
   /**
    * Index of edited column.
    */
   private final int columnIndex;
   
   /**
    * Record validation errors.
    */
   private final ImportErrorManager errorManager;
   
   /**
    * columnIndex is a data index without the row number column, so it is applied directly to the
    * row.
    */
   public ImportErrorEditingSupport(TableViewer viewer, ImportErrorManager manager, int columnIndex)
   {
      super(viewer);
      this.viewer = viewer;
      this.errorManager = manager;
      this.columnIndex = columnIndex;
   }
   
   @Override
   protected CellEditor getCellEditor(Object element)
   {
      return new TextCellEditor(viewer.getTable());
   }
   
   @Override
   protected boolean canEdit(Object element)
   {
      return !errorManager.getRemovedRows().contains(((IStringRow) element).getNumber());
   }
   
   @Override
   protected Object getValue(Object element)
   {
      // A column past the end of the row, or a null value, opens the editor with an empty string;
      // columnIndex 3 on a row of two values gives "".
      IStringRow row = (IStringRow) element;
      
      // Obtain string representing value.
      return StringUtils.defaultString(columnIndex < row.size() ? row.get(columnIndex) : null);
   }
   
   /**
    * A null value becomes "" and "  12 " is stored as "12"; the value is sent even when it is
    * unchanged.
    */
   @Override
   protected void setValue(Object element, Object value)
   {
      // Set new value.
      errorManager.modifyValue(((IStringRow) element).getNumber(), columnIndex, StringUtils.defaultString(
            (String) value).trim());
      
      // Refresh table.
      viewer.refresh();
   }
   
}
