/*
 * Shows a tooltip listing the names of the tags applied to the cell under the mouse, one per line.
 * Both shouldCreateToolTip and getText find the tags the same way: they turn mouse coordinates
 * into a cell and pass its config labels to the tagger's getAppliedTags. The tooltip is only
 * created when that list is non-empty, and getText depends on this.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.swt.widgets.Event;

import pl.edu.agh.cast.ui.common.tag.Tag;

/**
 * Tooltip showing tags at mouse position.
 */
public final class TableTagsTooltip extends DefaultToolTip {

	private final NatTable table;
	private final NatTableTagger tagger;
	
	public TableTagsTooltip(NatTable table, NatTableTagger tagger) {
		super(table, NO_RECREATE, false);
		this.tagger = tagger;
		this.table = table;
	}
	
	@Override
	protected String getText(Event event) {		
		final StringBuilder sb = new StringBuilder();
		for(Tag tag: getTags(event)) {
			sb.append(tag.getName());
			sb.append('\n');
		}
		// Drops the final newline, e.g. "A\nB\n" becomes "A\nB". This relies on
		// shouldCreateToolTip having found at least one tag.
		return sb.substring(0, sb.length() - 1); // there must be at least one tag
	}
	
	@Override
	protected boolean shouldCreateToolTip(Event event) {
		if (getTags(event).size() > 0)
			return true;
		else
			return false;
	}
	
	private List<Tag> getTags(Event event) {
		final int row = table.getRowPositionByY(event.y);
		final int col = table.getColumnPositionByX(event.x);
		final ILayerCell cell = table.getCellByPosition(col, row);
		// With no cell at the pointer there are no labels to match, so no tags.
		if (cell == null)
			return Collections.<Tag>emptyList();
		return tagger.getAppliedTags(cell.getConfigLabels().getLabels());
	}

}
