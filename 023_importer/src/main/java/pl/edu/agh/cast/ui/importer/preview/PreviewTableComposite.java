/*
 * Wraps a table that fills the whole composite to preview import data. Rows come either from a
 * property-container collection with its projection, or from a data set stored earlier and paired
 * with a data set projection. setDataSet must precede setDataSetTableProjection, and column widths
 * are refit after each new input.
 */
package pl.edu.agh.cast.ui.importer.preview;

import java.util.Collection;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;

public class PreviewTableComposite extends Composite{
    
    private SwtTableComposite table;
    
    private IDataSet<? extends IElement> dataSet = null;
    
    /**
     * Holds the projection from the last setInput call only; setDataSetTableProjection leaves it
     * unchanged.
     */
    private PropertyContainerProjection projection=null;

    public PreviewTableComposite(final Composite parent, final int style) {
        super(parent, style);
        FillLayout thisLayout = new FillLayout();
        this.setLayout(thisLayout);
       
        table = new SwtTableComposite(this, false, true);
    }
    
    /**
     * Stores the data set whose elements setDataSetTableProjection shows.
     */
    public void setDataSet(final IDataSet<? extends IElement> newDataSet) {
        dataSet = newDataSet;
    }
    
    /**
     * Passes the data set stored by setDataSet, which setInput resets to null.
     */
    public void setDataSetTableProjection(final DataSetProjection newProjection) {
        table.setInputData(newProjection, dataSet, 0);
        table.adjustColumnWidths();
        
    }
    
    public void setInput(final PropertyContainerProjection newProjection, final Collection<? extends IPropertyContainer> propContainers){
        dataSet = null;
        this.projection =newProjection;
        table.setInputData(newProjection,propContainers,0);

        table.adjustColumnWidths();
    }
    
    public void setOnlyInput(final Collection<? extends IPropertyContainer> propContainers){
        // Replaces the rows but keeps the current columns and the stored projection.
        table.setOnlyInput(propContainers, 0);
        table.adjustColumnWidths();
    }

    public PropertyContainerProjection getProjection() {
        return projection;
    }
    
}
