package pl.edu.agh.cast.ui.property.widget.coordinate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.edu.agh.cast.data.model.Coordinate;

/**
 * The decimal format of the coordinate widgets, as the widget reads a typed text and writes it
 * back in canonical form.
 */
public class CoordinateValidatorsTest {

	private final DecimalPartialCoordinateFormatValidator validator = new DecimalPartialCoordinateFormatValidator();

	@Test
	public void decimalCoordinatesKeepTheirHemisphereAndLimit() {
		Coordinate south = validator.toCoordinate("50,5 S", true); //$NON-NLS-1$
		assertEquals(-50.5, south.getDecimalDegrees(), 1e-9);
		String text = validator.toFormat(south, true);
		assertEquals(south, validator.toCoordinate(text, true));
		assertEquals(-19.25, validator.toCoordinate("19.25 W", false).getDecimalDegrees(), 1e-9); //$NON-NLS-1$

		assertTrue(validator.validate("-85", true)); //$NON-NLS-1$
		assertFalse(validator.validate("-86,5", true)); //$NON-NLS-1$
		assertFalse(validator.validate("86,5 S", true)); //$NON-NLS-1$
		assertFalse(validator.validate("-181", false)); //$NON-NLS-1$
	}
}
