/*
 * Turns a map of per-column filter values into GlazedLists matcher editors for a NatTable filter
 * row. Each map value is either a ColumnFilter or a plain string, which is taken as fast-filter
 * text. Each value yields one CONTAINS text matcher editor when its fast filter is not empty, plus
 * one matcher editor for each of its custom disjunction filters. Subclasses call
 * extractMatcherEditorsFromFilters from applyFilter and put the result into the composite editor
 * kept here. refreshFilters re-adds that composite's current editors so that rows are tested
 * again. Cell values come from the table content provider, looked up by column index.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property.filter.strategies;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.matchers.AbstractMatcherEditorListenerSupport;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;
import ca.odell.glazedlists.matchers.MatcherEditor;

import java.util.Map;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.filterrow.DefaultGlazedListsFilterStrategy;
import org.eclipse.nebula.widgets.nattable.filterrow.TextMatchingMode;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferencePropertyType;
import pl.edu.agh.cast.filter.meta.DisjunctionFilter;
import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.nat.table.extension.property.filter.ColumnFilter;
import pl.edu.agh.cast.ui.nat.table.main.internal.TableDisplayConverter;

/**
 * Holds the composite matcher editor that subclasses fill from applyFilter, and the content
 * provider used to read cell values while matching.
 */
public class AbstractFilterStrategy<T> extends DefaultGlazedListsFilterStrategy<T> {

	/**
	 * The same composite that is passed to the base class, so any change to its list of child
	 * editors reaches whichever FilterList uses this composite.
	 */
	private final CompositeMatcherEditor<T> matcherEditor;

	/**
	 * Supplies row values by column index, both to the display converter of the fast filters and
	 * to the custom-filter matchers.
	 */
	private final ITableContentProvider<T> tableContentProvider;

	/*-----------------------------------------------------------------------
	 *                            PUBLIC METHODS
	 *-----------------------------------------------------------------------*/

	public AbstractFilterStrategy(CompositeMatcherEditor<T> matcherEditor,
			IColumnAccessor<T> columnAccessor,
			ITableContentProvider<T> tableContentProvider, IConfigRegistry configRegistry) {
		// The base class installs the editor on the list it is given. The table's FilterList already
		// holds the root editor, and a child's editor must not replace it, so an empty list is given.
		super(new FilterList<T>(new BasicEventList<T>()), matcherEditor, columnAccessor, configRegistry);
		this.matcherEditor = matcherEditor;
		this.tableContentProvider = tableContentProvider;
	}

	/**
	 * Forces the reevaluation of the enclosed matchers
	 */
	public void refreshFilters() {
		// The editors are copied into a separate list first, because clearing the live list would
		// otherwise lose them.
		EventList<MatcherEditor<T>> matcherEditors = matcherEditor.getMatcherEditors();
		BasicEventList<MatcherEditor<T>> newMatcherEditors = new BasicEventList<MatcherEditor<T>>();
		newMatcherEditors.addAll(matcherEditors);
		// Clearing and then re-adding the same editors makes the composite see removal and
		// insertion events and rebuild its matcher, so the filtered list re-tests every row even
		// though the editors are unchanged.
		matcherEditors.clear();
		matcherEditors.addAll(newMatcherEditors);
	}

	/*-----------------------------------------------------------------------
	 *                            PROTECTED METHODS
	 *-----------------------------------------------------------------------*/

	/**
	 * Invoked in methods {@link #applyFilter(Map)} of subclasses.
	 * Constructs matchers from panel's values, internally using fast filters
	 * and custom filters provided in filterObjectByIndex map.
	 * 
	 * @param filterObjectByIndex
	 * @return 		A list of matcher editors built from the fast filters
	 * 				and the custom filters.
	 */
	protected EventList<MatcherEditor<T>> extractMatcherEditorsFromFilters(
			Map<Integer, Object> filterObjectByIndex) {
		EventList<MatcherEditor<T>> matcherEditors = new BasicEventList<MatcherEditor<T>>();
		// Fast-filter editors come before custom ones, and a column with both kinds yields several
		// editors. How they combine depends on the mode the caller sets on its composite;
		// ChildFilterStrategy uses AND.
		matcherEditors.addAll(extractMatcherEditorsFromFastFilters(filterObjectByIndex));
		matcherEditors.addAll(extractMatcherEditorsFromCustomFilters(filterObjectByIndex));
		return matcherEditors;
	}
	
	/*-----------------------------------------------------------------------
	 *                           PRIVATE  METHODS
	 *-----------------------------------------------------------------------*/

	
	/**
	 * See {@link #extractMatcherEditorsFromFilters(Map)}
	 */
	private EventList<MatcherEditor<T>> extractMatcherEditorsFromFastFilters(
			Map<Integer, Object> filterObjectByIndex) {
		EventList<MatcherEditor<T>> matcherEditors = new BasicEventList<MatcherEditor<T>>();
		
		for (Map.Entry<Integer, Object> mapEntry : filterObjectByIndex.entrySet()) {
			Integer columnIndex = mapEntry.getKey();
			ColumnFilter filter = null;
			
			// A ColumnFilter is used as it is, while a String is wrapped as a ColumnFilter that
			// carries only fast-filter text.
			if (mapEntry.getValue() instanceof ColumnFilter) {
				filter = (ColumnFilter) mapEntry.getValue();
			} else if (mapEntry.getValue() instanceof String) {
				filter = new ColumnFilter();
				filter.setFastFilterValue((String) mapEntry.getValue());
			}
			
			// A column whose fast filter is empty adds no editor and does not restrict rows.
			if (!filter.isFastFilterEmpty()) {
				// The converter is built with the content provider and the column index, and it
				// gives the text that the fast filter compares against.
				DisplayConverter displayConverter = new TableDisplayConverter(
						tableContentProvider, columnIndex);
				// In CONTAINS mode a row passes when its text contains the fast-filter text; for
				// example, "ab" matches "cabin". A null fast filter is passed on as "".
				matcherEditors.add(getTextMatcherEditor(columnIndex,
						TextMatchingMode.CONTAINS, displayConverter, 
						filter.getFastFilter()==null?"":filter.getFastFilter()));
			}
		}
	     
		return matcherEditors;
	}
	
	/**
	 * See {@link #extractMatcherEditorsFromFilters(Map)}
	 */
	private EventList<MatcherEditor<T>> extractMatcherEditorsFromCustomFilters(
			Map<Integer, Object> filterObjectByIndex) {
		
		EventList<MatcherEditor<T>> matcherEditors = new BasicEventList<MatcherEditor<T>>();
		
		for (Map.Entry<Integer, Object> mapEntry : filterObjectByIndex.entrySet()) {
			final Integer columnIndex = mapEntry.getKey();
			
			ColumnFilter filter = null;
			
			if (mapEntry.getValue() instanceof ColumnFilter) {
				filter = (ColumnFilter) mapEntry.getValue();
			} else if (mapEntry.getValue() instanceof String) {
				filter = new ColumnFilter();
				filter.setFastFilterValue((String) mapEntry.getValue());
			}
			
			// Each DisjunctionFilter of the column gets its own editor. filterRef is a final copy
			// so that the anonymous matcher can capture it.
			for (DisjunctionFilter customFilter : filter.getCustomFilter()) {
				final DisjunctionFilter filterRef = customFilter;
				matcherEditors.add(new AbstractMatcherEditorListenerSupport<T>() {
					
					@Override
					public Matcher<T> getMatcher() {
						// A new Matcher is built on each getMatcher call, and it reads the cell
						// value only when a row is tested, so it sees the row's current data.
						return new Matcher<T>() {
							
							@Override
							public boolean matches(T row) {
								Object value = tableContentProvider.getValue(row, columnIndex);
								
								// Identifiable values are turned into their string form by the
								// reference property type's validator, so custom filters compare
								// text rather than the referenced object.
								if (value instanceof Identifiable){
									value = PropertyType.forType(ReferencePropertyType.class).getValidator().convertToStringFormat(value);
								}
								
								return filterRef.select(value);
							}
						};
					}
				});
			}
		}
		
		return matcherEditors;
	}
	
}
