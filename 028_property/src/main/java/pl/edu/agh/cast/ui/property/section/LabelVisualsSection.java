/*
 * Edits how element labels look: their font, whether they have a background, and the background
 * colour. Each widget listener writes one property to every selected model through
 * modifyProperties. The model listener registered in setInput reacts to label events by pulling
 * the values back into the widgets. While a refresh pushes model values into a widget, that
 * widget's own listener is detached so the update is not written back as a user change.
 * createControls must run before setInput, because the refresh methods use the widgets it builds.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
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
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.ColorPickerWidget;
import pl.edu.agh.cast.ui.property.widget.FontSelectorWidget;
import pl.edu.agh.cast.ui.property.widget.handler.ColorChangeListener;
import pl.edu.agh.cast.ui.property.widget.handler.FontChangeListener;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.FontUtil;

public class LabelVisualsSection extends
		AbstractPresentationElementPropertySection {

	private FontSelectorWidget fontSelectorWidget;
	private ColorPickerWidget backgroundColorPickerWidget;
	private IElement element;
	/**
	 * Label from createWarning, shown when the selected models do not share the same background
	 * settings.
	 */
	private Label diffrentLabelBackgroundColorsWarning;
	private Button backgroundEnabledButton;
	private Button restoreDefaultsButton;

	public LabelVisualsSection() {
		super();
		// Passes 2 to the superclass layout setup. The font selector and the background group are
		// the two children added to the root composite.
		initializeLayout(2);
	}

	/**
	 * Turns the colour picker and its restore button on or off to match the checkbox, then stores
	 * the flag on all selected models.
	 */
	private final SelectionListener backgrounEnabledSelectionListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			boolean visibility = backgroundEnabledButton.getSelection();
			backgroundColorPickerWidget.setEnabled(visibility);
			restoreDefaultsButton.setEnabled(visibility);
			modifyProperties(getModels(), "LABEL_BACKGROUND_ENABLED",
					visibility);
		}

	};

	/**
	 * Writes HexColor.DEFAULT_COLOR rather than a concrete colour. On refresh, isDefault() then
	 * puts the picker into its default state.
	 */
	private final SelectionListener restoreDefaultColorSelectionListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			modifyProperties(getModels(), "LABEL_BACKGROUND_COLOR",
					HexColor.DEFAULT_COLOR);
		}

	};

	private final FontChangeListener fontChangeListener = new FontChangeListener() {

		public void fontChanged(FontData fontData, RGB color) {
			// A null font from the selector is ignored, so nothing is written.
			if (fontData != null)
				modifyProperties(getModels(), "LABEL_FONT_DATA",
						FontUtil.getFontData(fontData, color));
		}
	};

	/**
	 * Restoring the default font stores null under LABEL_FONT_DATA instead of a font value.
	 */
	private final SelectionListener restoreDefaultFontSelectionListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			modifyProperties(getModels(), "LABEL_FONT_DATA", null);
		}

	};

	/**
	 * Converts the picked SWT Color to a HexColor before storing it.
	 */
	private final ColorChangeListener backgroundColorListener = new ColorChangeListener() {

		@Override
		public void colorChanged(Color color) {
			modifyProperties(getModels(), "LABEL_BACKGROUND_COLOR",
					ColorUtil.getHexColor(color));
		}

	};

	/**
	 * Routes each model event to one refresh. A font event refreshes only the font selector; a
	 * colour or enabled event refreshes the whole background group.
	 */
	private final PropertyChangeListener modelListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String name = evt.getPropertyName();
			if ("LabelFontDataEvent".equals(name)) {
				refreshLabelBackgroundFont();
			} else if ("LabelBackgroundColorEvent".equals(name)
					|| "LabelBackgroundEnabledEvent".equals(name)) {
				refreshLabelBackgroundColor();
			}

		}
	};

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		fontSelectorWidget = getCastWidgetFactory().createFontSelectorWidget(
				getRootComposite());
		fontSelectorWidget.addFontChangeListener(fontChangeListener);
		fontSelectorWidget
				.addRestoreDefaultSelectionListener(restoreDefaultFontSelectionListener);
		// Tooltip text for the font selector's warning, which refreshLabelBackgroundFont turns on
		// or off.
		fontSelectorWidget.setWarninTooltipText(Messages.LabelVisualsSection_0);

		Group group = getCastWidgetFactory().createGroup(getRootComposite(),
				Messages.LabelVisualsSection_1);
		// Four columns put the checkbox, colour picker, warning and restore button created below
		// on one row.
		group.setLayout(new GridLayout(4, false));
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		group.setLayoutData(gridData);

		backgroundEnabledButton = getCastWidgetFactory().createButton(group,
				Messages.LabelVisualsSection_3, SWT.CHECK);
		backgroundEnabledButton
				.addSelectionListener(backgrounEnabledSelectionListener);

		backgroundColorPickerWidget = getCastWidgetFactory()
				.createColorPickerWidget(group);
		backgroundColorPickerWidget
				.addColorChangeListener(backgroundColorListener);

		diffrentLabelBackgroundColorsWarning = getCastWidgetFactory()
				.createWarning(group, Messages.LabelVisualsSection_2);

		restoreDefaultsButton = getCastWidgetFactory().createButton(group,
				Messages.FontSelectorWidget_0, SWT.PUSH);
		restoreDefaultsButton
				.addSelectionListener(restoreDefaultColorSelectionListener);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Detaches from the previous element, so a change on an element that is no longer selected
		// does not refresh this section.
		if (element != null) {
			element.removePropertyChangeListener(modelListener);
		}
		element = (IElement) getFirstModelFromSelection();
		// Both refreshes run before the listener is attached, so the widgets show the new
		// element's values first.
		refreshLabelBackgroundFont();
		refreshLabelBackgroundColor();
		element.addPropertyChangeListener(modelListener);
	}

	@Override
	public void dispose() {
		super.dispose();
		if (element != null) {
			element.removePropertyChangeListener(modelListener);
		}
	}

	private void refreshLabelBackgroundFont() {
		// The selector is set from the model here, so its change listener is removed first and
		// added back afterwards. Otherwise a font change event raised by setCurrentFont would be
		// written back to every model.
		fontSelectorWidget.removeFontChangeListener(fontChangeListener);
		pl.edu.agh.cast.common.FontData fontData = (pl.edu.agh.cast.common.FontData) getModel()
				.getPropertyValue("LABEL_FONT_DATA");
		fontSelectorWidget.setCurrentFont(FontUtil.getFontData(fontData),
				FontUtil.getRGB(fontData));
		fontSelectorWidget.addFontChangeListener(fontChangeListener);
		// The warning is on when areVisualPropertiesEqual returns false for the font property.
		fontSelectorWidget.setWarning(!areVisualPropertiesEqual("LABEL_FONT_DATA"));
	}

	private void refreshLabelBackgroundColor() {
		// The checkbox listener is detached while the stored flag is applied. The flag also sets
		// the enabled state of the picker and restore button, just as a user click would.
		backgroundEnabledButton
				.removeSelectionListener(backgrounEnabledSelectionListener);
		Boolean visibility = (Boolean) getModel().getPropertyValue(
				"LABEL_BACKGROUND_ENABLED");
		backgroundEnabledButton.setSelection(visibility);
		backgroundColorPickerWidget.setEnabled(visibility);
		restoreDefaultsButton.setEnabled(visibility);
		backgroundEnabledButton
				.addSelectionListener(backgrounEnabledSelectionListener);


		HexColor hexColor = (HexColor) element
				.getPropertyValue("LABEL_BACKGROUND_COLOR");

		backgroundColorPickerWidget
				.removeColorChangeListener(backgroundColorListener);
		// A default colour puts the picker in its default state without setting a colour; any
		// other value is converted to an SWT Color and shown.
		if (hexColor.isDefault()) {
			backgroundColorPickerWidget.setDefault(true);
		} else {
			backgroundColorPickerWidget.setDefault(false);
			backgroundColorPickerWidget.setColor(ColorUtil.getColor(hexColor));
		}
		backgroundColorPickerWidget
				.addColorChangeListener(backgroundColorListener);

		// The warning appears if either the colour or the enabled flag is reported unequal, so one
		// label covers both properties.
		boolean warning =  !areVisualPropertiesEqual("LABEL_BACKGROUND_COLOR") || !areVisualPropertiesEqual("LABEL_BACKGROUND_ENABLED");
		diffrentLabelBackgroundColorsWarning.setVisible(warning);
	}

}
