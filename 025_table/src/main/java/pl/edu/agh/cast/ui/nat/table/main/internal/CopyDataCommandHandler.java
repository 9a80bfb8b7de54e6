/*
 * Handles the clipboard copy command by building a grid of cells from the current selection and
 * passing it to a formatted-text serializer. doCommand calls assembleCopiedDataStructure, which
 * sorts the selected row ranges and column positions, optionally reserves header rows at the top,
 * then fills one array per selected row through assembleBody. Each row spans from the leftmost to
 * the rightmost selected column, so unselected columns in between stay as null entries. Header
 * rows are reserved only when a header layer was given and more than one column is selected.
 */
package pl.edu.agh.cast.ui.nat.table.main.internal;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.coordinate.Range;
import org.eclipse.nebula.widgets.nattable.copy.command.CopyDataToClipboardCommand;
import org.eclipse.nebula.widgets.nattable.copy.serializing.CopyDataToClipboardSerializer;
import org.eclipse.nebula.widgets.nattable.copy.serializing.CopyFormattedTextToClipboardSerializer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.layer.cell.LayerCell;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

import pl.edu.agh.cast.common.StringConstants;
import pl.edu.agh.cast.util.StringUtil;

public class CopyDataCommandHandler extends AbstractLayerCommandHandler<CopyDataToClipboardCommand> {

	private final SelectionLayer selectionLayer;
	/**
	 * Optional header source; the one-argument constructor passes null, which turns header copying
	 * off.
	 */
	private final ILayer columnHeaderLayer;


	public CopyDataCommandHandler(SelectionLayer selectionLayer) {
		this(selectionLayer, null);
	}

	public CopyDataCommandHandler(SelectionLayer selectionLayer, ILayer columnHeaderLayer) {
		this.selectionLayer = selectionLayer;
		this.columnHeaderLayer = columnHeaderLayer;
	}


	@Override
	public boolean doCommand(CopyDataToClipboardCommand command) {

		// An empty grid means no column is selected, so the command is reported as handled without
		// serializing anything.
		ILayerCell[][] data = assembleCopiedDataStructure();
		if (data.length == 0) {
			return true;
		}

		CopyDataToClipboardSerializer serializer = new CopyFormattedTextToClipboardSerializer(
				data, command) {

			@Override
			protected String getTextForCell(ILayerCell cell) {
				String text = super.getTextForCell(cell);
				// When exactly one cell is copied and its text is null or empty, the serialized
				// text becomes a line break instead of empty text.
				if (data.length == 1 && data[0].length == 1
						&& StringUtil.isNullOrEmpty(text)) {
					return StringConstants.NEW_LINE;
				}
				return text;
			}
		};
		serializer.serialize();
		return true;
	}

	@Override
	public Class<CopyDataToClipboardCommand> getCommandClass() {
		return CopyDataToClipboardCommand.class;
	}

	private ILayerCell[][] assembleCopiedDataStructure() {
		// determine the selected ranges of data
		List<Range> selectedRows = Lists.newArrayList(selectionLayer.getSelectedRowPositions());
		Range.sortByStart(selectedRows);

		int[] columnPositions = selectionLayer.getSelectedColumnPositions();
		// The value is the header layer's row count, but only when a header layer exists and at
		// least two columns are selected; otherwise it is 0 and body rows start at index 0.
		int rowOffset = columnHeaderLayer != null ? columnPositions.length > 1 ? columnHeaderLayer
				.getRowCount()
				: 0
				: 0;

		// An empty column selection yields no rows, because index 0 is read below.
		if (columnPositions.length == 0) {
			return new ILayerCell[0][];
		}
		Arrays.sort(columnPositions);
		// Range end is exclusive, so columns {1, 4} give Range(1, 5), whose size is 4.
		Range columsRange = new Range(columnPositions[0], columnPositions[columnPositions.length - 1] + 1);

		// The inner length of 1 is only a placeholder; each slot that is filled below is replaced
		// by the array that assembleColumnHeaders or assembleBody returns.
		ILayerCell[][] copiedCells = new ILayerCell[selectionLayer.getSelectedRowCount() + rowOffset][1];

		if (columnHeaderLayer != null && columnPositions.length > 1) {
			copiedCells[0] = assembleColumnHeaders(selectionLayer
					.getSelectedColumnPositions());
		}

		// prepare the list of copied cells
		int copiedRowIndex = 0;
		// Because the ranges were sorted by start, body rows come out top to bottom;
		// copiedRowIndex keeps counting across ranges, so the rows are packed with no gaps.
		for (Range range : selectedRows) {
			for (int rowPosition = range.start; rowPosition < range.end; rowPosition++) {
				copiedCells[copiedRowIndex + rowOffset] = assembleBody(
						rowPosition, columsRange);
				copiedRowIndex++;
			}
		}
		return copiedCells;
	}

	/**
	 * The array is sized to the selected span, from the first to the last position, and headers are
	 * packed from index 0 to match the body columns. For example, {2, 5} gives length 4 with headers
	 * at indexes 0 and 3. The positions must be ascending, because the index only moves forward.
	 */
	protected ILayerCell[] assembleColumnHeaders(int... selectedColumnPositions) {
		int lastPosition = selectedColumnPositions[selectedColumnPositions.length - 1];
		ILayerCell[] cells = new LayerCell[lastPosition - selectedColumnPositions[0] + 1];
		int selectedColumnPositionsIndex = 0;
		boolean offsetSet = false;
		int firstCellOffset = 0;
		for (int columnPosition = 0; columnPosition <= lastPosition; columnPosition++) {
			if (selectedColumnPositionsIndex < selectedColumnPositions.length
					&& columnPosition == selectedColumnPositions[selectedColumnPositionsIndex]) {
				if (!offsetSet) {
					firstCellOffset = columnPosition;
					offsetSet = true;
				}
				cells[columnPosition - firstCellOffset] = columnHeaderLayer
						.getCellByPosition(
								selectedColumnPositions[selectedColumnPositionsIndex++],
								0);
			}
		}
		return cells;
	}

	protected ILayerCell[] assembleBody(int currentRowPosition, Range columnsRange) {
		// Returns one slot per column in the span and leaves a slot null when that cell is not
		// selected, which keeps the columns aligned. For example, Range(2, 5) with only columns 2
		// and 4 selected in this row gives [cell, null, cell].
		ILayerCell[] bodyCells = new ILayerCell[columnsRange.size()];
		for (int columnPosition = 0; columnPosition < columnsRange.size(); columnPosition++) {
			if (selectionLayer.isCellPositionSelected(columnPosition + columnsRange.start, currentRowPosition)) {
				bodyCells[columnPosition] = selectionLayer.getCellByPosition(columnPosition + columnsRange.start,
						currentRowPosition);
			}
		}
		return bodyCells;
	}
}
