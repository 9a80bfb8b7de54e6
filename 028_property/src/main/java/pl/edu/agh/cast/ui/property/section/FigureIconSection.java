/*
 * Base class for property sections that choose the icon of selected presentation elements and,
 * where every chosen icon allows it, its foreground color. Subclasses supply the available icons
 * through getIconsResources, which the image selection widget reaches via IconsResourcesProvider.
 * setInput moves the model listener to the new element and refreshes both editors. A pick in
 * either editor is written to every selected model by modifyProperties, and the resulting model
 * events refresh the editors again. A stack layout switches the color group between the palette
 * page and a notice that the color cannot be changed.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.util.ResourcesUtil;
import pl.edu.agh.cast.ui.common.widget.CastColorPalette;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.ImageSelectionWidget;
import pl.edu.agh.cast.ui.property.widget.handler.ImageSelectionListener;
import pl.edu.agh.cast.ui.util.ColorUtil;

public abstract class FigureIconSection extends AbstractPresentationElementPropertySection {
    /**
     * Protected so subclasses can read the element; it is the one model that modelListener is
     * attached to.
     */
    protected IElement element;
    private ImageSelectionWidget imageSelectionWidget;
    private CastColorPalette iconForegroundColorPicker;
    private Label differentColorsWarning;
    private Composite foregroundComposite;
    /**
     * Shows one of two pages in the color group: foregroundComposite or
     * unsupportedForegroundColorComposite.
     */
    private StackLayout foregroundStackLayout;
    private Group foregroundColorGroup;
    private Composite unsupportedForegroundColorComposite;

    public FigureIconSection() {
        // Two columns place the image selector and the color group side by side.
        initializeLayout(2);
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        imageSelectionWidget = getCastWidgetFactory().createImageSelectionWidget(getRootComposite(), SWT.NONE);
        // Icons appear four per row at 48 pixels, in a 400 by 500 selection dialog.
        imageSelectionWidget.setNumColumns(4);
        imageSelectionWidget.setDialogWidth(400);
        imageSelectionWidget.setDialogHeight(500);
        imageSelectionWidget.setPanelInnerMarign(10);
        imageSelectionWidget.setShowLabels(true);
        imageSelectionWidget.setDialogTitle(Messages.FigureIconSection_1);
        imageSelectionWidget.setGroupName(Messages.FigureIconSection_1);
        imageSelectionWidget.setImageSize(48);
        imageSelectionWidget.addSelectionListener(imageSelectionListener);
        imageSelectionWidget.setWarningTooltip(Messages.FigureIconSection_4);
        // The provider calls back into this section, so the widget gets the subclass's icon map.
        imageSelectionWidget.setResourcesProvider(new IconsResourcesProvider());

        foregroundColorGroup = getCastWidgetFactory().createGroup(getRootComposite(), Messages.FigureIconSection_10);
        foregroundColorGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        foregroundStackLayout = new StackLayout();
        foregroundColorGroup.setLayout(foregroundStackLayout);
        foregroundComposite = getCastWidgetFactory().createComposite(foregroundColorGroup);
        // The palette page is shown until refreshIconForegroundColor decides otherwise.
        foregroundStackLayout.topControl = foregroundComposite;
        // Three columns for the palette, the restore button and the warning added at the end.
        foregroundComposite.setLayout(new GridLayout(3, false));
        iconForegroundColorPicker = getCastWidgetFactory().createCastColorPalette(foregroundComposite);
        iconForegroundColorPicker.addSelectionListener(iconColorChangeListener);
        Button restoreDefaultsButton = getCastWidgetFactory().createButton(foregroundComposite,
                Messages.FontSelectorWidget_0,
                SWT.PUSH);
        restoreDefaultsButton.addSelectionListener(restoreDefaultIconColorListener);
        // The alternate stack page, holding only the message that the color cannot be changed.
        unsupportedForegroundColorComposite = getCastWidgetFactory().createComposite(foregroundColorGroup);
        GridLayout gl = new GridLayout(1, false);
        gl.marginHeight = 10;
        unsupportedForegroundColorComposite.setLayout(gl);
        getCastWidgetFactory().createLabel(unsupportedForegroundColorComposite,
                Messages.FigureIconSection_12);
        // Created last in foregroundComposite; it is shown only when the selected models differ in
        // foreground color.
        differentColorsWarning = getCastWidgetFactory()
                .createWarning(foregroundComposite, Messages.FigureIconSection_11);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Detach from the previous element before it is replaced.
        if (element != null) {
            element.removePropertyChangeListener(modelListener);
        }
        element = (IElement) getFirstModelFromSelection();
        refreshIconResource();
        refreshIconForegroundColor();
        element.addPropertyChangeListener(modelListener);
    }

    @Override
    public void dispose() {
        if (element != null) {
            element.removePropertyChangeListener(modelListener);
        }
        if (imageSelectionWidget != null) {
            // The widget's images are released in addition to the listener.
            imageSelectionWidget.disposeImages();
        }
        super.dispose();
    }

    /**
     * Icons grouped under string keys; called each time the provider is asked for resources.
     */
    protected abstract Map<String, Collection<IResource>> getIconsResources();

    public class IconsResourcesProvider {
        /**
         * Delegates on every call rather than caching, so the map reflects the subclass at the
         * time of the call.
         */
        public Map<String, Collection<IResource>> getResources() {
            return getIconsResources();
        }
    }

    protected void refreshIconResource() {
        // Detached so that setSelected below is not handled as a user pick, which would copy a
        // resource and write it to all models.
        imageSelectionWidget.removeSelectionListener(imageSelectionListener);
        String resourceId = (String) element.getPropertyValue("RESOURCE_ID");
        // The shown icon comes from the first model only.
        imageSelectionWidget.setSelected(getResource(resourceId));
        // The warning appears when the selected models do not all share the same "RESOURCE_ID".
        imageSelectionWidget.setWarningVisible(!areVisualPropertiesEqual("RESOURCE_ID"));
        imageSelectionWidget.addSelectionListener(imageSelectionListener);
    }

    private void refreshIconForegroundColor() {
        // The color editor is shown only if every selected icon allows changing its foreground color
        for (IPresentationElement<? extends IElement> presentationModel : getModels()) {
            String resourceId = (String) presentationModel.getPropertyValue("RESOURCE_ID");
            IResource resource = getResource(resourceId);
            // Only the presence of the key counts; any non-null value allows color changes.
            if (resource.getProperties().get("modifiableForegroundColor") == null) {
                foregroundStackLayout.topControl = unsupportedForegroundColorComposite;
                foregroundColorGroup.layout();
                return;
            }
        }
        iconForegroundColorPicker.removeSelectionListener(iconColorChangeListener);
        // The palette shows the first model's color even when the others differ.
        HexColor hexColor = (HexColor) element.getPropertyValue("FOREGROUND_COLOR");
        Color color = ColorUtil.getColor(hexColor);
        iconForegroundColorPicker.setSelectedColor(color);
        iconForegroundColorPicker.addSelectionListener(iconColorChangeListener);
        // Reset explicitly because an earlier input may have left the notice page on top.
        foregroundStackLayout.topControl = foregroundComposite;
        foregroundColorGroup.layout();
        // Shown when the selected models do not all share the same "FOREGROUND_COLOR".
        differentColorsWarning.setVisible(!areVisualPropertiesEqual("FOREGROUND_COLOR"));
    }

    private IResource getResource(String resourceId) {
        return ResourcesUtil.getResource(resourceId);
    }

    private final PropertyChangeListener modelListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String name = evt.getPropertyName();
            // A new icon can change whether the color may be edited, so both editors are
            // refreshed; the general "IPresentationElement.propertyChangeEvent" matches here too
            // and therefore also refreshes both.
            if ("ResourceEvent".equals(name)
                    || "IPresentationElement.propertyChangeEvent".equals(name)) {
                refreshIconResource();
                refreshIconForegroundColor();
            } else if ("ForegroundColorEvent".equals(name)
                    || "IPresentationElement.propertyChangeEvent".equals(name)) {
                refreshIconForegroundColor();
            }
        }
    };

    private final SelectionListener restoreDefaultIconColorListener = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
            // Writes HexColor.DEFAULT_COLOR to every selected model.
            modifyProperties(getModels(), "FOREGROUND_COLOR", HexColor.DEFAULT_COLOR);
        }
    };

    private final CastColorPalette.IColorSelectionListener iconColorChangeListener = new CastColorPalette.IColorSelectionListener() {
        @Override
        public void colorSelected(Color color) {
            modifyProperties(getModels(), "FOREGROUND_COLOR", ColorUtil.getHexColor(color));
        }
    };

    private final ImageSelectionListener imageSelectionListener = new ImageSelectionListener() {
        @Override
        public void imageSelected(IResource resource) {
            // The picked resource is first copied into project scope, then its id is stored as
            // "RESOURCE_ID" in every selected model.
            ResourcesUtil.copyToProjectScope(resource);
            modifyProperties(getModels(), "RESOURCE_ID", resource.getResourceId());
        }
    };

}
