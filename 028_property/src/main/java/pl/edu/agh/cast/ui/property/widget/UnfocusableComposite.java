/*
 * A composite whose setFocus always returns false without calling the inherited method, so
 * requests to focus it are refused.
 */
package pl.edu.agh.cast.ui.property.widget;

import org.eclipse.swt.widgets.Composite;

/**
 * Composite, ktory nie moze otrzymac fokusu.
 * 
 * 
 */
public class UnfocusableComposite extends Composite {

    public UnfocusableComposite(final Composite parent, final int style) {
        super(parent, style);
    }

    @Override
    public boolean setFocus() {
        return false;
    }

}
