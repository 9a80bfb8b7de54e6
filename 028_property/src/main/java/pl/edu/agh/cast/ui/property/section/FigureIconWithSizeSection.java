/*
 * Adds a width and height editor for the icon to the figure icon section and keeps it in step with
 * the model in both directions. Model events named "IconSizeEvent" or the generic presentation
 * element event reload ICON_WIDTH and ICON_HEIGHT into the widget. Edits committed by focus loss
 * or selection write the values back through modifyProperties to every selected model. Selection
 * listeners are detached while the widget is filled from code and while a key is held down.
 * createControls must run before setInput, because setInput refreshes the widget built there.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.DimensionWidget;

/**
 * Base figure icon section which additionally lets the user edit the icon size.
 */
public abstract class FigureIconWithSizeSection extends FigureIconSection {

	private DimensionWidget iconSizeWidget;

	public FigureIconWithSizeSection() {
		initializeLayout(3);
	}

	/*
	 * Model listeners
	 */
	private final PropertyChangeListener modelListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String name = evt.getPropertyName();
			// Either the dedicated icon size event or the generic presentation element event
			// triggers a full reload of both fields from the model.
			if (name.equals("IconSizeEvent") || name.equals("IPresentationElement.propertyChangeEvent")) { //$NON-NLS-1$ //$NON-NLS-2$
				refreshIconSize();
			}
		}
	};

	/*
	 * Widget listeners
	 */
	private final FocusListener focusListenerForIconChangeSize = new FocusAdapter() {

		@Override
		public void focusLost(final FocusEvent e) {
			// Leaving a field commits whatever was typed, even if no selection event was raised.
			setIconSize(e);
		}
	};

	private final KeyListener keyListenerForTemporarySelectionListenerRemoval = new KeyListener() {

		@Override
		public void keyPressed(KeyEvent e) {
			// While a key is down the selection listeners are detached, so a selection event
			// raised during typing cannot write a half-entered value; keyReleased attaches them
			// again.
			iconSizeWidget.removeSelectionListenerForWidthField(selectionListenerForIconChangeSize);
			iconSizeWidget.removeSelectionListenerForHeightField(selectionListenerForIconChangeSize);
		}

		@Override
		public void keyReleased(KeyEvent e) {
			iconSizeWidget.addSelectionListenerForWidthField(selectionListenerForIconChangeSize);
			iconSizeWidget.addSelectionListenerForHeightField(selectionListenerForIconChangeSize);
		}
	};

	private final SelectionListener selectionListenerForIconChangeSize = new SelectionAdapter() {
		@Override
		public void widgetSelected(final SelectionEvent e) {
			setIconSize(e);
		}
	};

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		iconSizeWidget = getCastWidgetFactory().createDimensionWidget(getRootComposite(), Messages.FigureIconSection_5, Messages.FigureIconSection_6, Messages.FigureIconSection_7);
		iconSizeWidget.setFieldSectionWidth(60);
		GridData dimensionGridData = new GridData();
		dimensionGridData.verticalAlignment = GridData.FILL;
		dimensionGridData.grabExcessVerticalSpace = true;
		dimensionGridData.horizontalAlignment = GridData.FILL;
		dimensionGridData.grabExcessHorizontalSpace = true;
		iconSizeWidget.setLayoutData(dimensionGridData);
		// Both fields share the same listeners, and setIconSize reads both fields, so editing
		// either one checks and may write width and height together.
		iconSizeWidget.addFocusListenerForWidthField(focusListenerForIconChangeSize);
		iconSizeWidget.addFocusListenerForHeightField(focusListenerForIconChangeSize);
		iconSizeWidget.addSelectionListenerForWidthField(selectionListenerForIconChangeSize);
		iconSizeWidget.addSelectionListenerForHeightField(selectionListenerForIconChangeSize);
		iconSizeWidget.addKeyListenerForWidthField(keyListenerForTemporarySelectionListenerRemoval);
		iconSizeWidget.addKeyListenerForHeightField(keyListenerForTemporarySelectionListenerRemoval);
		iconSizeWidget.setWarningTooltip(Messages.FigureIconSection_9);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// Detaching from the previous element before super.setInput replaces it stops the old
		// element from refreshing this section afterwards.
		if (element != null) {
			element.removePropertyChangeListener(modelListener);
		}
		super.setInput(part, selection);
		refreshIconSize();
		refreshIconResource();
		// Relies on super.setInput having set element, since it is dereferenced here without a
		// check.
		element.addPropertyChangeListener(modelListener);
	}

	@Override
	public void dispose() {
		if (element != null) {
			element.removePropertyChangeListener(modelListener);
		}
		super.dispose();
	}

	@Override
	protected void refreshIconResource() {
		super.refreshIconResource();
		
		refreshWarningIcon();
	}

	/*
	 * Other methods
	 */
	private final Dimension dimension = new Dimension();

	public void refreshIconSize() {
		// Listeners stay detached while setDimension fills the fields, so loading model values is
		// not treated as a user edit that writes them back.
		iconSizeWidget.removeSelectionListenerForWidthField(selectionListenerForIconChangeSize);
		iconSizeWidget.removeSelectionListenerForHeightField(selectionListenerForIconChangeSize);

		Integer width = (Integer) getModel().getPropertyValue("ICON_WIDTH"); //$NON-NLS-1$
		Integer height = (Integer) getModel().getPropertyValue("ICON_HEIGHT"); //$NON-NLS-1$
		// If either property is missing, dimension keeps its previous values, initially 0 x 0 from
		// new Dimension(), so the widget shows the last known size.
		if (width != null && height != null) {
			dimension.width = width;
			dimension.height = height;
		}
		// While the widget has focus its text is left alone, so a model event does not overwrite
		// what the user is typing.
		if (!iconSizeWidget.isFocus()) {
			iconSizeWidget.setDimension(dimension);
		}
		
		refreshWarningIcon();
		iconSizeWidget.addSelectionListenerForWidthField(selectionListenerForIconChangeSize);
		iconSizeWidget.addSelectionListenerForHeightField(selectionListenerForIconChangeSize);
	}
	
	@SuppressWarnings("unchecked")
	private void setIconSize(TypedEvent e) {
		// the edited field sits three levels below its dimension widget
		DimensionWidget dimensionWidget = (DimensionWidget) ((Control) e.widget).getParent().getParent().getParent();
		// Both fields are parsed with the integer property type's validator; the field the user
		// did not touch is parsed again too.
		Integer width = (Integer) PropertyType.forType(IntegerPropertyType.class).getValidator().convertFromStringFormat(dimensionWidget.getWidthField().getText());
		Integer height = (Integer) PropertyType.forType(IntegerPropertyType.class).getValidator().convertFromStringFormat(dimensionWidget.getHeightField().getText());

		// Comparisons use only the first element, so a value equal to its value is not written to
		// the other selected models: with A at width 32 and B at 48, typing 32 writes nothing and
		// B stays 48.
		element.setPropertyValue("SIZE_BASE", true); //$NON-NLS-1$
		Integer modelWidth = (Integer) element.getPropertyValue("ICON_WIDTH"); //$NON-NLS-1$
		if (!width.equals(modelWidth)) {
			modifyProperties(getModels(), "ICON_WIDTH", width); //$NON-NLS-1$
		}
		element.setPropertyValue("SIZE_BASE", true); //$NON-NLS-1$
		Integer modelHeight = (Integer) element.getPropertyValue("ICON_HEIGHT"); //$NON-NLS-1$
		if (!height.equals(modelHeight)) {
			modifyProperties(getModels(), "ICON_HEIGHT", height); //$NON-NLS-1$
		}
	}
	
	private void refreshWarningIcon() {
		// The warning shows when either icon dimension is not equal across the compared models.
		iconSizeWidget.setWarningVisible(!areVisualPropertiesEqual("ICON_WIDTH") || !areVisualPropertiesEqual("ICON_HEIGHT")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
