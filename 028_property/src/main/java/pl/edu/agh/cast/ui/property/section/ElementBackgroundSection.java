/*
 * Edits the background color and transparency of the selected presentation elements.
 * createControls builds a group holding a slider and a color palette, and setInput loads the
 * model's "BACKGROUND_COLOR" and "TRANSPARENCY" values into them. A change in either widget is
 * written to every selected model through modifyProperties, and model events push the stored
 * values back into the widgets. The widget listeners are removed while values are set from code
 * and added again afterwards, so loading never calls modifyProperties.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.ui.common.widget.CastColorPalette;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.AdvancedSliderWidget;
import pl.edu.agh.cast.ui.property.widget.handler.ValueChangeListener;
import pl.edu.agh.cast.ui.util.ColorUtil;

public class ElementBackgroundSection extends AbstractPresentationElementPropertySection {

    private CastColorPalette backgroundColorPickerWidget;
    /**
     * Edits the "TRANSPARENCY" property; it is labelled in createControls.
     */
    private AdvancedSliderWidget transparencySlider;

    public ElementBackgroundSection() {
        initializeLayout(1);
    }

    /**
     * The model that modelListener is attached to; replaced on each setInput.
     */
    private IElement element;

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        Composite group = getWidgetFactory().createGroup(getRootComposite(), Messages.ElementBackgroundSection_0);

        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        group.setLayoutData(gridData);
        // Uses the widget factory's background color so the group matches the rest of the sheet.
        group.setBackground(getWidgetFactory().getColors().getBackground());
        // Two columns of unequal width for the slider and the palette.
        GridLayout groupLayout = new GridLayout(2, false);
        groupLayout.marginWidth = 10;
        groupLayout.marginHeight = 6;
        groupLayout.horizontalSpacing = 10;
        group.setLayout(groupLayout);

        transparencySlider = getCastWidgetFactory().createAdvancedSliderWidget(group);
        transparencySlider.setLabelText(Messages.ElementBackgroundSection_1);
        backgroundColorPickerWidget = getCastWidgetFactory().createCastColorPalette(group);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Detach from the previously selected element before replacing it.
        if (element != null) {
            element.removePropertyChangeListener(modelListener);
        }
        element = (IElement) getFirstModelFromSelection();

        // Detaching the widget listeners here means that setting the loaded values below cannot
        // reach modifyProperties and write them back to every selected model.
        transparencySlider.removeValueChangeListener(transparencyChangeListener);
        backgroundColorPickerWidget.removeSelectionListener(backgroundColorChangeListener);

        // Values are read from getModel(); the stored HexColor is turned into an SWT Color for the
        // palette.
        Color color = ColorUtil.getColor((HexColor) getModel().getPropertyValue("BACKGROUND_COLOR"));
        backgroundColorPickerWidget.setSelectedColor(color);

        transparencySlider.setValue((Integer) getModel().getPropertyValue("TRANSPARENCY"));

        transparencySlider.addValueChangeListener(transparencyChangeListener);
        backgroundColorPickerWidget.addSelectionListener(backgroundColorChangeListener);
        // The element gets the listener only after the widgets hold its current values.
        element.addPropertyChangeListener(modelListener);
    }

    @Override
    public void dispose() {
        if (element != null) {
            element.removePropertyChangeListener(modelListener);
        }
        super.dispose();
    }

    private final PropertyChangeListener modelListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Ignores events that arrive before any setInput.
            if (element != null) {
                // A "Transparency" event refreshes only the slider, while the general
                // "IPresentationElement.propertyChangeEvent" refreshes both widgets, because it
                // matches this test and the background test below.
                if (evt.getPropertyName().equals("Transparency")
                        || evt.getPropertyName().equals("IPresentationElement.propertyChangeEvent")) {
                    // Listener removed during the update so the new model value is not written
                    // back to all models.
                    transparencySlider.removeValueChangeListener(transparencyChangeListener);
                    transparencySlider.setValue((Integer) getModel()
                            .getPropertyValue("TRANSPARENCY"));
                    transparencySlider.addValueChangeListener(transparencyChangeListener);
                }
                if (evt.getPropertyName().equals("Background")
                        || evt.getPropertyName().equals("IPresentationElement.propertyChangeEvent")) {
                    // The palette listener is removed in the same way, so showing the model color
                    // does not count as a new pick.
                    backgroundColorPickerWidget.removeSelectionListener(backgroundColorChangeListener);
                    Color newColor = ColorUtil.getColor((HexColor) getModel().getPropertyValue(
                            "BACKGROUND_COLOR"));
                    backgroundColorPickerWidget.setSelectedColor(newColor);
                    backgroundColorPickerWidget.addSelectionListener(backgroundColorChangeListener);
                }
            }
        }
    };

    private final ValueChangeListener transparencyChangeListener = new ValueChangeListener() {
        @Override
        public void valueChanged(int newValue) {
            // Applies the new value to every model from getModels(), not only the element being
            // listened to.
            modifyProperties(getModels(), "TRANSPARENCY", newValue);
        }
    };

    private final CastColorPalette.IColorSelectionListener backgroundColorChangeListener = new CastColorPalette.IColorSelectionListener() {
        @Override
        public void colorSelected(Color color) {
            // The SWT Color is converted back to the HexColor form the model stores.
            modifyProperties(getModels(), "BACKGROUND_COLOR", ColorUtil.getHexColor(color));
        }
    };

}
