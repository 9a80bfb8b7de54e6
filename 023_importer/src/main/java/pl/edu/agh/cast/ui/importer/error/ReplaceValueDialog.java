/*
 * Modal editor for the errant cells of one import row. The constructor takes the row from the
 * first given error, and createDialogArea adds one ReplaceValueComposite for each column named by
 * any of the errors. The composites receive this dialog and call valueModified, so both Replace
 * buttons stay enabled only while some value has been changed. Any button closes the dialog with
 * its own id as the return code. close then copies each modified value into a map keyed by column,
 * which callers read through getModifiedValues after open returns.
 */
package pl.edu.agh.cast.ui.importer.error;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * Dialog for replacing errant values of a single row.
 */
public class ReplaceValueDialog extends Dialog
{
   /**
    * Return codes of the two replace buttons; they differ from CANCEL, so the caller can tell from
    * the open result which button closed the dialog.
    */
   public static final int REPLACE = 2;
   public static final int REPLACE_ALL = 4;
   
   private final Set<ImportError> errors;
   private final IStringRow row;
   
   /**
    * Keyed by column index and filled in createDialogArea, which JFace runs before
    * createButtonsForButtonBar, so updateButtons sees every composite.
    */
   private final Map<Integer, ReplaceValueComposite> composites;
   
   private Map<Integer, String> modifiedValues = Maps.newHashMap();
   
   public ReplaceValueDialog(Shell parentShell, Set<ImportError> errors)
   {
      super(parentShell);
      this.errors = errors;
      
      // The errors must be non-empty, or next() throws; only the first error's row is kept, and
      // the columns of every error are shown against this one row.
      row = errors.iterator().next().getRow();
      
      composites = Maps.newHashMap();
   }
   
   @Override
   protected Control createDialogArea(Composite parent)
   {
      Composite composite = (Composite) super.createDialogArea(parent);
      
      for (Integer index : getErrantIndexes())
      {
         ReplaceValueComposite replaceWidget = new ReplaceValueComposite(composite, this, row.get(index));
                  
         replaceWidget.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
         
         composites.put(index, replaceWidget);
      }
      
      return composite;
   }
   
   @Override
   protected void configureShell(Shell newShell)
   {
      newShell.setText(getErrantIndexes().size() == 1 ? Messages.ReplaceValueDialog_ReplaceValue
            : Messages.ReplaceValueDialog_ReplaceValues);
      super.configureShell(newShell);
   }
   
   @Override
   protected void createButtonsForButtonBar(Composite parent)
   {
      createButton(parent, REPLACE, Messages.ReplaceValueDialog_Replace, true);
      createButton(parent, REPLACE_ALL, Messages.ReplaceValueDialog_ReplaceAll, false);
      createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
      
      updateButtons();
   }
   
   @Override
   protected void buttonPressed(int buttonId)
   {
      setReturnCode(buttonId);
      close();
   }
   
   @Override
   public boolean close()
   {
      // Values are read before super.close disposes the widgets; this also runs on Cancel or when
      // the window is closed, so callers should check the return code before using the map.
      for (Integer index : composites.keySet()) {
         if (composites.get(index).isModified()) {
            modifiedValues.put(index, composites.get(index).getValue());
         }
      }
      return super.close();
   }
   
   public void valueModified()
   {
      updateButtons();
   }
   
   private void updateButtons()
   {
      boolean modified = false;
      
      for (ReplaceValueComposite composite : composites.values())
      {
         if (composite.isModified())
         {
            modified = true;
            break;
         }
      }
      
      getButton(REPLACE).setEnabled(modified);
      getButton(REPLACE_ALL).setEnabled(modified);
   }
   
   public Map<Integer, String> getModifiedValues()
   {
      return Collections.unmodifiableMap(modifiedValues);
   }
   
   /**
    * Union of the column indexes of all errors, in ascending order; errors on columns {3, 1} and
    * {1} give {1, 3}, so two widgets in that order and the plural title.
    */
   private SortedSet<Integer> getErrantIndexes()
   {
      SortedSet<Integer> indexes = Sets.newTreeSet();
      
      for (ImportError error : errors)
      {
         indexes.addAll(error.getColumns());
      }
      
      return indexes;
   }
}
