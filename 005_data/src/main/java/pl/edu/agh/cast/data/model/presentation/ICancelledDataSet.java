/*
 * Holds one shared CancelledDataSet, created when this interface is initialized.
 */
package pl.edu.agh.cast.data.model.presentation;

public interface ICancelledDataSet {
    public static CancelledDataSet INSTANCE = new CancelledDataSet();
}
