package pl.edu.agh.cast.ui.nat.table.main.internal;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.AbstractOverrider;

/**
 * Adds a config label to the cells of a column whose value (read from the data provider) equals a
 * registered value, e.g. the summary caption in the row header.
 */
public class CellOverrideLabelAccumulator extends AbstractOverrider {

    private final IDataProvider dataProvider;

    public CellOverrideLabelAccumulator(IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
        List<String> labels = getOverrides(
                new SimpleImmutableEntry<Integer, Object>(columnPosition, dataProvider.getDataValue(columnPosition, rowPosition)));
        if (labels != null) {
            for (String label : labels) {
                configLabels.addLabel(label);
            }
        }
    }

    /**
     * Gives the label to every cell of column col whose value equals cellValue.
     */
    public void registerOverride(Object cellValue, int col, String configLabel) {
        registerOverrides(new SimpleImmutableEntry<Integer, Object>(col, cellValue), configLabel);
    }
}
