/*
 * Property section that shows the data set type and the main entity type for a TableEditor's
 * projection. createControls builds a group of caption and value label pairs, and setInput fills
 * the value labels, so createControls must run first. For any other part, setInput leaves the
 * labels with their previous text.
 */
package pl.edu.agh.cast.table.editor.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.metadata.MetadataUtil;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.table.editor.util.Messages;
import pl.edu.agh.cast.ui.property.section.AbstractCastPropertySection;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * This section contains main data properties 
 */
public class ProjectionPropertiesSection extends AbstractCastPropertySection {

	/**
	 * Gray foreground for the caption labels, which sets them apart from the values.
	 */
	private static final Color GRAY_COLOR = ColorUtil.getColor(new HexColor(100, 100, 100));
	
	private Label dataSetTypeLabel;
	
	private Label mainEntityTypeLabel;
	
	public ProjectionPropertiesSection() {
		initializeLayout(1);
	}
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		Group generalGroup = getCastWidgetFactory().createGroup(getRootComposite(), Messages.DataViewPropertiesSection_generalGroup);
		// Two columns: column one holds captions and column two holds values, with 30 pixels
		// between them.
		GridLayout generalGroupLayout = new GridLayout(2, false);
		generalGroupLayout.horizontalSpacing = 30;
		generalGroup.setLayout(generalGroupLayout);
		GridData generalGroupLData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		generalGroup.setLayoutData(generalGroupLData);
		
		this.dataSetTypeLabel = createEntry(generalGroup, Messages.DataViewPropertiesSection_dataSetType);
		this.mainEntityTypeLabel = createEntry(generalGroup, Messages.DataViewPropertiesSection_mainEntityType);
	}

	/**
	 * Adds a gray caption followed by an empty wrapping value label that takes the extra width,
	 * and returns only the value label so setInput can fill it.
	 */
	private Label createEntry(Composite parent, String caption) {
		Label captionLabel = getCastWidgetFactory().createLabel(parent, caption);
		captionLabel.setForeground(GRAY_COLOR);
		Label valueLabel = getCastWidgetFactory().createLabel(parent, "", SWT.WRAP);		
		valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return valueLabel;
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		if (part instanceof TableEditor) {
			DataSetProjection projection = ((TableEditor) part).getProjection();
			IDataSet<?> dataSet = ((TableEditor) part).getDataSet();
			// Resolves the main entity type by looking up the projection's custom type id in the
			// editor's data set.
			CustomType customType = dataSet.getCustomType(projection.getCustomTypeId());

			// The metadata for the data set type supplies the visible name and, on the next line,
			// the description shown as a tooltip.
			dataSetTypeLabel.setText(MetadataUtil.getMetadata(projection.getDataSetType()).getName());
			dataSetTypeLabel.setToolTipText(MetadataUtil.getMetadata(projection.getDataSetType()).getDescription());
			// The custom type label serves as both the text and the tooltip, so the full label is
			// available on hover.
			mainEntityTypeLabel.setText(customType.getLabel());
			mainEntityTypeLabel.setToolTipText(customType.getLabel());
		}
	}
	
}
