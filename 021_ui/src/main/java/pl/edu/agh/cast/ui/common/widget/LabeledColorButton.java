/*
 * Pairs a text label with a ColorButton in a two-column grid. Callers set the caption, read or set
 * the color, and subscribe to selection through this composite, which forwards each of those calls
 * to the button. The button is given a fixed default color when it is built.
 */
package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Composite with color button and label
 */
public class LabeledColorButton extends Composite {

	private ColorButton colorButton;
	/**
	 * Applied to the button in the constructor, so the button shows a color before setColor is
	 * ever called.
	 */
	private final Color defaultColor = ColorUtil.getColor(new HexColor(30, 90, 180));
	private Label label;

	public LabeledColorButton(Composite parent, int style) {
		super(parent, style);

		GridLayout widgetLayout = new GridLayout(2, false);
		widgetLayout.marginWidth = 0;
		widgetLayout.marginHeight = 0;
		widgetLayout.horizontalSpacing = 10;
		setLayout(widgetLayout);

		// The label reuses the style bits passed to the composite, not SWT.NONE as the sibling
		// widgets use.
		label = new Label(this, style);

		colorButton = new ColorButton(this);
		// The swatch gets a fixed 20x20 size and is centered in its grid cell, next to the label's
		// column.
		GridData colorButtonLayoutData = new GridData();
		colorButtonLayoutData.widthHint = 20;
		colorButtonLayoutData.heightHint = 20;
		colorButtonLayoutData.verticalAlignment = GridData.CENTER;
		colorButtonLayoutData.horizontalAlignment = GridData.CENTER;
		colorButton.setLayoutData(colorButtonLayoutData);
		colorButton.setColor(defaultColor);
	}

	public void setColor(Color color) {
		colorButton.setColor(color);
	}

	public Color getColor() {
		return colorButton.getColor();
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
	}

	public void addSelectionListener(ColorButton.SelectionListener listener) {
		colorButton.addSelectionListener(listener);
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		// The label and button are switched as well, so each child shows the same enabled state as
		// the composite.
		super.setEnabled(isEnabled);
		label.setEnabled(isEnabled);
		colorButton.setEnabled(isEnabled);
	}
}
