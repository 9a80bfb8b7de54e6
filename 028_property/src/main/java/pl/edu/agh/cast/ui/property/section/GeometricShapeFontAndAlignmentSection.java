/*
 * Edits the label font and the horizontal text alignment of the selected elements. A font selector
 * and three toggle buttons send user changes through modifyProperties to every selected model.
 * Change events from the first selected model refresh the widgets. Widget listeners are detached
 * while the widgets are filled from the model and attached again afterwards. The restore-default
 * button stores null as the label font.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.common.FontData;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.util.PropertyImages;
import pl.edu.agh.cast.ui.property.widget.FontSelectorWidget;
import pl.edu.agh.cast.ui.property.widget.handler.FontChangeListener;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.FontUtil;

/**
 * Property section editing the label font and the horizontal text alignment
 * of the selected elements.
 */
public class GeometricShapeFontAndAlignmentSection extends AbstractPresentationElementPropertySection {

	private FontSelectorWidget fontSelectorWidget;

	private Button alignLeftButton;
	private Button alignCenterButton;
	private Button alignRightButton;

	/**
	 * The element whose change events this section observes: the first model of the selection,
	 * replaced on each setInput.
	 */
	private IElement model;

	/*
	 * Listeners for changes in model elements
	 */
	private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// A font event or the generic presentation element event reloads the font and also the
			// alignment buttons.
			if (evt.getPropertyName().equals("LabelFontDataEvent") || evt.getPropertyName().equals("IPresentationElement.propertyChangeEvent")) { //$NON-NLS-1$ //$NON-NLS-2$
				// Detached so that setCurrentFont does not reach fontChangeListener and write the
				// loaded font back to all models.
				fontSelectorWidget.removeFontChangeListener(fontChangeListener);
				try {
					FontData newFont = (FontData) (evt.getNewValue() instanceof FontData ? evt.getNewValue()
							: getModel().getPropertyValue("LABEL_FONT_DATA")); //$NON-NLS-1$
					fontSelectorWidget.setCurrentFont(FontUtil.getFontData(newFont), ColorUtil.getRGB(newFont.getFontColor()));
				} catch (Exception e) {
					// Any failure while reading the new value falls back to the system font in
					// black. An event whose new value is not a FontData reads the font from the model.
					fontSelectorWidget.setCurrentFont(Display.getDefault().getSystemFont().getFontData()[0], new RGB(0, 0, 0));
				}
				fontSelectorWidget.addFontChangeListener(fontChangeListener);

				// The generic event does not say which property changed, so the alignment buttons
				// are refreshed as well.
				updateHorizontalAlignmentSelection();

			} else if (evt.getPropertyName().equals("HorizontalAlignmentEvgent")) { //$NON-NLS-1$
				updateHorizontalAlignmentSelection();
			}
		}
	};

	private void updateHorizontalAlignmentSelection() {
		// All three buttons are detached while their states are set and attached again at the end,
		// in the same way as the font refresh.
		alignLeftButton.removeSelectionListener(alignmentListener);
		alignRightButton.removeSelectionListener(alignmentListener);
		alignCenterButton.removeSelectionListener(alignmentListener);

		Integer horizontalAlignment = (Integer) getModel().getPropertyValue("HORIZONTAL_ALIGNMENT"); //$NON-NLS-1$
		// LEFT and RIGHT press their own button; any other value, such as CENTER or NONE, presses
		// the center button.
		if (horizontalAlignment == PositionConstants.LEFT) {
			alignLeftButton.setSelection(true);
			alignRightButton.setSelection(false);
			alignCenterButton.setSelection(false);

		} else if (horizontalAlignment == PositionConstants.RIGHT) {
			alignRightButton.setSelection(true);
			alignLeftButton.setSelection(false);
			alignCenterButton.setSelection(false);

		} else {
			alignLeftButton.setSelection(false);
			alignRightButton.setSelection(false);
			alignCenterButton.setSelection(true);
		}
		
		alignLeftButton.addSelectionListener(alignmentListener);
		alignRightButton.addSelectionListener(alignmentListener);
		alignCenterButton.addSelectionListener(alignmentListener);
	}

	/*
	 * Listeners for changes in widgets handled by this section
	 */
	private final FontChangeListener fontChangeListener = new FontChangeListener() {

		@Override
		public void fontChanged(org.eclipse.swt.graphics.FontData fontData, RGB color) {
			// A null font from the selector leaves the models unchanged.
			if (fontData != null) {
				modifyProperties(getModels(), "LABEL_FONT_DATA", FontUtil.getFontData(fontData, color)); //$NON-NLS-1$
			}
		}
	};

	private final SelectionAdapter selectionAdapter = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Restoring the default stores null as LABEL_FONT_DATA in every selected model.
			modifyProperties(getModels(), "LABEL_FONT_DATA", null); //$NON-NLS-1$
		};
	};

	private final SelectionListener alignmentListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			// If the clicked button is disabled, NONE stays and is still written to the models.
			Integer alignment = PositionConstants.NONE;

			if (((Button) e.getSource()).isEnabled()) {
				// The source is matched by identity; a source that is neither left nor right
				// counts as center.
				if ((Button) e.getSource() == alignLeftButton) {
					alignment = PositionConstants.LEFT;

				} else if ((Button) e.getSource() == alignRightButton) {
					alignment = PositionConstants.RIGHT;

				} else {
					alignment = PositionConstants.CENTER;
				}
			}

			modifyProperties(getModels(), "HORIZONTAL_ALIGNMENT", alignment); //$NON-NLS-1$

			// Clicking an already pressed toggle unpresses it, so re-reading the model presses the
			// matching button again: clicking a pressed left button writes LEFT, and the refresh
			// shows left pressed.
			updateHorizontalAlignmentSelection();
		}
	};

	/*
	 * Other
	 */
	public GeometricShapeFontAndAlignmentSection() {
		// Two grid columns in the root composite, which receives the font selector and the
		// alignment group in createControls.
		initializeLayout(2);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		fontSelectorWidget = getCastWidgetFactory().createFontSelectorWidget(getRootComposite());
		fontSelectorWidget.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		fontSelectorWidget.addFontChangeListener(fontChangeListener);
		fontSelectorWidget.addRestoreDefaultSelectionListener(selectionAdapter);

		// Font alignment widget
		Group alignmentGroup = getCastWidgetFactory().createGroup(getRootComposite(), Messages.GeometricShapeFontAndAlignmentSection_0);
		// Three columns put the left, center and right buttons in one row.
		alignmentGroup.setLayout(new GridLayout(3, false));

		// SWT.TOGGLE buttons keep a pressed state, which updateHorizontalAlignmentSelection sets
		// from the model.
		alignLeftButton = getWidgetFactory().createButton(alignmentGroup, "", SWT.TOGGLE); //$NON-NLS-1$
		alignLeftButton.setImage(PropertyImages.SECTIONS_TEXT_ALIGNMENT_LEFT_RESOURCE);
		alignLeftButton.addSelectionListener(alignmentListener);

		alignCenterButton = getWidgetFactory().createButton(alignmentGroup, "", SWT.TOGGLE); //$NON-NLS-1$
		alignCenterButton.setImage(PropertyImages.SECTIONS_TEXT_ALIGNMENT_CENTER_RESOURCE);
		alignCenterButton.addSelectionListener(alignmentListener);

		alignRightButton = getWidgetFactory().createButton(alignmentGroup, "", SWT.TOGGLE); //$NON-NLS-1$
		alignRightButton.setImage(PropertyImages.SECTIONS_TEXT_ALIGNMENT_RIGHT_RESOURCE);
		alignRightButton.addSelectionListener(alignmentListener);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// This section keeps its own model field apart from the inherited element, so it detaches
		// its listener here after super.setInput has run.
		if (model != null) {
			model.removePropertyChangeListener(propertyChangeListener);
		}

		// Only this first model is observed, although edits are written to all models returned by
		// getModels().
		model = (IElement) getFirstModelFromSelection();

		// Both refreshes use widgets built in createControls, so that must run before setInput.
		updateFontSection();
		updateHorizontalAlignmentSelection();

		model.addPropertyChangeListener(propertyChangeListener);
	}

	private void updateFontSection() {
		FontData castFontData = (FontData) getModel().getPropertyValue("LABEL_FONT_DATA"); //$NON-NLS-1$
		org.eclipse.swt.graphics.FontData elementFontData = FontUtil.getFontData(castFontData);

		fontSelectorWidget.removeFontChangeListener(fontChangeListener);
		// The color comes from the cast font data and goes to the selector together with the
		// converted SWT font data.
		RGB rgbColor = ColorUtil.getRGB(castFontData.getFontColor());
		fontSelectorWidget.setCurrentFont(elementFontData, rgbColor);
		fontSelectorWidget.addFontChangeListener(fontChangeListener);
	}

	@Override
	public void dispose() {
		// Detaching on dispose stops the model from calling into widgets that are being disposed.
		if (model != null) {
			model.removePropertyChangeListener(propertyChangeListener);
		}
		super.dispose();
	}
}
