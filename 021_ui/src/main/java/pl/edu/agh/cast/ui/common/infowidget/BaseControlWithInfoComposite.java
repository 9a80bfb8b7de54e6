/*
 * Lays out a subclass-supplied control beside an info icon whose hover tooltip carries help text.
 * The constructor builds a two-column, margin-free grid, asks the subclass for its control, then
 * adds the icon label and attaches a tooltip that setTooltipText later updates. Subclasses expose
 * the control's text and modify events through the abstract methods.
 */
package pl.edu.agh.cast.ui.common.infowidget;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class BaseControlWithInfoComposite extends Composite {

	/**
	 * Created once when the class loads and shared by every instance.
	 */
	protected static Image infoImage = AbstractUIPlugin.imageDescriptorFromPlugin("pl.edu.agh.cast.ui.common", "images/info.png").createImage();
	protected DefaultToolTip tooltip;

	public BaseControlWithInfoComposite(Composite parent, int style, String tooltipText) {
		super(parent, style);

		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		// Runs from this constructor, before subclass field initializers; the control must be a
		// child of this composite so it takes the first grid column, ahead of the icon.
		Control control = createCustomControl();
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label = new Label(this, SWT.NONE);
		label.setImage(infoImage);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));

		tooltip = new CustomToolTip(label);
		tooltip.setText(tooltipText);
	}

	protected abstract Control createCustomControl();

	public abstract void addModifyListener(ModifyListener listener);

	public abstract String getText();

	public void setTooltipText(String tooltipText) {
		tooltip.setText(tooltipText);
	}
}
