/*
 * Edits the border of the selected presentation elements: whether it is shown, its color, its line
 * width and its line style. Widget listeners write each chosen value to every selected element in
 * one bulk property command. A listener on the first selected element pulls its current values
 * back into the widgets. The widgets show the first element's values, and a warning label appears
 * when the selected elements disagree on any of the four border properties.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.BorderWidget;
import pl.edu.agh.cast.ui.property.widget.LineStyleWidget;
import pl.edu.agh.cast.ui.property.widget.LineWidthWidget;
import pl.edu.agh.cast.ui.property.widget.handler.ColorChangeListener;
import pl.edu.agh.cast.ui.property.widget.handler.LineStyleSelectionListener;
import pl.edu.agh.cast.ui.property.widget.handler.LineWidthSelectionListener;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Border section.
 */
public class BorderSection extends AbstractPresentationElementPropertySection {

	private BorderWidget borderWidget;
	private LineWidthWidget lineWidthWidget;
	private LineStyleWidget lineStyleWidget;
	/**
	 * The element this section listens to, kept so the listener can be removed on the next
	 * selection or on dispose.
	 */
	private IPresentationElement<? extends IElement> model;
	private Label warning;

	private final PropertyChangeListener visualModelListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Reacts to the four border events and the generic presentation-element property
			// event; all other events are ignored.
			if (evt.getPropertyName().equals("BorderEnabledEvent")
					|| evt.getPropertyName().equals("BorderColorEvent")
					|| evt.getPropertyName().equals("BorderStyleEvent")
					|| evt.getPropertyName().equals("BorderWidthEvent")
					|| evt.getPropertyName().equals("IPresentationElement.propertyChangeEvent")) {
				updateBorder();
			}
		}
	};

	public BorderSection() {
		super();

		super.initializeLayout(1);
	}

	private final LineStyleSelectionListener styleSelectionListener = new LineStyleSelectionListener() {
		@Override
		public void styleSelected(int selectedStyle) {
			// Writes the style index as BORDER_STYLE on every selected element in one command.
			modifyProperties(getModels(), "BORDER_STYLE", selectedStyle);
		}
	};

	private final LineWidthSelectionListener widthSelectionListener = new LineWidthSelectionListener() {
		@Override
		public void widthSelected(int selectedWidth) {
			modifyProperties(getModels(), "BORDER_WIDTH", selectedWidth);
			// The style widget also receives the new width.
			lineStyleWidget.setLineWidth(selectedWidth);
		}
	};

	private final ColorChangeListener colorChangeListener = new ColorChangeListener() {

		@Override
		public void colorChanged(Color newColor) {
			// The color is stored as the hex value that ColorUtil makes from the SWT color.
			modifyProperties(getModels(), "BORDER_COLOR", ColorUtil.getHexColor(newColor));
		}
	};

	private final SelectionListener displayBorderListener = new SelectionListener() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Turning the border off disables the width, style and color controls; the flag is
			// then written to all selected elements.
			boolean visibility = borderWidget.isBorderEnabled();

			lineWidthWidget.setEnabled(visibility);
			lineStyleWidget.setEnabled(visibility);
			borderWidget.setColorPickerEnabled(visibility);
			modifyProperties(getModels(), "BORDER_ENABLED", visibility);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};


	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		final Group borderGroup = getWidgetFactory().createGroup(getRootComposite(), Messages.BorderWidget_GroupLabel);

		// Four columns with margins of 10 pixels wide and 6 high.
		GridLayout borderGroupLabel = new GridLayout(4, false);
		borderGroupLabel.marginWidth = 10;
		borderGroupLabel.marginHeight = 6;
		borderGroup.setLayout(borderGroupLabel);
		borderGroup.setBackground(getWidgetFactory().getColors().getBackground());
		borderGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		borderWidget = getCastWidgetFactory().createBorderWidget(borderGroup);
		borderWidget.addEnabledModifyListener(displayBorderListener);
		borderWidget.addColorChangeListener(colorChangeListener);

		lineWidthWidget = getCastWidgetFactory().createConnectionWidthWidget(borderGroup, SWT.NONE, 5);
		lineWidthWidget.addSelectionListener(widthSelectionListener);

		lineStyleWidget = getCastWidgetFactory().createConnectionStyleWidget(borderGroup, SWT.NONE);
		lineStyleWidget.addSelectionListener(styleSelectionListener);
		
		// Created here but shown or hidden only by updateBorder.
		warning = getCastWidgetFactory().createWarning(borderGroup, Messages.BorderSection_0);
	}

	private void updateBorder() {
		// The color listener is detached while the color is set from the model, so setColor does
		// not write it back as a new command; it is attached again right after.
		borderWidget.removeColorChangeListener(colorChangeListener);

		// The unboxing here and below expects BORDER_ENABLED, BORDER_STYLE and BORDER_WIDTH to
		// hold values.
		Boolean visibility = (Boolean) getModel().getPropertyValue("BORDER_ENABLED");
		lineWidthWidget.setEnabled(visibility);
		lineStyleWidget.setEnabled(visibility);
		borderWidget.setColorPickerEnabled(visibility);
		borderWidget.setBorderEnabled(visibility);

		borderWidget.setColor(ColorUtil.getColor((HexColor) getModel().getPropertyValue(
				"BORDER_COLOR")));
		borderWidget.addColorChangeListener(colorChangeListener);

		lineStyleWidget.select((Integer) getModel().getPropertyValue("BORDER_STYLE"));

		Integer width = (Integer) getModel().getPropertyValue("BORDER_WIDTH");
		// Widths start at 1 while rows start at 0: a width of 3 selects row 2.
		lineWidthWidget.select(width - 1);
		
		lineStyleWidget.setLineWidth(width);
		
		// Shown as soon as any of the four border properties differs among the selected elements.
		warning.setVisible(!areVisualPropertiesEqual("BORDER_COLOR")
				|| !areVisualPropertiesEqual("BORDER_ENABLED")
				|| !areVisualPropertiesEqual("BORDER_STYLE")
				|| !areVisualPropertiesEqual("BORDER_WIDTH"));
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// Detaches from the previous element before switching to the new one.
		if (model != null) {
			model.removePropertyChangeListener(visualModelListener);
		}
		// The widgets are filled before the listener is attached, so the first update comes from
		// here and not from an event.
		model = getFirstModelFromSelection();
		updateBorder();
		model.addPropertyChangeListener(visualModelListener);
	}

	@Override
	public void dispose() {
		if (model != null) {
			model.removePropertyChangeListener(visualModelListener);
		}

		// The line widgets are disposed here before the parent disposes the root composite and the
		// factory.
		if (lineStyleWidget != null) lineStyleWidget.dispose();
		if (lineWidthWidget != null) lineWidthWidget.dispose();
		
		super.dispose();
	}
}
