/*
 * Keeps a read-only image drop-down of element configurations in step with property-change events,
 * each item showing its type's image and its label. setInput copies the given elements, sorts them
 * by label with the default locale's Collator, rebuilds every item and selects the first. Later
 * events do one of three things: redraw one item in place, replace the whole input when a graph
 * configuration arrives, or move the selection to the element whose model was selected.
 */
package pl.edu.agh.cast.ui.importer.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.type.ui.util.TypeImageUtil;
import pl.edu.agh.cast.ui.common.widget.ImageCombo;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.config.GraphConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.graph.model.ElementModel;

public class NavigationCombo implements PropertyChangeListener {
	
	private final ImageCombo combo;
	
	/**
	 * Sorted copy of the current elements; position k here is combo item k, which refreshCombo,
	 * getSelection and the selection event all rely on.
	 */
	private List<ElementConfig> input = new LinkedList<>();

	public NavigationCombo(Composite parent) {
		combo = new ImageCombo(parent, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);
	}

	public void setInput(Collection<ElementConfig> newInput) {
		input = new LinkedList<ElementConfig>(newInput);
		Collections.sort(input, new Comparator<ElementConfig>() {

			@Override
			public int compare(ElementConfig o1, ElementConfig o2) {
				return Collator.getInstance().compare(o1.getLabel(), o2.getLabel());
			}
			
		});
		updateCombo();
		combo.select(0);
	}

	private void updateCombo() {
		combo.removeAll();
		for (ElementConfig element : input) {
			combo.add(TypeImageUtil.getTypeTemplateImage(element.getType()), element.getLabel());
		}
	}

	private void refreshCombo(ElementConfig element) {
		// The element's position in input locates its existing item, which is updated in place, so
		// the list is not re-sorted after a label change.
		TableItem item = combo.getItems()[input.indexOf(element)];
		item.setImage(TypeImageUtil.getTypeTemplateImage(element.getType()));
		item.setText(element.getLabel());
	}
	
	public ImageCombo getCombo() {
		return combo;
	}
	
	public ElementConfig getSelection() {
		return input.get(combo.getSelectionIndex());
	}
	
	private GraphConfig getCurrentGraphConfig() {
		// Takes the graph configuration of the first element; null when there are no elements.
		return input.isEmpty() ? null : input.get(0).getConfig();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("PROPERTY_MODIFIED")) {
			PropertyConfig config = (PropertyConfig)evt.getNewValue();
			refreshCombo(config.getElement());
		} else if (evt.getPropertyName().equals("TYPE_CHANGED")) {
			ElementConfig config = (ElementConfig)evt.getNewValue();
			refreshCombo(config);
		} else if (evt.getPropertyName().equals("TYPE_COMBO_SELECTED")) {
			GraphConfig graphConfig = (GraphConfig)evt.getNewValue();
			setInput(graphConfig.getElements());
		} else if (evt.getPropertyName().equals("SELECTION_CHANGED")) {
			// Selection events carrying anything other than an element model are ignored.
			if (!(evt.getNewValue() instanceof ElementModel)) return;
			ElementModel model = (ElementModel)evt.getNewValue();
			ElementConfig element = getCurrentGraphConfig().getElement(model.getId());
			combo.select(input.indexOf(element));
		}
	}

}
