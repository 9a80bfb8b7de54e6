package pl.edu.agh.cast.ui.nat.table.main;

import java.util.Collection;

import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;

import pl.edu.agh.cast.ui.nat.table.extension.property.filter.ColumnFilter;

/**
 * TableLabelAccumulator assigns config labels based on positions in the BodyDataLayer and filterRows in the fileterRowHeaderLayerStack.
 * Labels defined here assigned to particular cells in the table during refresh. Allows to easily reconfigure the look of the cell by
 * assigning to it new labels and providing overriding configurations.
 */
public class TableLabelAccumulator extends ColumnOverrideLabelAccumulator{

    /**
     * DataLayers of the filterRow from fileterRowHeaderLayerStack.
     */
    private final Collection< DataLayer > filterRowDataLayers;

    /**
     * Every cell consults all given filter row layers, so the collection must not be null.
     */
    public TableLabelAccumulator( ILayer layer, Collection< DataLayer > filterRowDataLayers ) {
        super( layer );
        this.filterRowDataLayers = filterRowDataLayers;
    }


    @Override
    public void accumulateConfigLabels( LabelStack configLabels, int columnPosition, int rowPosition ) {
        // Column override labels such as "COL:i" are added first, FILTER_APPLIED after them.
        super.accumulateConfigLabels( configLabels, columnPosition, rowPosition );
        
        for(DataLayer layer: this.filterRowDataLayers){
            ColumnFilter filter = null;
            
            // A filter row cell holds either a ColumnFilter or plain fast-filter text. Text is
            // wrapped in a new ColumnFilter so both go through isEmpty(); null and other values
            // add nothing. The filter row is read by column index, which is the body data layer's
            // position, since its own positions follow the scrolled header.
            if(layer.getDataProvider().getDataValue( columnPosition, 0 ) instanceof ColumnFilter){
                filter = (ColumnFilter)layer.getDataProvider().getDataValue( columnPosition, 0 );
            } else if(layer.getDataProvider().getDataValue( columnPosition, 0 ) instanceof String){
                filter = new ColumnFilter();
                filter.setFastFilterValue(  (String)layer.getDataProvider().getDataValue( columnPosition, 0 ) );
            }
                
            // rowPosition is not used, so once a column has a non-empty filter, every cell in that
            // column gets FILTER_APPLIED.
            if(filter != null && ! filter.isEmpty()){
                configLabels.addLabel("FILTER_APPLIED");
            }
        }
        
    }

}
