/*
 * Shows a figure's X and Y position in two spinners and writes edits back to the selected
 * presentation element. Spinner selection and focus loss both go through reactToSpinnerEvent,
 * which stores the value under X_POSITION or Y_POSITION. Model events from the two property
 * listeners call updatePosition, which reads both values back into the spinners. During typing,
 * the key listener removes the selection listener on key press and adds it back on key release, so
 * a value is applied on release or when focus leaves the spinner.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.ui.property.util.Messages;

/**
 * Section for setting figure position.
 */
public class PositionSection extends AbstractPresentationElementPropertySection {

	private Spinner figureXCoordinateSpinner;
	private Spinner figureYCoordinateSpinner;
	/**
	 * The element whose listeners are registered in setInput and whose position every spinner edit
	 * modifies.
	 */
	private IPresentationElement<? extends IElement> model;

	public PositionSection() {
		super();
		// One column, because the root composite holds only the position group.
		initializeLayout(1);
	}

	/**
	 * Re-reads the position when the element reports a diagram refresh.
	 */
	private final PropertyChangeListener presentationModelListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("DataSet.RefreshDiagram"))
				updatePosition();
		}

	};

	private final SelectionListener figureCoordinateSpinnerSelectionListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			reactToSpinnerEvent(e);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// do nothing
		}

	};

	private final FocusListener figureCoordinateSpinnerFocusListener = new FocusListener() {

		@Override
		public void focusLost(FocusEvent e) {
			reactToSpinnerEvent(e);
		}

		@Override
		public void focusGained(FocusEvent e) {
			// do nothing
		}

	};

	// While typing, selection listeners are detached; Escape or Enter moves
	// the focus away so the focus listener applies the value.
	private final KeyListener keyListener = new KeyListener() {

		@Override
		public void keyReleased(KeyEvent e) {
			// Enter is matched by the '\r' character, Escape by its key code. Any other key
			// re-attaches the selection listener to both spinners after keyPressed removed it.
			if (e.keyCode == SWT.ESC || e.character == '\r') {
				((Spinner) e.widget).getParent().getParent().forceFocus();
			} else {
				figureXCoordinateSpinner
						.addSelectionListener(figureCoordinateSpinnerSelectionListener);
				figureYCoordinateSpinner
						.addSelectionListener(figureCoordinateSpinnerSelectionListener);
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
			// The spinner's parent is its axis composite, and that composite's parent is the
			// group. Focus moves to the group, so the spinner gets focusLost and its typed value
			// is applied.
			if (e.keyCode == SWT.ESC || e.character == '\r') {
				((Spinner) e.widget).getParent().getParent().forceFocus();
			} else {
				figureXCoordinateSpinner
						.removeSelectionListener(figureCoordinateSpinnerSelectionListener);
				figureYCoordinateSpinner
						.removeSelectionListener(figureCoordinateSpinnerSelectionListener);
			}
		}

	};

	/**
	 * Chooses the property by comparing the event source with each spinner by identity. An event
	 * from any other widget writes nothing.
	 */
	private void reactToSpinnerEvent(TypedEvent e) {
		Spinner coordinateSpinner = (Spinner) e.getSource();
		if (coordinateSpinner == figureXCoordinateSpinner) {
			modifyProperty(model, "X_POSITION",
					coordinateSpinner.getSelection());
		} else if (coordinateSpinner == figureYCoordinateSpinner) {
			modifyProperty(model, "Y_POSITION",
					coordinateSpinner.getSelection());
		}
	}

	/**
	 * Both values are cast to Integer and unboxed into setSelection, so each property must hold an
	 * Integer.
	 */
	private void updatePosition() {
		figureXCoordinateSpinner.setSelection((Integer) model
				.getPropertyValue("X_POSITION"));
		figureYCoordinateSpinner.setSelection((Integer) model
				.getPropertyValue("Y_POSITION"));

	}

	/**
	 * Three event names trigger a position refresh here, including an icon size change.
	 */
	private final PropertyChangeListener visualModelListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("IconSizeEvent")
					|| evt.getPropertyName().equals("PositionEvent")
					|| evt.getPropertyName().equals(
							"IPresentationElement.propertyChangeEvent"))
				updatePosition();
		}
	};

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		Group group = new Group(getRootComposite(), SWT.NONE);
		group.setText(Messages.FigureBorderAndPositionSection_0);
		// Two columns place the X and Y composites side by side inside the group.
		GridLayout groupLayout = new GridLayout(2, false);
		groupLayout.marginWidth = 10;
		groupLayout.marginHeight = 6;
		groupLayout.horizontalSpacing = 10;
		group.setLayout(groupLayout);
		group.setBackground(getWidgetFactory().getColors().getBackground());
		group.setLayoutData(new GridData(GridData.FILL_BOTH));

		// X axis
		Composite xComposite = getWidgetFactory().createComposite(group);
		GridLayout xCompositeLayout = new GridLayout(2, false);
		xCompositeLayout.marginWidth = 0;
		xCompositeLayout.marginHeight = 0;
		xComposite.setLayout(xCompositeLayout);
		// Each axis composite gets a fixed size hint of 100 by 25 pixels, holding its label and
		// spinner.
		GridData figureXCoordinateSpinnerCompositeData = new GridData(100, 25);
		xComposite.setLayoutData(figureXCoordinateSpinnerCompositeData);

		getWidgetFactory().createCLabel(xComposite,
				Messages.FigurePositionSection_0);

		figureXCoordinateSpinner = new Spinner(xComposite, SWT.BORDER);
		getWidgetFactory().adapt(figureXCoordinateSpinner, true, true);
		// An SWT Spinner's default maximum is 100. Raising it to Integer.MAX_VALUE lets
		// coordinates above 100 be shown and entered; the minimum stays at its default of 0.
		figureXCoordinateSpinner.setMaximum(Integer.MAX_VALUE);

		figureXCoordinateSpinner
				.addFocusListener(figureCoordinateSpinnerFocusListener);

		figureXCoordinateSpinner.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));

		figureXCoordinateSpinner.addKeyListener(keyListener);

		figureXCoordinateSpinner
				.addSelectionListener(figureCoordinateSpinnerSelectionListener);

		// Y axis
		Composite yComposite = getWidgetFactory().createComposite(group);
		GridLayout yCompositeLayout = new GridLayout(2, false);
		yCompositeLayout.marginWidth = 0;
		yCompositeLayout.marginHeight = 0;
		yComposite.setLayout(yCompositeLayout);
		GridData figureYCoordinateSpinnerCompositeData = new GridData(100, 25);
		yComposite.setLayoutData(figureYCoordinateSpinnerCompositeData);

		getWidgetFactory().createCLabel(yComposite,
				Messages.FigurePositionSection_1);

		figureYCoordinateSpinner = new Spinner(yComposite, SWT.BORDER);
		getWidgetFactory().adapt(figureYCoordinateSpinner, true, true);
		figureYCoordinateSpinner.setMaximum(Integer.MAX_VALUE);

		figureYCoordinateSpinner
				.addFocusListener(figureCoordinateSpinnerFocusListener);

		figureYCoordinateSpinner.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));

		figureYCoordinateSpinner.addKeyListener(keyListener);

		figureYCoordinateSpinner
				.addSelectionListener(figureCoordinateSpinnerSelectionListener);

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Both listeners come off the previous element before the field is replaced, so the old
		// element no longer updates these spinners.
		if (model != null) {
			model.removePropertyChangeListener(presentationModelListener);
			model.removePropertyChangeListener(visualModelListener);
		}
		model = (IPresentationElement<? extends IElement>) getFirstModelFromSelection();
		// The spinners are filled from the new element before its listeners are added.
		updatePosition();
		model.addPropertyChangeListener(presentationModelListener);
		model.addPropertyChangeListener(visualModelListener);
	}

	/**
	 * Detaches both listeners from the current element so it no longer calls back into this
	 * section.
	 */
	@Override
	public void dispose() {
		if (model != null) {
			model.removePropertyChangeListener(presentationModelListener);
			model.removePropertyChangeListener(visualModelListener);
		}
	}

}
