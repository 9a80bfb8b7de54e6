/*
 * Connects a shared Tags set to NatTable cell styling in three steps. The label accumulator asks
 * the tags which ones apply to a body cell, given its row object, the column's property path and
 * the cell value, and adds each matching tag id as a config label. The registry configuration
 * registers a background colour style under each tag id, so the label alone drives the colour.
 * getAppliedTags maps a cell's labels back to Tag objects for display elsewhere. Styles cover the
 * tags present when configureRegistry runs.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.swt.graphics.Color;

import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.ui.common.tag.Tag;
import pl.edu.agh.cast.ui.common.tag.Tags;
import pl.edu.agh.cast.ui.nat.table.main.TableDataLayer;
import pl.edu.agh.cast.ui.nat.table.main.TableLabelAccumulator;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Adds configurations for content colorizing to {@link PropertyContainerTableControl}.
 */
final class NatTableTagger {

	private final PropertyContainerTableControl<IPropertyContainer> table;

	/**
	 * Never null after construction or setTags, so the loops below need no null check.
	 */
	private Tags tags;
	
	public NatTableTagger(PropertyContainerTableControl<IPropertyContainer> table) {
		this.table = table;
		tags = new Tags();
	}

	/**
	 * Sets the current tags set stored in the table.
	 * This set will be used to colorize cell content.
	 * @param tags set of tags
	 */
	public void setTags(Tags tags) {
		// A null argument clears tagging by installing an empty set.
		if (tags != null)	
			this.tags = tags;
		else
			this.tags = new Tags();
	}
	
	
	/**
	 * Keeps every tag whose id appears among the given labels, in the order of tags.getTags().
	 * Labels that are not tag ids are ignored, and no match gives an empty list.
	 */
	public List<Tag> getAppliedTags(Collection<String> cellTags) {
		List<Tag> result = new LinkedList<Tag>();
		for(Tag tag: tags.getTags()) {
			if (cellTags.contains(tag.getId()))
				result.add(tag);
		}
		return result;
	}
	
	public TableLabelAccumulator createTableAccumulator() {
		return new TableLabelAccumulator(
				table.getBodyLayerStack().getBodyDataLayer(), 
				table.getColumnHeaderLayerStack().getFilterRowHeaderLayer().getFilterRowDataLayers()) {

			@Override
			public void accumulateConfigLabels(LabelStack configLabels,	int columnPosition, int rowPosition) {
				// The base labels are kept first, and tag labels are only added on top of them.
				super.accumulateConfigLabels(configLabels, columnPosition, rowPosition);
				TableDataLayer bodyDataLayer = 	table.getBodyLayerStack().getBodyDataLayer();

				// Nothing reorders the columns below the body data layer, so the position is the
				// column of the table projection, hidden columns included.
				int columnIndex = bodyDataLayer.getColumnIndexByPosition(columnPosition);
				// The column's property path, as a string, tells the tags which property of the
				// row object the cell shows.
				PropertyPath path = table.getContentProvider().getTableProjection().getColumns().get(columnIndex).getPath();
				
				// rowPosition is passed straight to the data provider as the row index.
				List<Tag> tagsToApply = tags.getTags(table.getDataProvider().getRowObject(rowPosition), path.toString(), bodyDataLayer.getDataValueByPosition(columnPosition, rowPosition));
				for(Tag tag : tagsToApply) {
					configLabels.addLabel(tag.getId());
				}
			}
			
		};
	}
	
	public AbstractRegistryConfiguration createConfiguration() {
		return new AbstractRegistryConfiguration() {
			@Override
			public void configureRegistry(IConfigRegistry registry) {
				for(Tag tag: tags.getTags()) {
					// Each tag's colour comes from its own colour factory and is turned into an
					// SWT colour via ColorUtil.
					createBackgoundStyle(registry, tag.getId(), ColorUtil.getColor(tag.getColorFactory().create()));
				}
			}
		};
	}
	
	/**
	 * Registers a style that sets only the background, for NORMAL display mode, keyed on the given
	 * label.
	 */
	private static void createBackgoundStyle(IConfigRegistry registry, String label, Color color) {
		final Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, color);
		registry.registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE,
				cellStyle,
				DisplayMode.NORMAL, 
				label);
	}

}
