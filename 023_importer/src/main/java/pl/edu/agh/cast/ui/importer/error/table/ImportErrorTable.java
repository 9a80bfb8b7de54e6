package pl.edu.agh.cast.ui.importer.error.table;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.validator.IntegerPropertyValidator;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.importer.error.ImportErrorManager;
import pl.edu.agh.cast.ui.common.action.DynamicActionContributionItem;
import pl.edu.agh.cast.ui.importer.error.ImportErrorDialog;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;

/**
 * Table showing errors recorded by <code>ImportErrorManager</code> for given data file.
 */
public class ImportErrorTable extends SwtTableComposite implements PropertyChangeListener
{
   
   /**
    * Columns projections.
    */
   private final List<ColumnProjection> fileColumns;
   
   /**
    * Error manager which holds information about validation errors.
    */
   private final ImportErrorManager errorManager;
   
   /**
    * Parent dialog.
    */
   private ImportErrorDialog errorDialog;
   
   /**
    * Hides not errant rows.
    */
   private final ViewerFilter errantFilter = new ViewerFilter()
   {
      // This passes exactly the rows the label provider highlights: errant, removed, modified, or
      // with ignored properties.
      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element)
      {
         int rowNumber = ((IStringRow) element).getNumber();
         if (errorManager.getErrors().containsKey(rowNumber) || errorManager.getRemovedRows().contains(rowNumber)
               || errorManager.getOriginalRows().containsKey(rowNumber)
               || errorManager.getIgnoredProperties().containsKey(rowNumber))
         {
            return true;
         }
         return false;
      }
   };
   
   /**
    * Constructor
    * 
    * @param parent
    *           parent composite
    * @param errorDialog
    *           parent error dialog
    * @param fileColumns
    *           all columns in import file
    * @param errorManager
    *           error manager that knows about all validation errors for current
    *           import
    */
   public ImportErrorTable(Composite parent, ImportErrorDialog errorDialog, List<ColumnProjection> fileColumns,
         ImportErrorManager errorManager)
   {
      super(parent, false, true);
      Preconditions.checkNotNull(errorDialog);
      Preconditions.checkNotNull(fileColumns);
      Preconditions.checkNotNull(errorManager);
      
      this.errorDialog = errorDialog;
      this.fileColumns = fileColumns;
      this.errorManager = errorManager;
      
      // The listener is registered only after the viewer has its input.
      initGUI();
      errorManager.addPropertyChangeListener(this);
   }
   
   private void initGUI()
   {
      // Add 'ROW_NUMBER' column at the beginning of columns to display.
      List<ColumnProjection> columns = new LinkedList<ColumnProjection>();
      // This synthetic first column shifts every data column by one in the label providers and the
      // editing support.
      columns.add(new ColumnProjection(new PropertyPath("ROW_NUMBER"), Messages.ImportErrorTable_RowNumber,
            new IntegerPropertyValidator()));
      columns.addAll(fileColumns);
      
      final PropertyContainerProjection tableProjection = new PropertyContainerProjection("a", "b", columns); //NON-NLS
      
      // With hash lookup off, element lookup does not rely on the rows' hashCode.
      getTableViewer().setUseHashlookup(false);
      setInputData(tableProjection, errorManager.getRows(), Integer.MAX_VALUE);
      // Widths are measured later on the UI thread, after the rows are in the table.
      adjustColumnsAsync();
      
      getTableViewer().getTable().setLinesVisible(false);
      getTableViewer().addSelectionChangedListener(new ISelectionChangedListener()
      {
         public void selectionChanged(SelectionChangedEvent event)
         {
            errorDialog.rowsSelected();
         }
      });
      
      getTableViewer().getTable().addListener(SWT.PaintItem, new Listener()
      {
         public void handleEvent(Event event)
         {
         }
         
      });
      
      // The index matches the projection column. Column 0 gets no editing support.
      int index = 0;
      for (final TableViewerColumn column : getColumns())
      {
         column.setLabelProvider(new ColumnLabelProvider(errorManager, tableProjection, index));
         
         if (index != 0)
         {
            final ImportErrorEditingSupport editingSupport = new ImportErrorEditingSupport(getTableViewer(),
                  errorManager, index - 1);
            
            column.setEditingSupport(editingSupport);
         }
         
         ++index;
      }
      
      // Tooltips come from ColumnLabelProvider.getToolTipText. NO_RECREATE reuses one tooltip
      // window.
      ColumnViewerToolTipSupport.enableFor(getTableViewer(), ToolTip.NO_RECREATE);
      
      // Filter rows that have been hidden.
      getTableViewer().addFilter(new ViewerFilter()
      {
         @Override
         public boolean select(Viewer viewer, Object parentElement, Object element)
         {
            return !errorManager.getHiddenRows().contains(((IStringRow) element).getNumber());
         }
      });
   }
   
   @Override
   public void useMenuManagers(MenuManager headerMenuManager, MenuManager tableMenuManager,
         boolean appendCopyActionToTable, boolean appendColumnItemsToHeader)
   {
      // Error actions go first, then a separator, then the base table's menu items.
      createActions(tableMenuManager);
      
      tableMenuManager.add(new Separator());
      
      super.useMenuManagers(headerMenuManager, tableMenuManager, appendCopyActionToTable, appendColumnItemsToHeader);
   }
   
   @Override
   public void dispose()
   {
      // This unregisters from the manager so that its events no longer refresh this table.
      errorManager.removePropertyChangeListener(this);
      super.dispose();
   }
   
   /**
    * Creates error related actions.
    * 
    * @param manager
    *           the contribution manager where to put menu actions
    */
   public void createActions(IContributionManager manager)
   {
      manager.add(new DynamicActionContributionItem(new ApplyDefaultFixAction(this)));
      manager.add(new Separator());
      manager.add(new DynamicActionContributionItem(new RemoveRowAction(this)));
      manager.add(new DynamicActionContributionItem(new RestoreRowAction(this)));
      manager.add(new Separator());
      manager.add(new DynamicActionContributionItem(new RemoveValuesAction(this)));
      manager.add(new DynamicActionContributionItem(new ReplaceValuesAction(this)));
   }
   
   /**
    * Returns set of selected rows.
    * 
    * @return set of selected rows
    */
   public SortedSet<IStringRow> getSelectedRows()
   {
      // Rows are ordered by IStringRow's natural order, so rows must be Comparable.
      SortedSet<IStringRow> result = Sets.newTreeSet();
      for (Object o : ((StructuredSelection) getTableViewer().getSelection()).toList())
      {
         result.add((IStringRow) o);
      }
      
      return result;
   }
   
   /**
    * Depending on <code>selection</code>: hides all rows not affected by validation
    * errors, rows that have no errors recorded, or data not modified by user; or
    * un-hides (re-shows) all rows.
    * 
    * @param selection
    *           true if rows not affected by errors or modifications should be
    *           hidden; otherwise false
    */
   public void filterErrantRows(boolean selection)
   {
      // The errant filter works alongside the hidden-rows filter, and a row must pass both to be
      // shown.
      if (selection)
      {
         getTableViewer().addFilter(errantFilter);
      }
      else
      {
         getTableViewer().removeFilter(errantFilter);
      }
   }
   
   /**
    * Forces editing of row and column affected by validation error. Method intended
    * for clicking on 'Replace' button in list of errors. User clicked on 'Replace'
    * button giving sign that editing will be necessary.
    * 
    * @param error
    *           error marking row and column where to perform editing
    */
   public void forceValueEdit(ImportError error)
   {
      // Open value edit.
      if (!error.getColumns().isEmpty())
      {
         // Table column 0 holds row numbers, so data columns are shifted by one.
         getTableViewer().editElement(error.getRow(), error.getColumns().iterator().next() + 1);
      }
   }
   
   /**
    * Called after putting content into table to align columns.
    */
   private void adjustColumnsAsync()
   {
      // Deferred so the widths are computed once the table has been laid out.
      getDisplay().asyncExec(new Runnable()
      {
         @Override
         public void run()
         {
            adjustColumnWidths();
         }
      });
   }
   
   @Override
   public void propertyChange(PropertyChangeEvent evt)
   {
      // Only ERROR_LIST_CHANGED refreshes the table. Other events are ignored.
      if (evt.getPropertyName().equals("ERROR_LIST_CHANGED"))
      {
         getTableViewer().refresh();
      }
   }
   
   public ImportErrorManager getErrorManager()
   {
      return errorManager;
   }
}
