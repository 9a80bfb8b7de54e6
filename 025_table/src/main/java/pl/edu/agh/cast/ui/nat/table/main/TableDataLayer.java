package pl.edu.agh.cast.ui.nat.table.main;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;

/**
 * DataLayer for the table, which overrides command firing method, introducing possibility of suppressing events.
 */
public class TableDataLayer extends DataLayer {

    /**
     * Whether this layer's events should be suppressed.
     */
    private boolean suppressEvents;

    /**
     * Constructors the layer.
     *
     * @param dataProvider
     * the dataProvider, which will be used as a source
     * @param defaultColumnWidth
     *            defaultColumnWidth in pixels
     * @param defaultRowHeight
     *            default Row HeightHeight in pixels
     */
    public TableDataLayer(IDataProvider dataProvider, int defaultColumnWidth, int defaultRowHeight) {
        super(dataProvider, defaultColumnWidth, defaultRowHeight);
        this.suppressEvents = false;
    }

    /**
     * For subclasses; suppressEvents keeps its default of false.
     */
    protected TableDataLayer() {
    }

    /**
     * Overridden so layer events can be suppressed.
     */
    @Override
    public void fireLayerEvent(ILayerEvent event) {
        // Suppressed events are dropped, not queued, so listeners never see them. The caller must
        // refresh after turning suppression off.
        if (!suppressEvents) {
            super.fireLayerEvent(event);
        }
    }

    /**
     * Sets suppressEvents.
     *
     * @param suppressEvents
     * New value of the property.
     */
    public void setSuppressEvents(boolean suppressEvents) {
        // There is no nesting: a single call with false ends suppression for every caller.
        this.suppressEvents = suppressEvents;
    }
}
