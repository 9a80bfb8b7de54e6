/*
 * Extends the import data editor for properties the user added by appending a remove button to the
 * row's content. Pressing it asks the element's config to drop the property, keyed by element type
 * id and property name. The layout gains a column to hold the button, and the error state colors
 * it along with the inherited widgets.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.widget.ImageButton;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;

public final class UserImportDataEditor extends ImportDataEditor {

    private ImageButton removeButton;

    public UserImportDataEditor(final TableItem tableItem, final PropertyConfig propertyConfig,
            final TableContentProvider contentProvider) {
        super(tableItem, propertyConfig, contentProvider);
    }

    @Override
    protected void createContent(final Composite parent) {
        super.createContent(parent);
        // Created after super.createContent so the button comes last in the grid, after the
        // inherited widgets.
        removeButton = new ImageButton(parent);
        removeButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ELCL_REMOVE));
        removeButton.setToolTipText(Messages.UserImportDataEditor_RemoveProperty);
        removeButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                removePropertySelected();
            }
        });
        GridDataFactory.fillDefaults().applyTo(removeButton);
    }

    @Override
    protected GridLayout createLayout() {
        GridLayout layout = super.createLayout();
        // Three columns so the button added in createContent fits on the same row as the inherited
        // widgets.
        layout.numColumns = 3;
        return layout;
    }

    @Override
    public void setErrorState(final PropStatus status) {
        super.setErrorState(status);
        // removeButton exists only after createContent has run, so this method assumes the content
        // was created first.
        removeButton.setBackground(status.getColor());
    }

    private void removePropertySelected() {
        propertyConfig.getElement().getConfig()
                .removeUserProperty(propertyConfig.getElement().getType().getId(), propertyConfig.getName());
    }
}
