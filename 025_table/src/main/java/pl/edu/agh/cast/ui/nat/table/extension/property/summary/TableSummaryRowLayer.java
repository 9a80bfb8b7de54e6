package pl.edu.agh.cast.ui.nat.table.extension.property.summary;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.IUniqueIndexLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.RowStructuralRefreshEvent;
import org.eclipse.nebula.widgets.nattable.summaryrow.SummaryRowLayer;

/**
 * Summary row below the body rows that can be switched off. While it is off, this layer shows
 * just the rows of the layer below.
 */
public class TableSummaryRowLayer extends SummaryRowLayer {

	private boolean enabled = true;

	public TableSummaryRowLayer(IUniqueIndexLayer underlyingDataLayer, IConfigRegistry configRegistry,
			boolean autoConfigure) {
		super(underlyingDataLayer, configRegistry, autoConfigure);
	}

	/**
	 * Shows or hides the summary row; shown again, its values are computed anew.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		clearCache();
		fireLayerEvent(new RowStructuralRefreshEvent(this));
	}

	@Override
	public boolean isSummaryRowPosition(int rowPosition) {
		return enabled && super.isSummaryRowPosition(rowPosition);
	}

	@Override
	public int getRowCount() {
		return enabled ? super.getRowCount() : getUnderlyingLayer().getRowCount();
	}

	@Override
	public int getHeight() {
		return enabled ? super.getHeight() : getUnderlyingLayer().getHeight();
	}

	@Override
	public int getPreferredHeight() {
		return enabled ? super.getPreferredHeight() : getUnderlyingLayer().getPreferredHeight();
	}
}
