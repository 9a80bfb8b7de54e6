package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.ui.util.FontUtil;

/**
 * Label used to separate sections on the page. Contains title followed by horizontal line
 * 
 * 
 */
public final class HeaderLabel extends Composite {

    private Label titleLabel;

    public HeaderLabel(Composite parent, String title, int fontSize) {
        super(parent, SWT.NONE);

        initGUI(title, fontSize);

    }

    /**
     * Default constructor with 2 parameters
     * 
     * @param parent parent widget
     * @param title actual title
     */
    public HeaderLabel(Composite parent, String title) {
        // Title size defaults to 12.
        this(parent, title, 12);
    }

    /**
     * Sets new title of the widget.
     * 
     * @param title given title
     */
    public void setTitle(String title) {
        // layout() is needed because a longer or shorter title changes the label's width.
        titleLabel.setText(title);
        redraw();
        layout();
    }

    /**
     * Initialize UI compontents of the widget.
     * 
     * @param title given title
     * @param fontSize title font size
     */
    private void initGUI(String title, int fontSize) {
        // Two columns keep title and line on one row.
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);
        {
            titleLabel = new Label(this, SWT.NONE);
            FontUtil.makeResized(titleLabel, fontSize);
            GridDataFactory.fillDefaults().applyTo(titleLabel);
            titleLabel.setText(title);
        }
        Label separator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_IN);
        // The line takes the remaining width and sits 6 pixels lower.
        GridDataFactory.fillDefaults().indent(0, 6).grab(true, false).applyTo(separator);
    }
}
