/*
 * Context-menu action that marks the selected rows of the error table as removed through the error
 * manager. run passes only the row numbers that are not yet removed. isEnabled turns the item on
 * only when at least one such row is selected, and the label switches to the plural when more than
 * one row is selected.
 */
package pl.edu.agh.cast.ui.importer.error.table;

import com.google.common.collect.Sets;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * Removes row from import.
 */
public class RemoveRowAction extends AbstractErrorTableAction
{
   /**
    * Constructor
    * 
    * @param table
    *           error table
    */
   public RemoveRowAction(ImportErrorTable table)
   {
      super(table);
   }
   
   @SuppressWarnings("boxing")
   @Override
   public void run()
   {
      // A set, so each row number is passed at most once.
      Set<Integer> toRemove = Sets.newHashSet();
      
      for (Object selected : table.getSelection().toArray())
      {
         Integer rowNumber = ((IStringRow) selected).getNumber();
         
         if (!table.getErrorManager().getRemovedRows().contains(rowNumber))
         {
            toRemove.add(rowNumber);
         }
      }
      
      // Called even when every selected row was already removed, in which case the set is empty.
      table.getErrorManager().removeRows(toRemove);
   }
   
   @Override
   public String getText()
   {
      // Counts all selected rows, removed or not; two selected rows give the plural label.
      return table.getSelection().toList().size() > 1 ? Messages.RemoveRowAction_RemoveRows
            : Messages.RemoveRowAction_RemoveRow;
   }
   
   @Override
   public ImageDescriptor getImageDescriptor()
   {
      return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
   }
   
   /*
    * Enable menu item when selection contains at least one not removed row.
    */
   @Override
   public boolean isEnabled()
   {
      IStructuredSelection selection = table.getSelection();
      
      for (Object selected : selection.toArray())
      {
         IStringRow row = (IStringRow) selected;
         
         if (!table.getErrorManager().getRemovedRows().contains(row.getNumber()))
         {
            return true;
         }
      }
      
      // An empty selection also ends here and disables the item.
      return false;
   }
}
