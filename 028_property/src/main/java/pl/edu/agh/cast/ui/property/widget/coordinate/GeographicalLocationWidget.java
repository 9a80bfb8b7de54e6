/*
 * Shows a latitude editor and a longitude editor side by side, next to two radio buttons that
 * switch both editors between degrees-minutes-seconds and decimal input. The format choice works
 * by swapping the validator object each CoordinateWidget uses, taken from a shared two-element
 * array. Reading, writing, listening to and suppressing coordinate changes are passed straight
 * through to the matching child widget, so callers never reach the children directly.
 */
package pl.edu.agh.cast.ui.property.widget.coordinate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.handler.ICoordinateChangeListener;

public class GeographicalLocationWidget extends Composite {

	private CoordinateWidget latWidget;
	private CoordinateWidget lonWidget;

	protected static final int DMS_FORMAT = 0;
	protected static final int DEC_FORMAT = 1;

	/**
	 * Indexed by DMS_FORMAT and DEC_FORMAT, so the element order must match those constants.
	 */
	private IPartialCoordinateFormatValidator[] validators = {
			new DMSPartialCoordinateFormatValidator(),
			new DecimalPartialCoordinateFormatValidator() };

	public GeographicalLocationWidget(Composite parent, int style) {
		super(parent, style);

		// Three columns so the latitude widget, the longitude widget and the radio-button
		// composite, created as children in that order, sit on one row.
		GridLayout layout = new GridLayout(3, false);
		layout.horizontalSpacing = 0;
		layout.marginHeight = 2;
		// GridLayout adds this to marginHeight at the bottom, so the bottom inset is 2 + (-2) = 0
		// while the top keeps 2 pixels.
		layout.marginBottom = -2;
		layout.marginWidth = 3;
		setLayout(layout);
		// Forces every child to draw with this composite's background instead of its own.
		setBackgroundMode(SWT.INHERIT_FORCE);
		createUI();
	}

	private void createUI() {
		// The coordinate widgets must exist first, because createRadioButtons calls setValidator
		// on latWidget and lonWidget and would hit null fields otherwise.
		createCoordinateWidgets();
		createRadioButtons();
	}

	private void createCoordinateWidgets() {
		latWidget = createCoordinateWidget(true,
				Messages.GeographicalLocationWidget_Latitude);
		lonWidget = createCoordinateWidget(false,
				Messages.GeographicalLocationWidget_Longitude);
	}

	private CoordinateWidget createCoordinateWidget(boolean isLatitude,
			String title) {
		CoordinateWidget widget = new CoordinateWidget(this, SWT.NONE,
				isLatitude, title);
		return widget;
	}

	private void createRadioButtons() {
		Composite buttons = new Composite(this, SWT.NULL);

		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 0;
		buttons.setLayout(layout);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		final Button dmsButton = new Button(buttons, SWT.RADIO);
		dmsButton.setText(Messages.GeographicalLocationWidget_DMS);
		dmsButton.setToolTipText(Messages.GeographicalLocationWidget_DMSTooltip);

		// setSelection below fires no selection event, so the DMS validators are installed by hand
		// to match the preselected button.
		latWidget.setValidator(validators[DMS_FORMAT]);
		lonWidget.setValidator(validators[DMS_FORMAT]);
		dmsButton.setSelection(true);
		// Only this button has a listener: SWT also sends a selection event to a radio button when
		// it loses its selection, so picking the decimal button lands in the else branch.
		dmsButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				if (dmsButton.getSelection()) {
					latWidget.setValidator(validators[DMS_FORMAT]);
					lonWidget.setValidator(validators[DMS_FORMAT]);
				} else {
					latWidget.setValidator(validators[DEC_FORMAT]);
					lonWidget.setValidator(validators[DEC_FORMAT]);
				}
			}
		});

		final Button decButton = new Button(buttons, SWT.RADIO);
		decButton.setText(Messages.GeographicalLocationWidget_Dec);
		decButton
				.setToolTipText(Messages.GeographicalLocationWidget_DecTooltip);
	}

	public Coordinate getLatitude() {
		return latWidget.getCoordinate();
	}

	public Coordinate getLongitude() {
		return lonWidget.getCoordinate();
	}

	public void setLatitude(Coordinate latitude) {
		latWidget.setCoordinate(latitude);
	}

	public void setLongitude(Coordinate longitude) {
		lonWidget.setCoordinate(longitude);
	}

	public void addLatitudeChangeListener(ICoordinateChangeListener listener) {
		latWidget.addCoordinateChangeListener(listener);
	}

	public void removeLatitudeChangeListener(ICoordinateChangeListener listener) {
		latWidget.removeCoordinateChangeListener(listener);
	}

	public void suppressLatitudeChanged(boolean suppress) {
		latWidget.suppressCoordinateChanged(suppress);
	}

	public void addLongitudeChangeListener(ICoordinateChangeListener listener) {
		lonWidget.addCoordinateChangeListener(listener);
	}

	public void removeLongitudeChangeListener(
			ICoordinateChangeListener listener) {
		lonWidget.removeCoordinateChangeListener(listener);
	}

	public void suppressLongitudeChanged(boolean suppress) {
		lonWidget.suppressCoordinateChanged(suppress);
	}

}
