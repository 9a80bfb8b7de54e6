/*
 * Edits a width and height pair with two range-limited spinners, a keep-ratio check box and a
 * warning label, and holds the last accepted pair in currentDimension. Typing in a focused spinner
 * runs keepAspectRatioModifyListener, which rewrites the other spinner from aspectRatio while the
 * check box is ticked. Losing focus, or pressing Esc or Enter (which moves focus away and back),
 * runs sizeModified; it parses both spinners and passes the pair to setDimension. setDimension
 * accepts the pair only if both sides lie within the minimum and maximum and otherwise restores
 * the previous values. It also detaches the modify listener while it writes, so its own writes do
 * not trigger ratio recomputation.
 */
package pl.edu.agh.cast.ui.property.widget;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.factory.CastTabbedPropertySheetWidgetFactory;

public class DimensionWidget extends Composite {
	private final CLabel widthFieldLabel;
	private final CLabel heightFieldLabel;
	private final Spinner widthField;
	private final Spinner heightField;
	/**
	 * Width divided by height of the last dimension accepted by setDimension; it stays 0.0 until
	 * then, and the modify listener substitutes 1.0 for 0, infinite or NaN values. Example: 200 by
	 * 100 gives 2.0.
	 */
	private double aspectRatio;
	private final Label warning;

	public void addFocusListenerForWidthField(FocusListener listener)
	{
		widthField.addFocusListener(listener);
	}
	
	public void addKeyListenerForWidthField(KeyListener listener)
	{
		widthField.addKeyListener(listener);
	}
	
	public void removeKeyListenerForWidthField(KeyListener listener)
	{
		widthField.removeKeyListener(listener);
	}
	
	public void addModifyListenerForWidthField(ModifyListener listener)
	{
		widthField.addModifyListener(listener);
	}
	
	public void addMouseListenerForWidthField(MouseListener listener)
	{
		widthField.addMouseListener(listener);
	}
	
	public void addSelectionListenerForWidthField(SelectionListener listener)
	{
		widthField.addSelectionListener(listener);
	}
	
	public void addTraverseListenerForWidthField(TraverseListener listener)
	{
		widthField.addTraverseListener(listener);
	}
	
	public void setToolTipTextForWidthField(String toolTipText)
	{
		widthField.setToolTipText(toolTipText);
	}
	
	public void addFocusListenerForHeightField(FocusListener listener)
	{
		heightField.addFocusListener(listener);
	}
	
	public void addKeyListenerForHeightField(KeyListener listener)
	{
		heightField.addKeyListener(listener);
	}
	
	public void removeSelectionListenerForWidthField(SelectionListener listener)
	{
		widthField.removeSelectionListener(listener);
	}

	public void removeKeyListenerForHeightField(KeyListener listener)
	{
		heightField.removeKeyListener(listener);
	}
	
	public void addModifyListenerForHeightField(ModifyListener listener)
	{
		heightField.addModifyListener(listener);
	}
	
	public void addMouseListenerForHeightField(MouseListener listener)
	{
		heightField.addMouseListener(listener);
	}
	
	public void addSelectionListenerForHeightField(SelectionListener listener)
	{
		heightField.addSelectionListener(listener);
	}
	
	public void removeSelectionListenerForHeightField(SelectionListener listener)
	{
		heightField.removeSelectionListener(listener);
	}
	
	public void addTraverseListenerForHeightField(TraverseListener listener)
	{
		heightField.addTraverseListener(listener);
	}
	
	public void setToolTipTextForHeightField(String toolTipText)
		{
		heightField.setToolTipText(toolTipText);
	}
	
	/**
	 * Forwarders for the keep-ratio check box; ticking it only changes what
	 * isKeepAspectRatioEnabled returns, which the modify listener reads on each keystroke.
	 */
	public void addKeyListenerForKeepRatioField(KeyListener listener)
	{
		ratioField.addKeyListener(listener);
	}


	public void addMouseListenerForKeepRatioField(MouseListener listener)
	{
		ratioField.addMouseListener(listener);
	}
	
	public void addSelectionListenerForKeepRatioField(SelectionListener listener)
	{
		ratioField.addSelectionListener(listener);
	}
	
	/**
	 * Counts only the two spinners, so focus on the check box gives false.
	 */
	public boolean isFocus()
	{
		if (widthField.isFocusControl() || heightField.isFocusControl())
			return true;
		else
			return false;
	}
	
	public void addTraverseListenerForKeepRatioField(TraverseListener listener)
	{
		ratioField.addTraverseListener(listener);
	}
	
	public void setToolTipTextForKeepRatioField(String toolTipText)
	{
		ratioField.setToolTipText(toolTipText);
	}

	/**
	 * Either the titled group or a plain composite, chosen by useGroup; both label-and-spinner
	 * composites, the check box and the warning sit in its grid.
	 */
	private Composite panel;
	private final Button ratioField;
	private final Dimension minimumDimension;
	private final Dimension maximumDimension;
	/**
	 * Starts as a copy of the minimum; setDimension later stores the caller's object itself, and
	 * getDimension returns that object without copying.
	 */
	private Dimension currentDimension;

	/**
	 * Commits edits: when either spinner loses focus, sizeModified re-reads both spinners, so the
	 * range check always covers the whole pair rather than the one field.
	 */
	private final FocusListener minimumDimensionListener = new FocusListener() {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			Spinner dimensionField = (Spinner)e.getSource();
			sizeModified(dimensionField);
		}
	};

	private final KeyListener keyListener = new KeyListener() {
		public void keyReleased(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
			// Esc or Enter forces focus onto the enclosing DimensionWidget, found three parents up
			// (spinner, its label composite, the panel), and then back to the spinner; the round
			// trip makes the spinner lose focus, so minimumDimensionListener commits the value
			// while the user stays in the field.
			if (e.keyCode == SWT.ESC) {
				((DimensionWidget) ((Spinner) e.getSource()).getParent().getParent().getParent()).forceFocus();
				((Spinner) e.getSource()).forceFocus();
			}
			if (e.character == SWT.CR) {
				((DimensionWidget) ((Spinner) e.getSource()).getParent().getParent().getParent()).forceFocus();
				((Spinner) e.getSource()).forceFocus();
			}
		}
	};

	/**
	 * Keeps the ratio while typing. Example with aspectRatio 2.0: typing width 301 sets height to
	 * (int)(301 / 2.0) = 150, and typing height 75 sets width to (int)(75 * 2.0) = 150. Requiring
	 * focus limits this to the field the user edits, so the write to the other field does not
	 * drive a change back.
	 */
	private final ModifyListener keepAspectRatioModifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			Spinner dimensionSpinner = (Spinner) e.getSource();
			DimensionWidget dimensionWidget = (DimensionWidget) dimensionSpinner.getParent().getParent().getParent();
			// If bound to keep aspect ratio and the source of the event is the field which has focus
			// and entered value was valid then proceed.
			if (dimensionSpinner.isFocusControl() && isDimensionSpinnerValueValid(dimensionWidget, dimensionSpinner) && dimensionWidget.isKeepAspectRatioEnabled()) {
				// Parse entered value.
				Integer integerDimension = (Integer) PropertyType.forType(IntegerPropertyType.class).getValidator().convertFromStringFormat(dimensionSpinner.getText());
				// Take care of initial situation when width and height are equal zero.
				if (aspectRatio == 0.0 || Double.isInfinite(aspectRatio) || Double.isNaN(aspectRatio)) {
					// Fallback for a ratio taken from a zero height or read before setDimension
					// has run; 1.0 copies the typed value to the other side.
					aspectRatio = 1.0;
				}
				// Compute new value for the opposite field.
				if (dimensionSpinner == dimensionWidget.getWidthField()) {
					dimensionWidget.getHeightField().setSelection((int) (integerDimension.intValue() / aspectRatio));
				} else {
					dimensionWidget.getWidthField().setSelection((int) (integerDimension.intValue() * aspectRatio));
				}
			}
		}

		/**
		 * Checks if value in provided <code>Spinner</code> field is in accepted range.
		 * @param dimensionWidget The widget which fields are checked.
		 * @param dimensionSpinner The field which value will be checked.
		 */
		private boolean isDimensionSpinnerValueValid(DimensionWidget dimensionWidget, Spinner dimensionSpinner) {
			boolean result = false;
			// Empty text counts as out of range, so clearing a field leaves the other field
			// untouched.
			if (dimensionSpinner.getText() == null || dimensionSpinner.getText().equals(""))
				return false;
			int value = Integer.parseInt(dimensionSpinner.getText());
			// Width is checked against the width limits and height against the height limits, with
			// both bounds inclusive.
			if (dimensionSpinner == dimensionWidget.getWidthField()) {
				result = (value >= minimumDimension.width && value <= maximumDimension.width);
			} else if (dimensionSpinner == dimensionWidget.getHeightField()) {
				result = (value >= minimumDimension.height && value <= maximumDimension.height);
			}
			return result;
		}
	};

	/**
	 * Builds the layout and wires the listeners; the spinner limits come from the same
	 * minimumDimension and maximumDimension that setDimension checks. aspectRatio stays 0.0 and
	 * the spinners keep their initial values until setDimension gives them starting values.
	 */
	public DimensionWidget(final Composite parent, int style, final CastTabbedPropertySheetWidgetFactory widgetFactory, String widthLabel, String heightLabel, String ratioLabel, Dimension minimumDimension, Dimension maximumDimension, boolean useGroup) {
		super(parent, style);
		this.setLayout(new FillLayout(SWT.HORIZONTAL));
		this.setBackground(widgetFactory.getColors().getBackground());

		this.minimumDimension = minimumDimension;
		this.maximumDimension = maximumDimension;
		this.currentDimension = minimumDimension.getCopy();
		// useGroup decides between a titled group and a plain composite created with the same
		// style.
		if (useGroup)
			panel = widgetFactory.createGroup(this, Messages.DimensionWidget_GroupLabel);
		else
			panel = new Composite(this, style);
		// Four columns place the width pair, the height pair, the check box and the warning in one
		// row.
		GridLayout panelLayout = new GridLayout(4, false);
		panelLayout.horizontalSpacing = 10;
		panelLayout.marginWidth = 10;
		panelLayout.marginHeight = 6;
		panel.setLayout(panelLayout);

		Composite widthComposite = widgetFactory.createComposite(panel);
		GridLayout widthCompositeLayout = new GridLayout(2, false);
		widthCompositeLayout.marginWidth = 0;
		widthCompositeLayout.marginHeight = 0;
		widthComposite.setLayout(widthCompositeLayout);
		widthFieldLabel = widgetFactory.createCLabel(widthComposite, widthLabel);
		widthField = new Spinner(widthComposite, SWT.BORDER | SWT.SINGLE);
		widgetFactory.adapt(widthField, true, true);
		widthField.setMinimum(minimumDimension.width);
		widthField.setMaximum(maximumDimension.width);

		Composite heightComposite = widgetFactory.createComposite(panel);
		GridLayout heightCompositeLayout = new GridLayout(2, false);
		heightCompositeLayout.marginWidth = 0;
		heightCompositeLayout.marginHeight = 0;
		heightComposite.setLayout(heightCompositeLayout);
		heightFieldLabel = widgetFactory.createCLabel(heightComposite, heightLabel);
		heightField = new Spinner(heightComposite, SWT.BORDER | SWT.SINGLE);
		widgetFactory.adapt(heightField, true, true);
		heightField.setMinimum(minimumDimension.height);
		heightField.setMaximum(maximumDimension.height);

		ratioField = widgetFactory.createButton(panel, ratioLabel, SWT.CHECK);
		// Keeping the aspect ratio is on by default.
		ratioField.setSelection(true);

		warning = widgetFactory.createWarning(panel, "");

		// Setup fields.
		widthField.addModifyListener(keepAspectRatioModifyListener);
		heightField.addModifyListener(keepAspectRatioModifyListener);

		// Each control gets its own GridData; setFieldSectionWidth later casts the spinners'
		// instances back and mutates them.
		GridData layoutData = new GridData();
		widthFieldLabel.setLayoutData(layoutData);
		layoutData = new GridData();
		heightFieldLabel.setLayoutData(layoutData);
		layoutData = new GridData();
		widthField.setLayoutData(layoutData);
		layoutData = new GridData();
		heightField.setLayoutData(layoutData);
		layoutData = new GridData();
		ratioField.setLayoutData(layoutData);

		widthField.addFocusListener(minimumDimensionListener);
		heightField.addFocusListener(minimumDimensionListener);

		widthField.addKeyListener(keyListener);
		heightField.addKeyListener(keyListener);
	}

	/**
	 * Sets given width to both fields (Width and Height)
	 * @param width
	 */
	public void setFieldSectionWidth(int width) {
		// Mutates the GridData objects assigned in the constructor and reassigns them, giving both
		// spinners the same width hint.
		GridData layoutData = (GridData) widthField.getLayoutData();
		layoutData.widthHint = width;
		widthField.setLayoutData(layoutData);
		layoutData = (GridData) heightField.getLayoutData();
		layoutData.widthHint = width;
		heightField.setLayoutData(layoutData);
	}

	public void setHeightFieldLabel(String label)
	{
		heightFieldLabel.setText(label);
	}

	public void setWidthFieldLabel(String label)
	{
		widthFieldLabel.setText(label);
	}

	/**
	 * These setters write the spinners directly and leave currentDimension and aspectRatio
	 * unchanged; setDimension is the path that updates them.
	 */
	public void setHeightFieldValue(Integer value)
	{
		heightField.setSelection(value);
	}

	public void setRatioFieldValue(boolean value)
	{
		ratioField.setSelection(value);
	}

	public void setWidthFieldValue(Integer value)
	{
		widthField.setSelection(value);
	}

	public Spinner getWidthField()
	{
		return widthField;
	}

	public Spinner getHeightField()
	{
		return heightField;
	}

	public boolean isKeepAspectRatioEnabled()
	{
		return ratioField.getSelection();
	}

	public Dimension getDimension()
	{
		return currentDimension;
	}

	/**
	 * Called when size of any field is changed.
	 * Checks if new value is in accepted range.
	 * @param dimensionField The field which value is used to recompute the dimension.
	 */
	private void sizeModified(Spinner dimensionField)
	{
		// Find the widget owning the field.
		DimensionWidget dimensionWidget = (DimensionWidget) dimensionField.getParent().getParent().getParent();

		// Compute new Dimension.
		try
		{
			// Parse values from both fields.
			Integer width = (Integer) PropertyType.forType(IntegerPropertyType.class).getValidator().convertFromStringFormat(dimensionWidget.getWidthField().getText());
			// Both fields are parsed even when only one changed, so each commit sends the full
			// pair through setDimension.
			Integer height = (Integer) PropertyType.forType(IntegerPropertyType.class).getValidator().convertFromStringFormat(dimensionWidget.getHeightField().getText());

			// Set dimension.
			setDimension(new Dimension(width.intValue(), height.intValue()));
		}
		catch (WrongFormatException e)
		{
			// Unparsable text resets both spinners to the minimum, while currentDimension and
			// aspectRatio keep their previous values and the modify listener stays attached during
			// these writes.
			dimensionWidget.getWidthField().setSelection(minimumDimension.width);
			dimensionWidget.getHeightField().setSelection(minimumDimension.height);
		}
	}

	/**
	 * Example with limits 10x10 to 500x500 and a current value of 200x100: 300x150 is accepted and
	 * aspectRatio becomes 2.0; 600x100 fails the width maximum, so both spinners return to
	 * 200x100.
	 */
	public void setDimension(Dimension dimension) {
		// Remove ModifyListener to allow perform field value modifications
		// without side effects.
		widthField.removeModifyListener(keepAspectRatioModifyListener);
		heightField.removeModifyListener(keepAspectRatioModifyListener);

		if (dimension.width < minimumDimension.width || dimension.height < minimumDimension.height || dimension.width > maximumDimension.width || dimension.height > maximumDimension.height) {
			// Dimension is not accepted - revert to last valid values availible.
			setWidthFieldValue(currentDimension.width);
			setHeightFieldValue(currentDimension.height);
		} else {
			// New size is in accepted range - update.
			setWidthFieldValue(dimension.width);
			setHeightFieldValue(dimension.height);
			currentDimension = dimension;
			// The double cast avoids integer division; a height of 0 yields infinity or NaN, which
			// the modify listener replaces with 1.0.
			aspectRatio = ((double) currentDimension.width / currentDimension.height);
		}

		// Restore the listeners.
		widthField.addModifyListener(keepAspectRatioModifyListener);
		// Re-adding here restores the single registration made in the constructor, so the listener
		// is never attached twice.
		heightField.addModifyListener(keepAspectRatioModifyListener);

	}

	/**
	 * Sets if warning associated with this DimensionWidget will be visible.
	 * @param flag Flag which informs whether warning is visible.
	 */
	public void setWarningVisible(boolean flag) {
		warning.setVisible(flag);
	}

	/**
	 * Sets warning tooltip text.
	 * @param tooltipText Text which is shown in tooltip.
	 */
	public void setWarningTooltip(String tooltipText) {
		warning.setToolTipText(tooltipText);
	}
}
