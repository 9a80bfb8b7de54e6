/*
 * Data set provider that simply holds the data set passed to its constructor and returns it
 * unchanged.
 */
package pl.edu.agh.cast.editor.input;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;

public class NotPersistedDataSetProvider<M extends IDataSet<? extends IElement>> implements
        IDataSetProvider<M> {

    private M dataset;

    public NotPersistedDataSetProvider(M dataSet) {
        this.dataset = dataSet;
    }

    @Override
    public M getDataSet() {
        return dataset;
    }

    @Override
    public String getDataSetName() {
        // Asks the held data set on each call rather than caching its name.
        return dataset.getName();
    }

}
