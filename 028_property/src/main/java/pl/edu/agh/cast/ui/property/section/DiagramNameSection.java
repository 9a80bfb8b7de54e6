/*
 * Shows and edits the name of the selected presentation data set in a two-column property section
 * with a label and a text field. setInput moves the model listener from the previous data set to
 * the new one and loads its name into the field, and later "AbstractDataSet.Name" events from the
 * model are copied back into the field. Typed edits reach the model only when the field loses
 * focus, and Escape or Enter moves the focus away to start that commit.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

public class DiagramNameSection extends AbstractDiagramSection {
    private Text name;
    private IPresentationDataSet<?> presentationDataSet;

    public DiagramNameSection() {
        // Two columns so the label and the text field sit side by side.
        initializeLayout(2);
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        getWidgetFactory().createCLabel(getRootComposite(), Messages.DiagramNameSection_0);
        // The field stays empty until setInput loads a data set's name.
        name = getWidgetFactory().createText(getRootComposite(), "");
        // Edits are committed on focus loss, not on each keystroke.
        name.addFocusListener(focusListener);
        GridData gd;
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        name.setLayoutData(gd);
        name.addKeyListener(keyListener);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // The listener is taken off the previous data set before the field is reassigned, so a
        // section reused for another selection stops showing that data set's renames.
        if (presentationDataSet != null) {
            presentationDataSet.removePropertyChangeListener(modelListener);
        }
        presentationDataSet = (IPresentationDataSet<?>) getFirstModelFromSelection();
        presentationDataSet.addPropertyChangeListener(modelListener);
        // A null name is shown as an empty field.
        name.setText(presentationDataSet.getName() != null ? presentationDataSet.getName() : "");
    }

    @Override
    public void dispose() {
        // Detaches from the last data set so it holds no listener once the section is gone.
        if (presentationDataSet != null) {
            presentationDataSet.removePropertyChangeListener(modelListener);
        }
        super.dispose();
    }

    private final PropertyChangeListener modelListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only name events are handled; any other property change leaves the field as it is.
            if (evt.getPropertyName().equals("AbstractDataSet.Name")) {
                name.setText(presentationDataSet.getName());
            }
        }
    };

    private final KeyListener keyListener = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            // Escape is matched by key code and Enter by character; forcing focus onto the text's
            // grandparent takes focus from the field, so focusLost runs and commits the text.
            if (e.keyCode == SWT.ESC || e.character == SWT.CR) {
                ((Text) e.widget).getParent().getParent().forceFocus();
            }
        }
    };

    private final FocusListener focusListener = new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
            // Commits only when the text differs from the model's current name and is not null or
            // empty; for example, clearing the field and leaving it keeps the old name in the
            // model.
            if (!name.getText().equals(presentationDataSet.getName()) && !StringUtil.isNullOrEmpty(name.getText())) {
                // The name is written under the "DS_NAME" property key through modifyProperty
                // rather than set directly on the data set.
                modifyProperty(presentationDataSet, "DS_NAME", name.getText());
            }
        }
    };
}
