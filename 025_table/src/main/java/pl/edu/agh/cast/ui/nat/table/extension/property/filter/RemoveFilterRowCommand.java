/*
 * A NatTable row command that names a row by its position in a layer, keeping the layer and
 * position so that cloneCommand can build an identical copy.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import org.eclipse.nebula.widgets.nattable.command.AbstractRowCommand;
import org.eclipse.nebula.widgets.nattable.command.ILayerCommand;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;

public class RemoveFilterRowCommand extends AbstractRowCommand {

    private ILayer layer;
    
    private int rowPosition;

    protected RemoveFilterRowCommand(ILayer layer, int rowPosition) {
        super(layer, rowPosition);
        this.layer = layer;
        this.rowPosition = rowPosition;
    }

    public ILayerCommand cloneCommand() {
        return new RemoveFilterRowCommand(this.layer, this.rowPosition);
    }

	/**
	 * Returns the position given at construction, read from this class's own field.
	 */
	public int getRowPosition() {
		return rowPosition;
	}

}
