/*
 * Shows a one-line status for filtering: a count that starts at 0, an in-progress note, or an
 * error. Each setter replaces the previous message and then packs the status control to fit the
 * new text.
 */
package pl.edu.agh.cast.filter.ui;

import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import pl.edu.agh.cast.filter.util.Messages;

public class FilterStatisticsComposite extends Composite {

    private static final String INFO_SEPARATOR = ": ";

    private StatusLineManager statusLineManager = new StatusLineManager();

    /**
     * Static fields, so each image is created once and shared by every instance of this class.
     */
    private static Image passImage = AbstractUIPlugin.imageDescriptorFromPlugin("pl.edu.agh.cast.filter", "images/filter_pass.png").createImage();
    private static Image wrongImage = AbstractUIPlugin.imageDescriptorFromPlugin("pl.edu.agh.cast.filter", "images/filter_wrong.png").createImage();

    private static Image warnImage = AbstractUIPlugin.imageDescriptorFromPlugin("pl.edu.agh.cast.filter", "images/filter_warn.png").createImage();


    public FilterStatisticsComposite(Composite parent, int style) {
        super(parent, style);

        statusLineManager.createControl(this);
        // Before any count arrives, the label reads the matching-elements caption followed by 0.
        statusLineManager.setMessage(Messages.FilterStatisticsComposite_MatchingElements + INFO_SEPARATOR + String.valueOf(0));
    }

    public void setMatchingInProgress() {
        // The error is cleared first because JFace's StatusLineManager shows an error in place of
        // the normal message while one is set.
        statusLineManager.setErrorMessage(null);
        statusLineManager.setMessage(Messages.FilterStatisticsComposite_InProgress);
        statusLineManager.getControl().pack();
    }

    /**
     * Set matching elements number on label message.
     * 
     * @param number
     */
    public void setMatchingElementsNo(Integer number) {
        statusLineManager.setErrorMessage(null);     
        
        // if number == 0 show warning message
        if(number == 0) {
            // A count of zero shows the warning image and the no-matching text in place of the
            // number.
            statusLineManager
                    .setMessage(warnImage, Messages.FilterStatisticsComposite_noMatchingElements);

        }
        else {
            // Any other count, for example 12, shows the pass image with the caption, the ": "
            // separator and 12.
            statusLineManager.setMessage(passImage,  Messages.FilterStatisticsComposite_MatchingElements + INFO_SEPARATOR + String.valueOf(number));
        }

        statusLineManager.getControl().pack();
    }

    /**
     * Set error message.
     * 
     * @param message
     */
    public void setErrorMessage(String message) {
        // The error stays shown until setMatchingInProgress or setMatchingElementsNo clears it.
        statusLineManager.setErrorMessage(wrongImage, message);
        statusLineManager.getControl().pack();
    }


}
