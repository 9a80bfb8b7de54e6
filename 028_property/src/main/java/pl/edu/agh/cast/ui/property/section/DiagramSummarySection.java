/*
 * Shows a summary composite for the selected data set and keeps its element counts and name up to
 * date. setInput builds a new composite only when the data set changes and otherwise just
 * refreshes the counts. The property listener is moved to each new data set and removed on
 * dispose, and child events refresh the counts through ApplicationUtil.runInUIThread.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.ui.IWorkbenchPart;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.ui.dialogs.DataSetSummaryComposite;
import pl.edu.agh.cast.ui.util.ApplicationUtil;

public class DiagramSummarySection extends AbstractDiagramSection {
    private DataSetSummaryComposite summaryComposite;
    private IDataSet<?> dataSet;

    public DiagramSummarySection() {
        // A single column holds the summary composite alone.
        initializeLayout(1);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Detach from the old data set first so its events no longer refresh this section.
        if (dataSet != null) {
            dataSet.removePropertyChangeListener(modelListener);
        }
        // Kept only to compare by identity with the newly selected data set.
        IDataSet<?> previousDataSet = dataSet;
        dataSet = getFirstVisualModelFromSelection();
        // The summary composite is built for each new data set. Later inputs with the same data set
        // only refresh its counts and do not rebuild it.
        if (summaryComposite == null || previousDataSet != dataSet) {
            if (summaryComposite != null) {
                // The old composite is disposed before a new one is added under the same root, so
                // only one summary is shown at a time.
                summaryComposite.dispose();
            }
            summaryComposite = new DataSetSummaryComposite(dataSet, getRootComposite());
            summaryComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            // Lays out the root again so the newly added composite is sized and shown.
            getRootComposite().layout(true);
        } else {
            summaryComposite.refreshElementsCountValues();
        }
        // Attached after the composite exists, so events from this data set find a composite built
        // for it.
        dataSet.addPropertyChangeListener(modelListener);
    }

    @Override
    public void dispose() {
        if (dataSet != null) {
            dataSet.removePropertyChangeListener(modelListener);
        }
        super.dispose();
    }

    private final PropertyChangeListener modelListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Both "Diagram.CHILDREN" and "Diagram.CHILD" change the counts; the refresh is handed
            // to ApplicationUtil.runInUIThread with the logging exception handler.
            if (evt.getPropertyName().equals("Diagram.CHILDREN") ||
                    evt.getPropertyName().equals("Diagram.CHILD")) {
                ApplicationUtil.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        summaryComposite.refreshElementsCountValues();
                    }
                }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
            } else if (evt.getPropertyName().equals("AbstractDataSet.Name")) {
                // A name change refreshes only the name, directly in the calling thread.
                summaryComposite.refreshDataSetName();
            }
        }
    };

}
