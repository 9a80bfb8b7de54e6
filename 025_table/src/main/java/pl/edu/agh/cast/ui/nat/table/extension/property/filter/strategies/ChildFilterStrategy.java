package pl.edu.agh.cast.ui.nat.table.extension.property.filter.strategies;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.matchers.MatcherEditor;

import java.util.Map;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;

import pl.edu.agh.cast.ui.common.table.ITableContentProvider;

/**
 * Single filter strategy used for projections.
 * Passes its filters on to the parent {@link MultipleFilterStrategy}
 * 
 *
 * @param <T>  	The type of object handled by this strategy.
 * 
 */
public class ChildFilterStrategy<T> extends AbstractFilterStrategy<T> {

	private MultipleFilterStrategy<T> parent;
	/**
	 * Kept here because the superclass field is private. It is the same composite passed to super.
	 */
	private CompositeMatcherEditor<T> matcherEditor;
	
	/*-----------------------------------------------------------------------
	 *                            PUBLIC METHODS
	 *-----------------------------------------------------------------------*/

	protected ChildFilterStrategy(MultipleFilterStrategy<T> parent, CompositeMatcherEditor<T> matcherEditor, IColumnAccessor<T> columnAccessor,
			ITableContentProvider<T> tableContentProvider, IConfigRegistry configRegistry) {
		super(matcherEditor, columnAccessor, tableContentProvider, configRegistry);
		this.matcherEditor = matcherEditor;
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.nebula.widgets.nattable.extension.glazedlists.filterrow.IGlazedListsFilterStrategy#applyFilter(java.util.Map)
	 */
	@Override
	public void applyFilter(Map<Integer, Object> filterObjectByIndex) {
		// Clearing first makes each call replace this projection's filters instead of appending to
		// them.
		matcherEditor.getMatcherEditors().clear();
		EventList<MatcherEditor<T>> matcherEditors = extractMatcherEditorsFromFilters(filterObjectByIndex);
		matcherEditor.getMatcherEditors().addAll(matcherEditors);
		// AND mode: a row must satisfy every filter of this projection.
		matcherEditor.setMode(CompositeMatcherEditor.AND);
		// The parent's map is keyed by this child, so the new composite replaces the old one. The
		// parent is then rebuilt; it ignores the map argument.
		parent.putChildMatcher(this, matcherEditor);
		//refresh the parent to apply new matchers
		parent.applyFilter(null);
	}
}
