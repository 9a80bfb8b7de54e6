package pl.edu.agh.cast.graph.model.merge;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.elements.IElementsMergeStrategy;
import pl.edu.agh.cast.data.model.merge.elements.PropertyValuesElementsMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.CommonNonEmptyValueMergeStrategy;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DateCollectionPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextArrayPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;

/**
 * Gałąź scalania wartości właściwości elementów grafu.
 * 
 *
 */
public class GraphElementsValuesMerger extends AbstractGraphElementMerger {
	
	/**
	 * Zbiór elementów grafu do scalenia.
	 */
	private List<IGraphElement<? extends IElement>> nodesToMerge;
	/**
	 * Zbiór typów elementów.
	 */
	private Set<CustomType> customTypes;
	/**
	 * Filtr scalanych właściwości.
	 */
	private Set<String> propertyFilter;

	/**
	 * Konstruktor klasy scalania.
	 * 
	 * @param selectedNodes lista przedstawień elementów grafu
	 * @param customTypes zbiór typów elementów grafu
	 */
	public GraphElementsValuesMerger(final List<IGraphElement<? extends IElement>> selectedNodes, final Set<CustomType> customTypes) {
		this.nodesToMerge = selectedNodes;
		this.customTypes = customTypes;

		// The filter is built once, from the types as they are now; later changes to customTypes
		// do not reach it.
		preparePropertyFilter();
	}

	@Override
	public void tryMerge() {
		IElementsMergeStrategy mergeStrategy = createMergeStrategy();
		// The read-only view stops the strategy from changing the caller's list. Its signature
		// also lets a list of graph elements be passed as a List<IElement>.
		List<IElement> elementsToMerge = Collections.unmodifiableList(nodesToMerge);
		mergeReport = mergeStrategy.merge(elementsToMerge, customTypes);
		// The conflict state always reflects the latest call.
		setConflicted(mergeReport.isConflicted());
	}

	/**
	 * @param propertyNames nazwy właściwości dodawanych do filtra
	 */
	public void addPropertiesToFilter(final String... propertyNames) {
		for (String propertyName : propertyNames) {
			// Names are added to the automatic exclusions. The strategy is only created inside
			// tryMerge, so names added before that call take effect for it.
			propertyFilter.add(propertyName);
		}
	}

	/**
	 * @return strategia scalania wartości właściwości elementów
	 */
	protected IElementsMergeStrategy createMergeStrategy() {
		// A new strategy is built on every call, so the filter's current contents are used.
		return new PropertyValuesElementsMergeStrategy(new CommonNonEmptyValueMergeStrategy(), propertyFilter);
	}

	/**
	 * @return zbiór odfiltrowanych właściwości
	 */
	protected final Set<String> getPropertyFilter() {
		return propertyFilter;
	}

	/**
	 * Metoda przygotowująca filtr właściwości elementów grafu.
	 */
	private void preparePropertyFilter() {
		propertyFilter = new HashSet<String>();
		for (CustomType ctype : customTypes) {
			// Only DOMAIN-category meta-properties are checked; other categories never enter the
			// filter. A name shared by several types is stored once, because the filter is a set.
			for (MetaProperty mp : ctype.getMetaProperties("DOMAIN")) {
				if (!isPropertyTypeValid(mp)) {
					propertyFilter.add(mp.getName());
				}
			}
		}
	}

	/**
	 * Metoda sprawdzająca czy przekazana meta-właściwość ma dozwolony typ.
	 * 
	 * @param mp
	 *            sprawdzana meta-właściwość
	 * @return true - jeżeli meta-właściwość ma dozwolony typ
	 */
	private boolean isPropertyTypeValid(final MetaProperty mp) {
		
		// A property is accepted only when it is writable and its type is integer, text, text
		// array, date, date collection or boolean. A read-only property, or one of any other type,
		// such as a reference, goes into the filter.
		if(mp.isWritable() && (mp.getType().equals(PropertyType.forType(IntegerPropertyType.class))
				|| mp.getType().equals(PropertyType.forType(TextPropertyType.class))
				|| mp.getType().equals(PropertyType.forType(TextArrayPropertyType.class))
				|| mp.getType().equals(PropertyType.forType(DatePropertyType.class))
				|| mp.getType().equals(PropertyType.forType(DateCollectionPropertyType.class))  
				|| mp.getType().equals(PropertyType.forType(BooleanPropertyType.class))))
			return true;

		return false;
	}
}
