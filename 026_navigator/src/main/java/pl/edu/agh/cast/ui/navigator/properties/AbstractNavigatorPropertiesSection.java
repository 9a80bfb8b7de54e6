/*
 * Base for navigator property sections that lay out a titled group of caption and value label
 * pairs. Subclasses must set generalGroupName before createControls runs, because the group is
 * created with that title. After calling super.createControls they add rows with createEntry, then
 * fill the returned value labels when input arrives.
 */
package pl.edu.agh.cast.ui.navigator.properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.ui.property.section.AbstractCastPropertySection;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Basic properties section for navigator.
 */
public abstract class AbstractNavigatorPropertiesSection extends
        AbstractCastPropertySection {

    /**
     * One shared color for all caption labels, built once when the class loads from RGB 100, 100,
     * 100.
     */
    private static final Color GRAY_COLOR = ColorUtil
            .getColor(new HexColor(100, 100, 100));

    private Group generalGroup;

    protected String generalGroupName;

    @Override
    public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        generalGroup = getCastWidgetFactory().createGroup(
                getRootComposite(), generalGroupName);
        // Uses two columns so that each createEntry call fills one row, caption on the left and
        // value on the right, 30 pixels apart.
        GridLayout generalGroupLayout = new GridLayout(2, false);
        generalGroupLayout.horizontalSpacing = 30;
        generalGroup.setLayout(generalGroupLayout);
        GridData generalGroupLData = new GridData(SWT.FILL, SWT.CENTER, true,
                false);
        generalGroup.setLayoutData(generalGroupLData);
    }

    /**
     * Must run after createControls, since both labels are added to generalGroup. Returns only the
     * value label: it starts empty, wraps, and stretches across the second column. The gray
     * caption label is not returned.
     */
    protected Label createEntry(String caption) {
        Label captionLabel = getCastWidgetFactory().createLabel(generalGroup,
                caption);
        captionLabel.setForeground(GRAY_COLOR);
        Label valueLabel = getCastWidgetFactory().createLabel(generalGroup, "",
                SWT.WRAP);
        valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return valueLabel;
    }

}
