package pl.edu.agh.cast.ui.importer.error.table;

import org.eclipse.jface.action.Action;

/**
 * Superclass for error table context menu actions.
 */
class AbstractErrorTableAction extends Action
{
   
   /**
    * The table whose selection and error manager the subclasses act on.
    */
   protected final ImportErrorTable table;
   
   /**
    * Constructor
    * 
    * @param errorTable
    *           error table
    */
   public AbstractErrorTableAction(ImportErrorTable errorTable)
   {
      table = errorTable;
   }
   
}
