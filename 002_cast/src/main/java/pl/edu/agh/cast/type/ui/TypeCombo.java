/*
 * Tree-shaped drop-down for choosing a type, filled either from a data set's custom types or from
 * custom type templates, that reports the choice as a type id string. Each tree item stores its
 * type id, and the combo also maps each id back to its item, so select and getSelected both work
 * by id. In data set mode, labels show element counts and are shaded darker the more elements a
 * type has. Item images come from TypeImageUtil and are disposed with the combo or on removeAll.
 */
package pl.edu.agh.cast.type.ui;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.registry.CustomTypeTemplateRegistry;
import pl.edu.agh.cast.type.ui.util.TypeImageUtil;
import pl.edu.agh.cast.ui.common.widget.TreeCombo;
import pl.edu.agh.cast.ui.util.ColorUtil;

public class TypeCombo extends Composite {
	private static final int COMBO_STYLE = 76;

	/**
	 * Orders types by label with the default locale's collation rules, so sibling items appear
	 * alphabetically.
	 */
	private Comparator<CustomType> typeComparator = new Comparator<CustomType>() {
		public int compare(CustomType o1, CustomType o2) {
			return Collator.getInstance().compare(o1.getLabel(), o2.getLabel());
		}
	};

	private Comparator<CustomTypeTemplate> typeTemplateComparator = new Comparator<CustomTypeTemplate>() {
		public int compare(CustomTypeTemplate ctt1, CustomTypeTemplate ctt2) {
			return Collator.getInstance().compare(ctt1.getLabel(),
					ctt2.getLabel());
		}
	};

	private TreeCombo combo;

	/**
	 * Maps a type id to its count of assignable elements, for the types shown in data set mode;
	 * rebuilt on each data set setInput and read by colorItems to scale the shading.
	 */
	private Map<String, /* elementsCount */Integer> elementCountCache;

	public TypeCombo(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	private void initGUI() {
		this.setLayout(new FillLayout());
		// Item images are disposed here when the combo goes away, since SWT leaves image disposal
		// to the code that created them.
		this.combo = new TreeCombo(this, COMBO_STYLE) {
			@Override
			protected void onDispose(Event event) {
				if (!combo.isDisposed()) {
					disposeImages();
				}
			}

		};
	}

	public void setInput(IDataSet<IElement> dataSet,
			Collection<CustomType> rootTypes) {
		this.elementCountCache = new HashMap<String, Integer>();
		addItems(null, dataSet, rootTypes);
		colorItems();
	}

	/**
	 * Adds the types under parent (null for the top level) in label order, then recurses into each
	 * type's children from the data set. A type with no assignable elements is skipped along with
	 * its whole subtree, because the recursion comes only after the count check.
	 */
	private void addItems(TreeItem parent, IDataSet<IElement> dataSet,
			Collection<CustomType> types) {
		List<CustomType> sorted = new LinkedList<CustomType>(types);
		Collections.sort(sorted, typeComparator);
		for (CustomType type : sorted) {
			int elementCount = dataSet.getAssignableElements(type).size();
			if (elementCount == 0) {
				continue;
			}
			this.elementCountCache.put(type.getId(), elementCount);
			TreeItem item = combo.add(parent,
					TypeImageUtil.getTypeImage(type),
					createLabel(type.getLabel(), elementCount));
			item.setData(type.getId());
			// Registers the id-to-item mapping used by select and colorItems.
			combo.setData(type.getId(), item);
			addItems(item, dataSet, dataSet.getChildrenOf(type));
		}
	}

	private void colorItems() {
		// Larger counts give darker gray: color = 150 - 150 * count / max, with integer division
		// after the multiplication, so with max 10 a count of 10 gives 0 (black), 5 gives 75 and 3
		// gives 105. With no types added the loop body never runs, so the zero max is never
		// divided by.
		Integer max = elementCountCache.values().isEmpty() ? 0 : Collections
				.max(elementCountCache.values());
		for (String typeId : elementCountCache.keySet()) {
			TreeItem item = (TreeItem) combo.getData(typeId);
			Integer color = 150 - 150 * elementCountCache.get(typeId) / max;
			item.setForeground(ColorUtil.getColor(color, color, color));
		}
	}

	/**
	 * Template mode: generic templates become the roots and each is expanded with its import
	 * children; no counts or shading are applied.
	 */
	public void setInput(Collection<CustomTypeTemplate> typeTemplates) {
		Collection<CustomTypeTemplate> genericTypeTemplates = getCustomTypeTemplatesForGenericTypes(typeTemplates);
		addItems(null, typeTemplates, genericTypeTemplates);
	}

	private void addItems(TreeItem parentTreeItem,
			Collection<CustomTypeTemplate> typeTemplates,
			Collection<CustomTypeTemplate> parentTypeTemplates) {
		List<CustomTypeTemplate> sortedParentTypeTemplates = new LinkedList<CustomTypeTemplate>(
				parentTypeTemplates);
		Collections.sort(sortedParentTypeTemplates, typeTemplateComparator);
		for (CustomTypeTemplate parentTypeTemplate : sortedParentTypeTemplates) {
			Collection<CustomTypeTemplate> childTypeTemplates = getChildrenOfCustomTypeTemplate(
					parentTypeTemplate, typeTemplates);

			TreeItem childTreeItem = combo.add(parentTreeItem,
					TypeImageUtil.getTypeTemplateImage(parentTypeTemplate),
					parentTypeTemplate.getLabel());
			childTreeItem.setData(parentTypeTemplate.getId());

			combo.setData(parentTypeTemplate.getId(), childTreeItem);

			if (!childTypeTemplates.isEmpty()) {
				addItems(childTreeItem, typeTemplates, childTypeTemplates);
			}
		}
	}

	public void select(String typeId) {
		TreeItem item = (TreeItem) combo.getData(typeId);
		combo.select(item);
	}

	public String getSelected() {
		return combo.getSelectedItem() == null ? null : (String) combo
				.getSelectedItem().getData();
	}

	private String createLabel(String typeName, int elementsCount) {
		// Example: type Person with 12 elements gives "Person [12]".
		return String.format("%s [%d]", typeName, elementsCount);
	}

	private void disposeImages() {
		for (TreeItem item : combo.getAllItems()) {
			if (item.getImage() != null) {
				item.getImage().dispose();
			}
		}
	}

	/**
	 * Metoda zwraca ze wszystkich {@link CustomTypeTemplate} tylko te, dla
	 * typów generycznych
	 * 
	 * @param typeTemplates
	 *            - wszystkie templaty jakie sa w aplikacji.
	 */
	private Collection<CustomTypeTemplate> getCustomTypeTemplatesForGenericTypes(
			Collection<CustomTypeTemplate> typeTemplates) {
		Collection<CustomTypeTemplate> genericTypeTemplates = new ArrayList<CustomTypeTemplate>();
		for (CustomTypeTemplate ctt : typeTemplates) {
			if (ctt.isGeneric())
				genericTypeTemplates.add(ctt);
		}
		return genericTypeTemplates;
	}

	private Collection<CustomTypeTemplate> getChildrenOfCustomTypeTemplate(
			CustomTypeTemplate parentTypeTemplate,
			Collection<CustomTypeTemplate> typeTemplates) {
		List<CustomTypeTemplate> childTypeTemplates = new LinkedList<CustomTypeTemplate>();
		for (CustomTypeTemplate ctt : typeTemplates) {
			// A child must be a different, non-generic template whose parentId equals the parent's
			// id and whose registry tags include IMPORT.
			if (ctt != parentTypeTemplate && !ctt.isGeneric()
					&& ctt.getParentId().equals(parentTypeTemplate.getId())
					&& CustomTypeTemplateRegistry.getInstance()
							.getTags(ctt.getId()).contains("IMPORT")) {
				childTypeTemplates.add(ctt);
			}
		}
		return childTypeTemplates;
	}

	public void removeAll() {
		// Images are disposed while the items still exist so that getAllItems can still reach
		// them.
		disposeImages();
		combo.removeAll();
	}

	public TreeCombo getCombo() {
		return combo;
	}
}
