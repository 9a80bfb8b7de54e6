/*
 * Lets the user pick one sheet of a spreadsheet with one radio button per sheet, and reports the
 * choice to property change listeners. setSheetList rebuilds the buttons and records each sheet
 * name's position in sheetNumbers. Choosing a button fires CONFIGURED and then SELECT_SHEET with
 * that position. selectElement and setConfigMap select buttons from code, by child index, which
 * matches sheet order because the buttons are created in list order. Listeners are kept both in
 * the helper and in a local list, so that all of them can be removed at once.
 */
package pl.edu.agh.cast.ui.importer.tokenizer;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.importer.data.IRowContainerInfo;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class XlsParamsComposite extends Composite implements IPropertyChangeProvider {

    // parts of the GUI
    private Composite sheetChooser;

    private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
    /**
     * Mirrors the listeners added through this class so removeAllPropertyChangeListeners knows
     * which ones to take off the helper.
     */
    private List<PropertyChangeListener> listeners = new LinkedList<PropertyChangeListener>();

    private Map<String, Object> configMap;

    /**
     * Sheet name to position in the last sheet list; a repeated name keeps the position of its
     * last occurrence.
     */
    private Map<String, Integer> sheetNumbers;

    public XlsParamsComposite(Composite parent, int style) {
        super(parent, style);
        GridLayout layout = new GridLayout();
        this.setLayout(layout);

        Label infoLbl = new Label(this, SWT.NONE);
        infoLbl.setText(Messages.XlsParamsComposite_ChooseSheets);

        sheetChooser = new Composite(this, SWT.BORDER);
        sheetChooser.setLayout(new GridLayout());
        GridData dTableData = new GridData();
        dTableData.grabExcessHorizontalSpace = true;
        dTableData.grabExcessVerticalSpace = true;
        dTableData.horizontalAlignment = GridData.FILL;
        dTableData.verticalAlignment = GridData.FILL;
        sheetChooser.setLayoutData(dTableData);
        sheetChooser.setBackground(CastApplication.getDisplay().getSystemColor(SWT.COLOR_WHITE));

        sheetNumbers = new HashMap<String, Integer>();
    }

    /**
     * Sets the sheet data to hold
     * 
     * @param sheetList
     */
    public void setSheetList(List<IRowContainerInfo> sheetList) {
        // clear previous content
        for (Control child : sheetChooser.getChildren()) {
            // Disposing the old buttons keeps child indices equal to sheet positions for
            // selectElement and setConfigMap.
            child.dispose();
        }
        // A lazy view, so getName is called as the loop below walks it.
        Collection<String> sheets = Collections2.transform(sheetList, new Function<IRowContainerInfo, String>() {

            public String apply(IRowContainerInfo rowInfo) {
                return rowInfo.getName();
            }

        });

        int i = 0;
        for (String s : sheets) {
            sheetNumbers.put(s, i++);
            Button b = new Button(sheetChooser, SWT.RADIO);
            b.setBackground(CastApplication.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            b.setText(s);

            b.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    // A radio group also sends a selection event to the button being deselected;
                    // only the newly selected button goes on.
                    if (!((Button) e.getSource()).getSelection()) {
                        return;
                    }
                    int index = sheetNumbers.get(((Button) e.getSource()).getText());
                    // CONFIGURED is fired before SELECT_SHEET, so listeners see the step marked as
                    // configured before the sheet index arrives.
                    pcpHelper.firePropertyChange("CONFIGURED", null, true);
                    pcpHelper.firePropertyChange("SELECT_SHEET", null, index);

                }
            });
        }

        sheetChooser.redraw();
        // Lays out the sheet chooser again so the new buttons get sizes and positions.
        sheetChooser.layout();

    }

    /**
     * selects particular sheet with given index
     * 
     * @param index
     */
    public void selectElement(Integer index) {
        // Selects the button at index and deselects all others. Calling setSelection from code
        // does not send SWT selection events, so no property change is fired.
        for (int i = 0; i < sheetChooser.getChildren().length; ++i) {
            ((Button) sheetChooser.getChildren()[i]).setSelection(i == index);
        }
    }

    /**
     * stores the config map given as parameter and selects the sheet saved in it
     * 
     * @param streamHolderConfigMap
     */
    public void setConfigMap(Map<String, Object> streamHolderConfigMap) {
        this.configMap = streamHolderConfigMap;
        // The stored value must be an Integer within the range of the current buttons; selecting
        // it from code fires no listener.
        if (streamHolderConfigMap.containsKey("selected-sheet")) {
            int sheet = (Integer) configMap.get("selected-sheet");
            ((Button) sheetChooser.getChildren()[sheet]).setSelection(true);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.addPropertyChangeListener(l);
        listeners.add(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.removePropertyChangeListener(l);
        listeners.remove(l);
    }

    public void removeAllPropertyChangeListeners() {
        // Only listeners added through this class are known here, so they are removed one by one
        // from the helper.
        for (PropertyChangeListener listener : listeners) {
            pcpHelper.removePropertyChangeListener(listener);
        }
        listeners.clear();
    }
}
