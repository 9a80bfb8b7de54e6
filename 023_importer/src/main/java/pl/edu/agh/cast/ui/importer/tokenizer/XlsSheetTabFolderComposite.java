/*
 * Shows each spreadsheet sheet in its own tab, holding a table of that sheet's rows. setInput
 * builds the tabs on first use and then fills each table from the projection and container lists
 * at the same position. Column widths are fitted asynchronously, at most once per tab per input,
 * with a Boolean kept as each tab's data to record it. Choosing a tab by hand fires SELECT_SHEET
 * with its index, while selectSheet selects a tab from code without firing.
 */
package pl.edu.agh.cast.ui.importer.tokenizer;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.importer.data.IRowContainerInfo;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;

public class XlsSheetTabFolderComposite extends Composite implements IPropertyChangeProvider {

    private TabFolder sheetTabFolder;

    private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
    private List<PropertyChangeListener> listeners = new LinkedList<PropertyChangeListener>();

    /**
     * Each tab's own selection listener, kept per tab and cleared when the tabs are rebuilt.
     */
    private Map<TabItem, Listener> tabToListenerMap = new HashMap<TabItem, Listener>();

    /**
     * A Composite containing a TabFolder with separate tabs with XLS sheet contents
     * 
     * @param parent
     * @param style
     */
    public XlsSheetTabFolderComposite(Composite parent, int style) {
        super(parent, SWT.NONE);
        initGUI();
    }

    private void initGUI() {
        FillLayout thisLayout = new FillLayout(SWT.HORIZONTAL);
        this.setLayout(thisLayout);
        {
            sheetTabFolder = new TabFolder(this, SWT.NONE);
            sheetTabFolder.setSelection(0);
            // The TabFolder sends this event only for user selections; programmatic setSelection
            // in selectSheet does not trigger it.
            sheetTabFolder.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    handleTabItemSelection();
                };
            });
        }
        this.pack();
    }

    /**
     * @param sheetList
     * @param projectionList
     * @param propContainerList
     */
    public void setInput(List<IRowContainerInfo> sheetList, List<PropertyContainerProjection> projectionList,
            List<Collection<IPropertyContainer>> propContainerList) {

        // Tabs are built only on the first call; later calls keep the existing tabs and only
        // replace their table data.
        if (sheetTabFolder.getItemCount() == 0) {
            setSheets(sheetList);
        }

        // Tabs, projectionList and propContainerList are matched by position, so both lists need
        // at least as many entries as there are tabs.
        for (int i = 0; i < sheetTabFolder.getItems().length; i++) {
            TabItem item = sheetTabFolder.getItem(i);
            // Reset each tab's adjusted flag, since new data may need new widths.
            item.setData(Boolean.FALSE);
            ((SwtTableComposite) item.getControl()).setInputData(projectionList.get(i), propContainerList.get(i), 0);
        }
        // Only the visible tab is adjusted now; the others are adjusted when first shown, through
        // adjustWidthsInSelectedTab.
        if (sheetTabFolder.getItems().length > 0) {
            TabItem selectedItem = sheetTabFolder.getItem(sheetTabFolder.getSelectionIndex());
            adjustColumnWidth(selectedItem);
            selectedItem.setData(Boolean.TRUE);
        }
    }

    /**
     * asynchronous adjust column widths
     * 
     * @param item
     */
    private void adjustColumnWidth(final TabItem item) {
        // Runs the adjustment later on the UI thread, after the current event has been handled.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                ((SwtTableComposite) item.getControl()).adjustColumnWidths();
            }
        });
    }

    /**
     * handles the selection event of a TabItem. Adjusts columns widths of the selected tab
     */
    private void handleTabItemSelection() {
        // Listeners get the new index before the width adjustment is queued.
        pcpHelper.firePropertyChange("SELECT_SHEET", null, sheetTabFolder.getSelectionIndex());
        adjustWidthsInSelectedTab();
    }

    /**
     * method adjust width in tab item, but only when it was not triggered before for this tab, and puts adjusted
     * columns flag for the item
     */
    private void adjustWidthsInSelectedTab() {
        TabItem item = sheetTabFolder.getItem(sheetTabFolder.getSelectionIndex());
        // The flag set in addTabItem and setInput makes sure widths are fitted once per tab until
        // the next setInput.
        if (item.getControl() != null && item.getData().equals(Boolean.FALSE)) {
            adjustColumnWidth(item);

            item.setData(Boolean.TRUE);
        }
    }

    /**
     * selects the sheet with given sheet index
     * 
     * @param sheetIndex
     */
    public void selectSheet(Integer sheetIndex) {
        // Does nothing when the tab is already selected; otherwise selects it without firing
        // SELECT_SHEET and fits its widths if they are not yet done.
        if (sheetTabFolder.getSelectionIndex() != sheetIndex) {
            sheetTabFolder.setSelection(sheetIndex);
            adjustWidthsInSelectedTab();
        }
    }

    /**
     * Adds a tab with a table for the given sheet
     * 
     * @param tabData
     */
    private void addTabItem(IRowContainerInfo tabData) {
        TabItem item = new TabItem(sheetTabFolder, SWT.NONE);
        item.setText(tabData.getName());

        Listener listener = new Listener() {

            @Override
            public void handleEvent(Event event) {
                adjustColumnWidth(item);
            }
        };
        // The listener fits this tab's column widths each time the tab item sends a Selection
        // event.
        item.addListener(SWT.Selection, listener);

        tabToListenerMap.put(item, listener);
        // The table must be a child of the TabFolder to serve as the tab's control.
        SwtTableComposite tableComposite = new SwtTableComposite(item.getParent(), true, false);
        item.setControl(tableComposite);
        // flag telling whether column widths were already adjusted for this tab
        item.setData(Boolean.FALSE);

    }

    /**
     * Replaces all tabs with tabs for the given sheets
     * 
     * @param sheetList
     */
    public void setSheets(List<IRowContainerInfo> sheetList) {
        // clear previous content
        for (TabItem tabItem : sheetTabFolder.getItems()) {
            // Disposing a tab item does not clear tabToListenerMap, so the map is cleared right
            // after.
            tabItem.dispose();
        }
        tabToListenerMap.clear();

        for (IRowContainerInfo tabData : sheetList) {
            addTabItem(tabData);
        }
    }

    public void removeAllPropertyChangeListeners() {
        // Iterates over a copy because removePropertyChangeListener removes from listeners during
        // the loop.
        for (PropertyChangeListener listener : new LinkedList<PropertyChangeListener>(listeners)) {
            removePropertyChangeListener(listener);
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

}
