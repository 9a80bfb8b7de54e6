/*
 * Tests the property validators: how the 005_data registry configures them, and how each one
 * parses, checks and formats text for numbers, dates, coordinates and directions. Apart from the
 * first test, validators are built directly without the registry. convertFromStringFormat parses
 * text, isValidStringFormat reports whether it would parse, and convertToStringFormat prints a
 * value. CoordinatePropertyValidator reads DMS text unless another strategy is set. Formatted
 * numbers use a comma decimal separator.
 */
package pl.edu.agh.cast.data.model.property.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import com.thoughtworks.xstream.XStream;

import pl.edu.agh.cast.data.model.CardinalDirection;
import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.metadata.MetadataUtil;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.LatitudePropertyType;
import pl.edu.agh.cast.data.model.property.direction.Direction;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DMSDecCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DecimalCoordinateValidatorStrategy;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * Validators contributed in plugin.xml, and their parsing and formatting of property values: numbers,
 * dates, coordinates and directions.
 */
public class PropertyValidatorsTest {

	@Test
	public void registryConfiguresContributedValidators() {
		TestRegistry.load("005_data");
		PropertyValidatorRegistry registry = PropertyValidatorRegistry.getInstance();
		PropertyType latitude = PropertyType.forType(LatitudePropertyType.class);
		// Latitude offers these three ids in this order, and the first of them is also the
		// default.
		assertEquals(Arrays.asList("latitude-dms", "latitude-dms-dec", "latitude-decimal"), new ArrayList<String>(
				registry.getValidators(latitude)));
		assertEquals("latitude-dms", registry.getDefaultValidatorId(latitude));
		// The registry builds latitude-decimal as a coordinate validator whose strategy is the
		// decimal one.
		assertTrue(((CoordinatePropertyValidator) registry.getValidator("latitude-decimal")).getValidatorStrategy() instanceof DecimalCoordinateValidatorStrategy);
		// Every registered validator must have a display name.
		for (String id : registry.getValidators()) {
			assertNotNull(registry.getValidator(id).getDisplayName());
		}
		assertEquals("Data set", MetadataUtil.getMetadata(Type.fromClass(IDataSet.class)).getName());
	}

	@Test
	public void numbersParseWithTheirSeparatorsAndKeepSavedDigits() {
		DoublePropertyValidator dbl = new DoublePropertyValidator();
		// A comma or a dot may be the decimal separator, and surrounding spaces are trimmed.
		assertEquals(3.5, dbl.convertFromStringFormat("3,5"));
		assertEquals(3.5, dbl.convertFromStringFormat(" 3.5 "));
		assertFalse(dbl.isValidStringFormat("3,5x"));
		// The digit count is given as text. Two digits print 3.0 as "3,00".
		dbl.setDigits("2");
		assertEquals("3,00", dbl.convertToStringFormat(3d));
		XStream xstream = new XStream();
		xstream.processAnnotations(DoublePropertyValidator.class);
		// XStream rejects types that are not allowed, so the validator class is allowed before
		// reading it back. The round trip must keep the digits setting, so 12.5 prints as "12,50".
		xstream.allowTypes(new Class[] { DoublePropertyValidator.class });
		assertEquals("12,50", ((DoublePropertyValidator) xstream.fromXML(xstream.toXML(dbl))).convertToStringFormat(12.5));

		BigDecimalPropertyValidator big = new BigDecimalPropertyValidator();
		// Dots group thousands and the comma is the decimal separator.
		assertEquals(0, new BigDecimal("1234567.89").compareTo((BigDecimal) big.convertFromStringFormat("1.234.567,89")));
		// A trailing minus sign makes the number negative.
		assertEquals(0, new BigDecimal("-12.5").compareTo((BigDecimal) big.convertFromStringFormat("12.5-")));
		// A single comma followed by three digits is read as a decimal separator, giving 1.234,
		// and not as thousands grouping.
		assertEquals(0, new BigDecimal("1.234").compareTo((BigDecimal) big.convertFromStringFormat("1,234")));
		assertFalse(big.isValidStringFormat("12,34,5"));
		// The final group after the grouping dots has only two digits, so the text is invalid.
		assertFalse(big.isValidStringFormat("1.234.56"));

		IntegerPropertyValidator integer = new IntegerPropertyValidator();
		assertEquals(-42, integer.convertFromStringFormat(" -42 "));
		// A fractional value is rejected by the integer validator.
		assertFalse(integer.isValidStringFormat("4.2"));
		assertEquals("7", integer.convertToStringFormat(7));
	}

	@Test
	public void numbersGroupedBySpaceOrApostropheNeedLeadingDigits() {
		BigDecimalPropertyValidator big = new BigDecimalPropertyValidator();
		// A space may group thousands, and an apostrophe may do so below.
		assertEquals(0, new BigDecimal("5000").compareTo((BigDecimal) big.convertFromStringFormat("5 000")));
		assertEquals(0, new BigDecimal("-12345").compareTo((BigDecimal) big.convertFromStringFormat("-12'345")));
		// Text that starts with a grouping comma is rejected.
		assertFalse(big.isValidStringFormat(",123,456"));
	}

	@Test(expected = WrongFormatException.class)
	public void wrongTextThrowsWrongFormat() {
		// Unparsable text throws WrongFormatException instead of returning a value.
		new IntegerPropertyValidator().convertFromStringFormat("seven");
	}

	@Test
	public void datesParseStrictlyWithThePattern() {
		DatePropertyValidator date = new DatePropertyValidator();
		// The pattern must be set before parsing, and the same pattern is used to print the date
		// back.
		date.setPattern("dd.MM.yyyy HH:mm");
		Date parsed = (Date) date.convertFromStringFormat("31.12.2012 23:15");
		Calendar c = Calendar.getInstance();
		c.setTime(parsed);
		assertEquals(2012, c.get(Calendar.YEAR));
		assertEquals(23, c.get(Calendar.HOUR_OF_DAY));
		assertEquals("31.12.2012 23:15", date.convertToStringFormat(parsed));
		// Day 32 is expected to be rejected rather than rolled into the next month.
		assertFalse(date.isValidStringFormat("32.12.2012 23:15"));
	}

	@Test
	public void coordinatesParseInEachStrategy() {
		CoordinatePropertyValidator dms = new CoordinatePropertyValidator();
		// No strategy is set, so DMS is used. The letter N gives the direction.
		Coordinate c = (Coordinate) dms.convertFromStringFormat("50°3'7.5\"N");
		// 50 + 3/60 + 7.5/3600 is about 50.0520833 degrees.
		assertEquals(50 + 3 / 60d + 7.5 / 3600, c.getDecimalDegrees(), 1e-9);
		assertEquals(CardinalDirection.North, c.getDirection());
		// A leading minus and a comma in the seconds are accepted. The output prints two decimals
		// of seconds, with a dot.
		assertEquals("-50°3'7.50\"", dms.convertToStringFormat(dms.convertFromStringFormat("-50°3'7,5\"")));
		// A minus sign and a direction letter together are rejected.
		assertFalse(dms.isValidStringFormat("-50°3'7\"N"));
		// Seventy-five minutes is rejected.
		assertFalse(dms.isValidStringFormat("50°75'7\""));

		CoordinatePropertyValidator decimal = new CoordinatePropertyValidator();
		decimal.setValidatorStrategy(new DecimalCoordinateValidatorStrategy());
		// The letter W makes the decimal value negative.
		assertEquals(-19.5, ((Coordinate) decimal.convertFromStringFormat("19,5 W")).getDecimalDegrees(), 1e-9);
		assertEquals("50,51", decimal.convertToStringFormat(new Coordinate(50.51)));
		// 181 is beyond the allowed degree range.
		assertFalse(decimal.isValidStringFormat("181"));

		CoordinatePropertyValidator digits = new CoordinatePropertyValidator();
		digits.setValidatorStrategy(new DMSDecCoordinateValidatorStrategy());
		// The text is read as degrees 150, minutes 30 and seconds 12.125. Only centiseconds are
		// kept, so 12.5 hundredths rounds to 13 and prints back as "12.130".
		Coordinate d = (Coordinate) digits.convertFromStringFormat("1503012.125");
		assertEquals(150, d.getDegrees());
		assertEquals(13, d.getCentiseconds());
		assertEquals("1503012.130", digits.convertToStringFormat(d));
	}

	@Test
	public void barIsNeitherSignNorSeparatorInCoordinates() {
		// A bar is rejected at the start or as a separator, whichever of the three strategies is
		// used.
		assertFalse(new CoordinatePropertyValidator().isValidStringFormat("|50°3'7\""));
		CoordinatePropertyValidator decimal = new CoordinatePropertyValidator();
		decimal.setValidatorStrategy(new DecimalCoordinateValidatorStrategy());
		assertFalse(decimal.isValidStringFormat("19|5"));
		CoordinatePropertyValidator digits = new CoordinatePropertyValidator();
		digits.setValidatorStrategy(new DMSDecCoordinateValidatorStrategy());
		assertFalse(digits.isValidStringFormat("|1503012"));
	}

	@Test
	public void latitudeAndLongitudeCheckRangeAndDirection() {
		LatitudePropertyValidator lat = new LatitudePropertyValidator();
		// Latitude accepts 85°0'0", rejects one second more, and rejects an east/west letter.
		assertTrue(lat.isValidStringFormat("85°0'0\"S"));
		assertFalse(lat.isValidStringFormat("85°0'1\""));
		assertFalse(lat.isValidStringFormat("20°0'0\"E"));
		LongitudePropertyValidator lon = new LongitudePropertyValidator();
		// Longitude accepts up to 179°59'59", rejects 180°0'1", and rejects a north/south letter.
		assertTrue(lon.isValidStringFormat("179°59'59\"W"));
		assertFalse(lon.isValidStringFormat("180°0'1\""));
		assertFalse(lon.isValidStringFormat("20°0'0\"N"));
	}

	@Test
	public void coordinateSerializerRoundTripsWithDirection() {
		Coordinate.StringSerializer serializer = new Coordinate.StringSerializer();
		// The arguments are degrees, minutes, seconds, centiseconds and direction letter, as the
		// string asserted at the end of this test shows.
		Coordinate west = new Coordinate(19, 56, 0, 5, 'W');
		Coordinate read = serializer.getObject(serializer.getString(west));
		assertEquals(west, read);
		// The round trip keeps the West direction as well as the value.
		assertEquals(CardinalDirection.West, read.getDirection());
		assertEquals(new Coordinate(-12.25), serializer.getObject(serializer.getString(new Coordinate(-12.25))));
		// A null string gives a null coordinate.
		assertNull(serializer.getObject(null));
		assertEquals("19°56'00.05\" W", west.toStringWithLetter(false));
	}

	@Test
	public void directionsParseByLabelIgnoringCase() {
		DirectionPropertyValidator validator = new DirectionPropertyValidator();
		// The label comes from toString. It is upper-cased and has a leading space, and it must
		// still parse to the same constant.
		assertEquals(Direction.BIDIRECTIONAL, validator.convertFromStringFormat(" " + Direction.BIDIRECTIONAL.toString().toUpperCase()));
		// The converter also accepts the constant's name in capitals.
		assertEquals(Direction.DIRECTED, new Direction.StringConverter().getObject("DIRECTED"));
	}
}
