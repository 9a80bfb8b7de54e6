/*
 * Builds a two-column grid of gray, indented titles with value labels for a data set: its name and
 * creation date, any extra properties from its summary adapter, then per-type element counts and
 * their total. The summary adapter is looked up only when the data set is IAdaptable; without an
 * adapter only the name and date rows appear. With a null data set the constructor builds nothing.
 * refreshDataSetName and refreshElementsCountValues update the labels in place, so they depend on
 * initGUI having created them.
 */
package pl.edu.agh.cast.ui.dialogs;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.IAdaptable;
import pl.edu.agh.cast.common.format.SupportedDateAndTimeFormat;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.property.section.IDataSetSummaryAdapter;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.util.Messages;

/**
 * A composite that contains a data set's summary, i.e. its properties and elements count
 */
public class DataSetSummaryComposite extends Composite {

    /**
     * element type mapped to a corresponding count label
     */
    private final Map<String, Label> propertyValuesMap = new HashMap<String, Label>();
    /**
     * label containing a total value of elements
     */
    private Label totalValueLabel;

    /**
     * label containing data set's name
     */
    private Label nameLabel;

    /** The data set summarized by this composite. */
    private final IDataSet<?> dataSet;

    /**
     * GUI building is skipped for a null data set, which leaves the label fields null.
     */
    public DataSetSummaryComposite(IDataSet<?> dataSet, Composite parent) {
        super(parent, SWT.NONE);
        this.dataSet = dataSet;
        if (dataSet != null) {
            initGUI();
        }
    }

    private void initGUI() {
        // Two columns put each title and value pair on one row, and section headers span both
        // columns.
        setLayout(GridLayoutFactory.fillDefaults().numColumns(2).spacing(15, 5).create());
        setBackground(getParent().getBackground());
        Label propertiesGroup = createLabel(Messages.DataSetSummaryComposite_Properties);
        propertiesGroup.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).create());
        nameLabel = createPropertyValueLabels(Messages.DataSetSummaryComposite_Name, getDataSetName());
        createPropertyValueLabels(Messages.DataSetSummaryComposite_CreationDate,
                SupportedDateAndTimeFormat.formatDefault(dataSet.getCreationDate()));
        fillAdditionalProperties();
        fillElementsCountGroup();
        layout();
    }

    private void fillAdditionalProperties() {
        IDataSetSummaryAdapter adapter = getSummaryAdapter();
        if (adapter == null) {
            return;
        }
        // The LinkedHashMap keeps the adapter's insertion order, so rows appear in that order.
        LinkedHashMap<String, String> additional = adapter.getAdditionalProperties();
        if (additional != null) {
            for (String key : additional.keySet()) {
                createPropertyValueLabels(key, additional.get(key));
            }
        }
    }

    private void fillElementsCountGroup() {
        IDataSetSummaryAdapter adapter = getSummaryAdapter();
        if (adapter == null || adapter.getElementsCount() == null) {
            return;
        }
        Label countGroup = createLabel(Messages.DataSetSummaryComposite_ElementsCount);
        countGroup.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).create());
        // Counts {Person:3, Phone:5} give rows "Person:" 3 and "Phone:" 5, then Total 8; map keys
        // are stored without the colon.
        Integer total = 0;
        for (String key : adapter.getElementsCount().keySet()) {
            Integer count = adapter.getElementsCount().get(key);
            // The value label is kept under its key so a refresh can find and update it.
            propertyValuesMap.put(key, createPropertyValueLabels(key + ':', String.valueOf(count)));
            total += count;
        }
        totalValueLabel = createPropertyValueLabels(Messages.DataSetSummaryComposite_Total, String.valueOf(total));
    }

    public void refreshDataSetName() {
        nameLabel.setText(getDataSetName());
    }

    private String getDataSetName() {
        return dataSet.getName() != null ? dataSet.getName() : Messages.DataSetSummaryComposite_Untitled;
    }

    /**
     * Recomputes the total from fresh counts, and pack resizes each label to fit its new text; the
     * keys must match the ones present at construction.
     */
    public void refreshElementsCountValues() {
        if (getSummaryAdapter() == null || getSummaryAdapter().getElementsCount() == null) {
            return;
        }
        LinkedHashMap<String, Integer> countMap = getSummaryAdapter().getElementsCount();
        Integer total = 0;
        for (String key : countMap.keySet()) {
            Integer count = countMap.get(key);
            Label label = propertyValuesMap.get(key);
            label.setText(String.valueOf(count));
            label.pack();
            total += count;
        }
        totalValueLabel.setText(String.valueOf(total));
        totalValueLabel.pack();
    }

    /**
     * Returns the value label, not the title, so callers can update it later.
     */
    private Label createPropertyValueLabels(String property, String value) {
        Label title = createGrayLabel(property);
        title.setLayoutData(GridDataFactory.swtDefaults().indent(10, 0).create());
        return createLabel(value);
    }

    private Label createLabel(String text) {
        Label label = new Label(this, SWT.NONE);
        label.setText(text);
        label.setBackground(getBackground());
        return label;
    }

    private Label createGrayLabel(String text) {
        Label label = createLabel(text);
        label.setForeground(getLabelColor());
        return label;
    }

    /**
     * Queried anew on each call, so a refresh sees the adapter's current data.
     */
    private IDataSetSummaryAdapter getSummaryAdapter() {
        if (!(dataSet instanceof IAdaptable)) {
            return null;
        }
        return (IDataSetSummaryAdapter) ((IAdaptable) dataSet).getAdapter(IDataSetSummaryAdapter.class);
    }

    private Color getLabelColor() {
        // Mid-gray (100,100,100) used for property titles.
        return ColorUtil.getColor(new HexColor(100, 100, 100));
    }

}
