package pl.edu.agh.cast.ui.nat.table.extension.property.filter.strategies;

import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.matchers.MatcherEditor;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;

import pl.edu.agh.cast.ui.common.table.ITableContentProvider;

/**
 * Root filter strategy.
 * It produces  {@link ChildFilterStrategy} children on {@link #newChildFilterStrategy()}
 * which can be used for TableProjections. This way, filters from projection tables
 * are added to those of the root table.
 *
 * @param <T>  	The type of object handled by this strategy.
 * 
 */
public class MultipleFilterStrategy<T> extends AbstractFilterStrategy<T> {

	//the "OR" logic composite
	private CompositeMatcherEditor<T> matcherEditor;
	
	/**
	 * Kept only to build children with the same accessor, provider and registry.
	 */
	protected final ITableContentProvider<T> tableContentProvider;
	protected final IColumnAccessor<T> columnAccessor;
	protected final IConfigRegistry configRegistry;
	//the children of this root. They produce "AND" composite editors which are added as a single child to this root's "OR" logic composite.
	private final Map<ChildFilterStrategy<T>, MatcherEditor<T>> childMatchers = new HashMap<ChildFilterStrategy<T>, MatcherEditor<T>>();
	

	/*-----------------------------------------------------------------------
	 *                            PUBLIC METHODS
	 *-----------------------------------------------------------------------*/
	
	public MultipleFilterStrategy(CompositeMatcherEditor<T> matcherEditor,
			IColumnAccessor<T> columnAccessor,
			ITableContentProvider<T> tableContentProvider, IConfigRegistry configRegistry) {
		super(matcherEditor, columnAccessor, tableContentProvider, configRegistry); 
		this.matcherEditor = matcherEditor;
		//for children
		this.columnAccessor = columnAccessor;
		this.configRegistry = configRegistry;
		this.tableContentProvider = tableContentProvider;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.nebula.widgets.nattable.extension.glazedlists.filterrow.IGlazedListsFilterStrategy#applyFilter(java.util.Map)
	 */
	@Override
	public void applyFilter(Map<Integer, Object> filterObjectByIndex) {
		// The argument is ignored. The root composite is always rebuilt from the children's
		// editors, never from its own filter row.
		matcherEditor.getMatcherEditors().clear();
		// Children with no filters are left out, so an unfiltered projection doesn't count as a
		// branch of the OR.
		Collection<MatcherEditor<T>> childNotEmptyEditors = chooseNotEmpty(childMatchers.values());
		// OR mode: a row passes if it satisfies the filters of any child. GlazedLists takes an
		// empty OR composite to match nothing, so the editors are added in AND mode and the mode
		// turns to OR only when there are some; without any every row passes.
		matcherEditor.setMode(CompositeMatcherEditor.AND);
		matcherEditor.getMatcherEditors().addAll(childNotEmptyEditors);
		if (!childNotEmptyEditors.isEmpty()) {
			matcherEditor.setMode(CompositeMatcherEditor.OR);
		}
	}

	/*-----------------------------------------------------------------------
	 *                            PRIVATE METHODS
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Selects the composite editors which contain at least one matcher editor.
	 */
	private Collection<MatcherEditor<T>> chooseNotEmpty(
			Collection<MatcherEditor<T>> matcherEditors) {
		List<MatcherEditor<T>> res = new LinkedList<MatcherEditor<T>>();
		for(MatcherEditor<T> editor: matcherEditors){
			if(isNotEmptyCompositeMatcherEditor(editor)){
				res.add(editor);
			}
		}
		return res;
	}

	private boolean isNotEmptyCompositeMatcherEditor(MatcherEditor<T> editor) {
		// Only CompositeMatcherEditor instances holding at least one editor count. Any other
		// editor type is dropped.
		if(editor instanceof CompositeMatcherEditor && !((CompositeMatcherEditor)editor).getMatcherEditors().isEmpty()){ 
			return true;
		}
		else{
			return false;
		}
	}

	/**  
	 * Called by a {@link ChildFilterStrategy} as an indicator that a filter has changed.
	 */
	public void putChildMatcher(ChildFilterStrategy<T> child, MatcherEditor<T> matcher){
		// Repeated calls for the same child replace its entry. Entries are never removed.
		childMatchers.put(child, matcher);
	}
	
	public ChildFilterStrategy<T> newChildFilterStrategy(){
		// Each child gets its own new composite, which it fills and hands back through
		// putChildMatcher.
		return new ChildFilterStrategy<T>(this, new CompositeMatcherEditor<T>(), columnAccessor, tableContentProvider, configRegistry);
	}	
}
