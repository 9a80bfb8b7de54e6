/*
 * A presentation data set type with no content of its own; its package-private constructor limits
 * creation to this package.
 */
package pl.edu.agh.cast.data.model.presentation;

import pl.edu.agh.cast.data.model.IElement;

public class CancelledDataSet extends PresentationDataSet<IPresentationElement<IElement>> implements ICancelledDataSet {
    
    private static final long serialVersionUID = -7770693180202870397L;

    CancelledDataSet() {
        //do nothing
    }
}
