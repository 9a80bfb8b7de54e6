/*
 * Decides background, foreground, font, text and tooltip for the cells of one import error table
 * column. Column 0 shows row numbers, and table column n shows data column n - 1. Every decision
 * reads the shared ImportErrorManager state (errors, original rows of modified rows, removed rows,
 * ignored properties) at render time, so a viewer refresh after the manager changes repaints the
 * cells. The strike-out font is built lazily in update and released in dispose.
 */
package pl.edu.agh.cast.ui.importer.error.table;

import com.google.common.base.Objects;
import com.google.common.collect.Sets;

import java.util.Collection;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

import pl.edu.agh.cast.common.StringConstants;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.importer.error.ImportErrorManager;
import pl.edu.agh.cast.ui.common.viewer.provider.ColoredBackgroundLabelProvider;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.swt.table.providers.SwtTableLabelProvider;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.FontUtil;

/**
 * Table cell label provider specific for import error dialog.
 */
final class ColumnLabelProvider extends ColoredBackgroundLabelProvider
{
   
   private static final Color ROW_NUMBER_COLOR = ColorUtil.getColor(240, 240, 240);
   private static final Color ERRANT_ROW_BACKGROUND = ColorUtil.getColor(255, 210, 210);
   private static final Color ERRANT_ROW_COLOR = ColorUtil.getColor(255, 0, 0);
   private static final Color DUPLICATED_ROW_COLOR = ColorUtil.getColor(255, 255, 225);
   private static final Color NOT_ERRANT_ROW_FOREGROUND = ColorUtil.getColor(150, 150, 150);
   
   private final ImportErrorManager errorManager;
   
   private final PropertyContainerProjection tableProjection;
   
   /**
    * Table column index, not data index: 0 is the row number column, and data column n is shown at
    * columnIndex n + 1.
    */
   private final int columnIndex;
   
   /**
    * Strike-out font.
    */
   private Font strikeOut;
   
   /**
    * Constructor
    * 
    * @param errManager
    *           error manager
    * @param table
    *           table projection
    * @param column
    *           column index
    */
   public ColumnLabelProvider(ImportErrorManager errManager, PropertyContainerProjection table, int column)
   {
      errorManager = errManager;
      tableProjection = table;
      columnIndex = column;
   }
   
   /**
    * @return the columnIndex
    */
   public int getColumnIndex()
   {
      return columnIndex;
   }
   
   @Override
   protected String getText(Object element)
   {
      // The update override below sets the cell text itself and never calls this method.
      return null;
   }
   
   @Override
   protected Color getBackgroundForItem(Object element)
   {
      if (getColumnIndex() == 0)
      {
         return ROW_NUMBER_COLOR;
      }
      
      IStringRow row = (IStringRow) element;
      Color background = null;
      
      // Checked before the modified, removed and ignored states, so a modified row that still has
      // errors shows error colors.
      if (errorManager.isErrantRow(row.getNumber()))
      {
         Collection<ImportError> rowErrors = errorManager.getErrors().get(row.getNumber());
         
         for (ImportError error : rowErrors)
         {
            // Error columns hold data indexes, hence the - 1; table column 2 turns red when an
            // error lists data column 1.
            if (error.getColumns().contains(getColumnIndex() - 1))
            {
               background = ERRANT_ROW_COLOR;
               return background;
            }
         }
         
         // Only a row whose single error is DUPLICATED_DATA gets the pale yellow; a duplicate plus
         // any other error falls to the pink errant background.
         if (rowErrors.size() == 1
               && rowErrors.iterator().next().getType() == ImportError.Type.DUPLICATED_DATA)
         {
            background = DUPLICATED_ROW_COLOR;
         }
         else
         {
            background = ERRANT_ROW_BACKGROUND;
         }
      }
      else if (errorManager.getOriginalRows().containsKey(row.getNumber()))
      {
         IStringRow originalRow = errorManager.getOriginalRows().get(row.getNumber());
         
         // Indexes past the end of a row read as null: column 4 on a row of three values gives
         // null, and if neither row has the value, Objects.equal treats them as equal and the cell
         // gets the light shade.
         String prevValue = getColumnIndex() <= originalRow.size() ? originalRow.get(getColumnIndex() - 1) : null;
         String newValue = getColumnIndex() <= row.size() ? row.get(getColumnIndex() - 1) : null;
         
         // A cell whose value differs from the original gets the stronger blue; unchanged cells of
         // a modified row get the light blue.
         background = Objects.equal(prevValue, newValue) ? ImportErrorUIContants.MODIFIED_COLOR_LIGHT
               : ImportErrorUIContants.MODIFIED_COLOR;
      }
      else if (errorManager.getRemovedRows().contains(row.getNumber()))
      {
         background = ImportErrorUIContants.MODIFIED_COLOR_LIGHT;
      }
      else if (errorManager.getIgnoredProperties().containsKey(row.getNumber()))
      {
         background = ImportErrorUIContants.MODIFIED_COLOR_LIGHT;
      }
      
      return background;
   }
   
   @Override
   public void update(ViewerCell cell)
   {
      IStringRow row = (IStringRow) cell.getElement();
      cell.setText(SwtTableLabelProvider.getText(tableProjection, columnIndex, row));
      
      if (errorManager.getRemovedRows().contains(row.getNumber()))
      {
         if (strikeOut == null)
         {
            // Created once, from the font of the first removed cell this provider renders, and
            // reused for every later removed cell in this column.
            strikeOut = FontUtil.makeStrikeOut(cell.getFont());
         }
         cell.setFont(strikeOut);
      }
      else
      {
         // Null restores the default font, so a row that is no longer removed loses the strike-out
         // after a refresh.
         cell.setFont(null);
      }
      
      // Color foreground of not errant, not modified and not deleted rows.
      if (!errorManager.getErrors().containsKey(row.getNumber())
            && !errorManager.getRemovedRows().contains(row.getNumber())
            && !errorManager.getOriginalRows().containsKey(row.getNumber()))
      {
         // Gray text marks rows with no errors, no removal and no modification; rows that only
         // have ignored properties are grayed too.
         cell.setForeground(NOT_ERRANT_ROW_FOREGROUND);
      }
      else
      {
         cell.setForeground(null);
      }
   }
   
   @Override
   public String getToolTipText(Object element)
   {
      int row = ((IStringRow) element).getNumber();
      
      String tooltip = null;
      
      // get(row) must return an empty collection, not null, for rows without errors; error
      // messages take priority over the removed, modified and ignored texts.
      if (errorManager.getErrors().get(row).size() > 0)
      {
         StringBuilder sb = new StringBuilder();
         // Copying into a sorted set lists the messages in ImportError's natural order, one per
         // line.
         for (ImportError error : Sets.newTreeSet(errorManager.getErrors().get(row)))
         {
            if (sb.length() > 0)
            {
               sb.append(StringConstants.NEW_LINE);
            }
            sb.append(error.getMessage());
         }
         tooltip = sb.toString();
      }
      else if (errorManager.getRemovedRows().contains(row))
      {
         tooltip = Messages.ColumnLabelProvider_IgnoredRow;
      }
      else if (errorManager.getOriginalRows().containsKey(row))
      {
         tooltip = Messages.ColumnLabelProvider_ModifiedRow;
      }
      else if (errorManager.getIgnoredProperties().containsKey(row))
      {
         tooltip = Messages.ColumnLabelProvider_IgnoredStaticValue;
      }
      
      return tooltip;
   }
   
   @Override
   public void dispose()
   {
      // Null when this provider never rendered a removed row.
      if (strikeOut != null)
      {
         strikeOut.dispose();
      }
      super.dispose();
   }
   
}
