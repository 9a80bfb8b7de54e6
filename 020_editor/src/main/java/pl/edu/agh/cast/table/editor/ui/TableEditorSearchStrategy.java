/*
 * Searches the cells of the table editor's NatTable body. findAll scans every cell of the
 * selection layer column by column and selects each vertical run of matching cells as one region.
 * It then fires a single selection event for them. findNext and findPrev run a NatTable search
 * command in the given direction and learn the found cell through a layer listener that sets
 * searchResultCoordinate while the command runs. A cell matches when the phrase equals its display
 * string or is contained in it, lowercasing both for case-insensitive searches. Every call goes
 * through the editor's table control, so the body layer stack must already exist.
 */
package pl.edu.agh.cast.table.editor.ui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionCoordinate;
import org.eclipse.nebula.widgets.nattable.data.convert.IDisplayConverter;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.search.CellValueAsStringComparator;
import org.eclipse.nebula.widgets.nattable.search.command.SearchCommand;
import org.eclipse.nebula.widgets.nattable.search.event.SearchEvent;
import org.eclipse.nebula.widgets.nattable.search.strategy.GridSearchStrategy;
import org.eclipse.nebula.widgets.nattable.search.strategy.ISearchStrategy;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.event.CellSelectionEvent;

import pl.edu.agh.cast.editor.search.IEditorSearchStrategy;
import pl.edu.agh.cast.editor.search.SearchFeature;

/**
 * <p>
 * Search strategy for table editor.
 * </p>
 */
class TableEditorSearchStrategy implements IEditorSearchStrategy {

    /**
     * Comparator used for values matching.
     */
    private static final Comparator<String> COMPARATOR = new CellValueAsStringComparator();

    /**
     * Editor.
     */
    private TableEditor editor;

    /**
     * Coordinate of last found element 
     */
    private PositionCoordinate searchResultCoordinate;

    /**
     * Constructor.
     * 
     * @param editor
     *            table editor
     */
    public TableEditorSearchStrategy(TableEditor editor) {
        this.editor = editor;
    }

    @Override
    public SearchResult findAll(SearchRequest request) {
        // Counts matching cells across all columns; each cell counts once.
        int foundElements = 0;
        for (int i = 0; i < getSelectionLayer().getColumnCount(); ++i) {
        	// -1 means no run of matching rows is open in this column.
        	int sequenceStart = -1;
            for (int j = 0; j < getSelectionLayer().getRowCount(); ++j) {
                if (matches(i, j, request.searchPhrase, request.isCaseSensitive)) {
                    if (foundElements == 0) {
                        // The old selection is cleared only at the first hit, so a search with no
                        // hits leaves the current selection in place.
                        getSelectionLayer().clear();
                    }
                    if (sequenceStart == -1) {
                    	sequenceStart = j;
                    }
                    ++foundElements;
                } else if (sequenceStart != -1) {
                	// A non-matching row closes the open run. For example, matches at rows 2, 3
                	// and 4 with none at row 5 give selectRegion(i, 2, 1, 3).
                	getSelectionLayer().selectRegion(i, sequenceStart, 1, j - sequenceStart);
                	sequenceStart = -1;
                }
            }
            if (sequenceStart != -1) {
            	// A run reaching the last row is closed here. For example, with 10 rows and a run
            	// starting at row 7, the height is 10 − 7 = 3.
            	getSelectionLayer().selectRegion(i, sequenceStart, 1, getSelectionLayer().getRowCount() - sequenceStart);
            }
        }
        if (foundElements > 0) {
            // selectRegion fires no event, so the selection listeners (the status line) hear of the
            // found cells here.
            getSelectionLayer().fireLayerEvent(new CellSelectionEvent(getSelectionLayer(), -1, -1, false, false));
        }
        // The table is redrawn so the new selection becomes visible.
        getTable().redraw();
        return new SearchResult(foundElements, -1);
    }

    @Override
    public SearchResult findNext(SearchRequest request) {
        // The direction string is passed unchanged to NatTable's SearchCommand.
        return find(request, "SEARCH_FORWARD");
    }

    @Override
    public SearchResult findPrev(SearchRequest request) {
        return find(request, "SEARCH_BACKWARDS");
    }

    @Override
    public Set<SearchFeature> getSupportedFeatures() {
        SearchFeature[] searchFeatures = new SearchFeature[] { SearchFeature.FIND_ALL, SearchFeature.FIND_NEXT,
                SearchFeature.FIND_PREV, SearchFeature.CASE_SENSITIVE };
        // These features are advertised to the editor's search support.
        return new HashSet<SearchFeature>(Arrays.asList(searchFeatures));
    }

    /**
     * Finds first occurrence of given search phrase using given search direction.
     * 
     * @param request
     *            query string
     * @param searchDirection
     *            search direction
     * @return <code>null</code> if a match was found, otherwise an empty result
     */
    private SearchResult find(SearchRequest request, String searchDirection) {
        // The grid strategy is built on each call from the table's current config registry.
        ISearchStrategy searchStrategy = new GridSearchStrategy(getTable().getConfigRegistry(), true, false);
        // Case sensitivity comes from the request, and the same comparator as matches is used.
        SearchCommand command = new SearchCommand(
                request.searchPhrase, getTable(), searchStrategy, searchDirection, true, request.isCaseSensitive,
                false, false, false, false, COMPARATOR);
        
        // Reset before the command runs, so a coordinate left from an earlier search is not taken
        // as a new hit.
        searchResultCoordinate = null;
        // Records the coordinate carried by any SearchEvent raised while the command executes.
        ILayerListener searchEventListener = new ILayerListener() {
            @Override
            public void handleLayerEvent(ILayerEvent event) {
                if (event instanceof SearchEvent) {
                    SearchEvent searchEvent = (SearchEvent) event;
                    searchResultCoordinate = searchEvent.getCellCoordinate();
                }
            }
        };
        command.setSearchEventListener(searchEventListener);
        
        try {
        	getTable().doCommand(command);
        	// A hit is a recorded coordinate with a non-negative column or row; in that case null
        	// is returned, otherwise a result counting zero.
        	if (searchResultCoordinate != null
        	        && (searchResultCoordinate.columnPosition >= 0 || searchResultCoordinate.rowPosition >= 0)) {
        		return null;
        	}
        	return new SearchResult(0, -1);
        } finally {
        	// The listener is removed in finally, even if doCommand throws, so repeated searches
        	// do not pile up listeners on the context.
        	command.getContext().removeLayerListener(searchEventListener);
        }
    }

    /**
     * Checks if given cell matches given phrase.
     * 
     * @param i
     *            cell column index
     * @param j
     *            cell row index
     * @param searchPhrase
     *            sought phrase
     * @param caseSensitive
     *            if <code>true</code> case sensitive search is performed
     * @return if given data matches given criteria
     */
    private boolean matches(int i, int j, String searchPhrase, boolean caseSensitive) {
        String phrase = searchPhrase;
        if (!caseSensitive) {
            // The phrase is lowercased once per cell here, and the cell text is lowercased below,
            // so the comparison ignores case on both sides.
            phrase = phrase.toLowerCase();
        }
        // The display converter is looked up in NORMAL display mode for the cell's config labels,
        // so cells are matched on the text shown to the user.
        IDisplayConverter displayConverter =  getTable().getConfigRegistry()
                .getConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
                "NORMAL",
                getSelectionLayer().getConfigLabelsByPosition(i, j).getLabels());
        Object dataValue = null;
        if (displayConverter != null) {
            ILayerCell cell = getSelectionLayer().getCellByPosition(i, j);
            // With no converter or no cell, dataValue stays null and the cell cannot match.
            if (cell != null) {
                dataValue = displayConverter.canonicalToDisplayValue(cell, getTable().getConfigRegistry(), cell
                        .getDataValue());
            }
        }
        // Only Comparable display values are tested, so null never matches.
        if (dataValue instanceof Comparable) {
            String dataValueString;
            if (caseSensitive) {
                dataValueString = dataValue.toString();
            } else {
                dataValueString = dataValue.toString().toLowerCase();
            }
            // A cell matches on comparator equality or on a substring. For example, "ab" against
            // "Cabin", case-insensitive, gives "cabin", which contains "ab", so it matches.
            if ((COMPARATOR.compare(phrase, dataValueString) == 0) || (dataValueString.contains(phrase))) {
                return true;
            }

        }
        return false;
    }

    /**
     * @return selection layer for given table
     */
    private SelectionLayer getSelectionLayer() {
        // This follows the editor's table control down to its selection layer and needs the body
        // layer stack that setProjection creates.
        return editor.getTableControl().getBodyLayerStack().getSelectionLayer();
    }

    /**
     * @return nat table from editor
     */
    private NatTable getTable() {
        return editor.getTableControl().getTable();
    }

}
