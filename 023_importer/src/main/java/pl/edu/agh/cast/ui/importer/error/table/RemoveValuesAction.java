/*
 * Error-table action that, for the selected rows, gathers every error whose type's solution is
 * IGNORE_VALUE and hands that set to the error manager's removeErrantValues. The same gathering
 * picks the plural or singular label, and enablement checks for at least one such error.
 */
package pl.edu.agh.cast.ui.importer.error.table;

import com.google.common.collect.Sets;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class RemoveValuesAction extends AbstractErrorTableAction {

    public RemoveValuesAction(ImportErrorTable table) {
        super(table);
    }


    @Override
    public void run() {
        // The error set is rebuilt from the current selection when the action fires, so it matches
        // the rows selected at that moment.
        table.getErrorManager().removeErrantValues(getErrorsToFix());
    }


    @Override
    public String getText() {
        String text;
        // Counts errors, not rows: one row holding two ignorable errors gets the plural label.
        if (getErrorsToFix().size() > 1)
            text = Messages.RemoveErrantValuesAction_IgnoreErrantValues;
        else
            text = Messages.RemoveErrantValuesAction_IgnoreErrantValue;
        return text;
    }


    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageDescriptor.createFromImage(ImporterImages.IGNORE_VALUE);
    }


    @Override
    public boolean isEnabled() {
        // Returns on the first match, so one ignorable error anywhere in the selection is enough;
        // an empty selection yields false.
        for (Object o : table.getSelectedRows()) {
            IStringRow row = (IStringRow) o;
            for (ImportError error : table.getErrorManager().getErrors().get(row.getNumber())) {
                if (error.getType().getSolution() == ImportError.Solution.IGNORE_VALUE)
                    return true;
            }
        }
        return false;
    }


    private Set<ImportError> getErrorsToFix() {
        Set<ImportError> toFix = Sets.newHashSet();
        for (IStringRow row : table.getSelectedRows()) {
            for (ImportError error : table.getErrorManager().getErrors().get(row.getNumber())) {
                if (error.getType().getSolution() == ImportError.Solution.IGNORE_VALUE) {
                    toFix.add(error);
                }
            }
        }
        return toFix;
    }
}
