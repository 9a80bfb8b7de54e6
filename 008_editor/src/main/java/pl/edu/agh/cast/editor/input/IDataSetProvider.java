package pl.edu.agh.cast.editor.input;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;

/**
 * Generic interface for objects that provides data sets.
 */
public interface IDataSetProvider<M extends IDataSet<? extends IElement>> {

    /**
     * Method that shall return <code>IDataSet</code> object.
     * 
     * @return data set
     */
    M getDataSet();

    /**
     * Returns name of data set, associated with this provider. It will return known (current or
     * last if it is not available) name of a data set that will be returned by
     * {@link #getDataSet()}.
     * 
     * @return name of obtained data set or name of last obtained if it is not available on the
     *         moment of call or empty string if data set has never been obtained by this provider
     */
    String getDataSetName();
}
