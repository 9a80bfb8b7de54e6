/*
 * Shows import log entries in a four-column table with the severity column colored by level.
 * Entries arrive as property-change events, are appended on the UI thread, and are buffered
 * silently until setUpdateUi switches live updating on. From then on each new entry refreshes the
 * rows and selects and reveals the newest one. Column widths are refit when live updating starts
 * and at the first entry.
 */
package pl.edu.agh.cast.ui.importer.progress;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.importer.log.LogEntry;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;
import pl.edu.agh.cast.ui.swt.table.providers.SwtTableLabelProvider;
import pl.edu.agh.cast.ui.util.ColorUtil;

public class ImportLogComposite extends Composite implements PropertyChangeListener {
    
    /**
     * The colors are declared above the map so they are already set when the static block fills
     * it.
     */
    private static final Color INFO_COLOR=ColorUtil.getColor(0, 100, 0);
    private static final Color WARN_COLOR=ColorUtil.getColor(255, 140, 0);
    private static final Color ERROR_COLOR=ColorUtil.getColor(178, 34, 34);
    private static final Color FATAL_COLOR=ColorUtil.getColor(255, 0, 0);


    /** {@link Map} where {@link LogEntry.Severity} and corresponding {@link Color} are related. */
    protected static final Map<LogEntry.Severity, Color> SEVERITY_COLOR_MAP = new HashMap<LogEntry.Severity, Color>();
    static {
        // The map is also read by ImportLogCollector to color the HTML export, so a change here
        // alters both.
        SEVERITY_COLOR_MAP.put(LogEntry.Severity.INFO, INFO_COLOR);
        SEVERITY_COLOR_MAP.put(LogEntry.Severity.WARN, WARN_COLOR);
        SEVERITY_COLOR_MAP.put(LogEntry.Severity.ERROR, ERROR_COLOR);
        SEVERITY_COLOR_MAP.put(LogEntry.Severity.FATAL, FATAL_COLOR);
    }
    
    private SwtTableComposite table;
    
    public ImportLogComposite(final Composite parent, final int style) {
        super(parent, style);
        initGUI();
    }

    private void initGUI() {
        setLayout(GridLayoutFactory.fillDefaults().create());
        final PropertyContainerProjection projection = createProjection();
        table = new SwtTableComposite(this, false, true);
        table.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
        // logs is already a list here even though its field is declared at the end of the class,
        // because instance initializers run after super() and before initGUI.
        table.setInputData(projection,logs,Integer.MAX_VALUE);
        
        for(final TableViewerColumn column : table.getColumns()){
            // The index ties the provider to its projection column; index 1 is SEVERITY because
            // createProjection lists DATE, SEVERITY, ROW, MESSAGE in that order.
            column.setLabelProvider(new SwtTableLabelProvider(projection, table.getColumns().indexOf(column)){
                    @Override
                    public void update(final ViewerCell cell) {
                        // the severity column is colored according to the entry's severity
                        if (table.getColumns().indexOf(column) == 1) {
                            final LogEntry entry= (LogEntry) cell.getElement();
                            cell.setForeground(SEVERITY_COLOR_MAP.get(entry.getSeverity()));
                        }
                        super.update(cell);
                    }
            });
        }
        table.getTableViewer().getTable().setLinesVisible(false);
        
        table.getTableViewer().getTable().addListener(SWT.PaintItem, new Listener() {

            @Override
            public void handleEvent(final Event event) {
                
            }
        });
        
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if(event.getPropertyName().equals("NEW_LOG_ENTRY")){
            // syncExec runs the append on the display thread and blocks the event source until it
            // finishes, so appending to logs happens on the UI thread.
            Display.getDefault().syncExec(new Runnable() {
                
                @Override
                public void run() {
                    appendLogEntry((LogEntry) event.getNewValue());
                }
            });
        }
    }
    
    private void appendLogEntry(final LogEntry entry) {
        logs.add(entry);
        // Before setUpdateUi, entries only accumulate in logs and the table is left untouched.
        if (updateUi) {
            updateUi(false);
        }
    }
    
    public void setUpdateUi() {
        // Live updating can be switched on once; a second call throws IllegalArgumentException.
        // The call then shows all buffered entries and forces a width refit.
        Preconditions.checkArgument(!updateUi);
        updateUi = true;
        updateUi(true);
    }
    
    public boolean isUpdateUi() {
        return updateUi;
    }
    
    private void updateUi(final boolean forceColumnAdjust) {
        table.setOnlyInput(this.logs,Integer.MAX_VALUE);
        if (!logs.isEmpty()) {
            // Selecting the newest entry with reveal set to true scrolls the table to it.
            table.getTableViewer().setSelection(new StructuredSelection(logs.get(logs.size() - 1)), true);
        }
        // Example: with live updating on, appending to an empty list gives size 1 and a refit; the
        // second and later entries keep the current widths.
        if (forceColumnAdjust || logs.size() == 1) {
            adjustColumnWidhts();
        }
    }

    private static PropertyContainerProjection createProjection() {
        List<ColumnProjection> columns = Lists.newArrayList();
        for (final String propertyName: Lists.newArrayList("DATE", "SEVERITY", "ROW", "MESSAGE"))
         columns.add(createColumnProjection(propertyName));
        return new PropertyContainerProjection("doge", "cate", columns);
    }

    private static ColumnProjection createColumnProjection(final String propertyName) {
        // The display name and validator for each column are looked up from LogEntry.MPM by the
        // same property name used for the path.
        return new ColumnProjection(
                                    new PropertyPath(propertyName), 
                                    LogEntry.MPM.getMetaProperty(propertyName).getDisplayName(), 
                                    LogEntry.MPM.getMetaProperty(propertyName).getType().getValidator()
                                );
    }
    
    private void adjustColumnWidhts() {
        // Queued with asyncExec so the refit runs later on the UI thread, after the current
        // refresh has finished.
        getDisplay().asyncExec(new Runnable() {

            @Override
            public void run() {
                table.adjustColumnWidths();
                for (final TableColumn column : table.getTableViewer().getTable().getColumns()) {
                    // A column computed at 120 pixels ends at 130.
                    column.setWidth(column.getWidth() + 10); // extra space, computed widths are too small
                }
            }
        });
    }

    private List<LogEntry> logs = Lists.newLinkedList();
    
    /**
     * False until setUpdateUi; nothing sets it back.
     */
    private boolean updateUi;
    
    
}
