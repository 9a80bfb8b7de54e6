package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import org.eclipse.nebula.widgets.nattable.command.AbstractRowCommand;
import org.eclipse.nebula.widgets.nattable.command.ILayerCommand;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;

/**
 * Command which acts as an action on adding a filter row in a table header
 */
public class AddFilterRowCommand extends AbstractRowCommand {

	private ILayer layer;
	
	private int rowPosition;
	
	/**
	 * The layer and position are kept in this class as well, so cloneCommand can rebuild the
	 * command with the same arguments.
	 */
	protected AddFilterRowCommand(ILayer layer, int rowPosition) {
		super(layer, rowPosition);
		this.layer = layer;
		this.rowPosition = rowPosition;
	}
	
	@Override
	public ILayerCommand cloneCommand() {
		return new AddFilterRowCommand(layer, rowPosition);
	}
	
	/**
	 * @return the rowPosition in which the additional filer row should be added
	 */
	public int getRowPosition() {
		// Returns the constructor argument; this private field is not touched by any position
		// conversion in the superclass.
		return this.rowPosition;
	}
}
