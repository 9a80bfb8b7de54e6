/*
 * Context-menu action that collects every recorded error of the selected table rows and hands them
 * together to the error manager's applyUsingDefaultSolution. It is enabled only while that
 * collection is non-empty, so a selection of rows without errors greys it out.
 */
package pl.edu.agh.cast.ui.importer.error.table;

import com.google.common.collect.Sets;

import java.util.SortedSet;

import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * Fix validation errors using their default solution.
 */
public class ApplyDefaultFixAction extends AbstractErrorTableAction
{
   
   public ApplyDefaultFixAction(ImportErrorTable errorTable)
   {
      super(errorTable);
   }
   
   @Override
   public void run()
   {
      table.getErrorManager().applyUsingDefaultSolution(getSelectedErrors());
   }
   
   @Override
   public boolean isEnabled()
   {
      if (getSelectedErrors().size() > 0)
      {
         return true;
      }
      return false;
   }
   
   @Override
   public ImageDescriptor getImageDescriptor()
   {
      return ImageDescriptor.createFromImage(ImporterImages.FIX);
   }
   
   @Override
   public String getText()
   {
      return Messages.ApplyDefaultFixAction_FixDefault;
   }
   
   /**
    * The errors go into a sorted set, so each error is passed once, in ImportError's natural
    * order; get(row.getNumber()) is iterated without a check, so it must return a collection for
    * rows without errors too.
    */
   private SortedSet<ImportError> getSelectedErrors()
   {
      SortedSet<ImportError> errors = Sets.newTreeSet();
      
      for (IStringRow row : table.getSelectedRows())
      {
         for (ImportError error : table.getErrorManager().getErrors().get(row.getNumber()))
         {
            errors.add(error);
         }
      }
      
      return errors;
   }
   
}
