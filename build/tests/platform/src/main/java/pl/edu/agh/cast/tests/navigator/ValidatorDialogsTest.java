/*
 * Checks that the custom validator dialog registry returns the double factory for the double
 * property type and the date factory for the date property type. The registry instance gets these
 * factories through its extension point, so the test needs the running platform.
 */
package pl.edu.agh.cast.tests.navigator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DoublePropertyType;
import pl.edu.agh.cast.ui.property.validator.CustomDateValidatorDialogFactory;
import pl.edu.agh.cast.ui.property.validator.CustomDoubleValidatorDialogFactory;
import pl.edu.agh.cast.ui.property.validator.CustomValidatorDialogRegistry;

/**
 * The custom validator dialogs of the number and date formats are found through their
 * extension point.
 */
public class ValidatorDialogsTest {

	@Test
	public void numberAndDateTypesHaveTheirDialogs() {
		// Compares exact classes, so a subclass of either factory would fail the check.
		CustomValidatorDialogRegistry registry = CustomValidatorDialogRegistry.getInstance();
		assertEquals(CustomDoubleValidatorDialogFactory.class,
				registry.getDialogFactory(PropertyType.forType(DoublePropertyType.class)).getClass());
		assertEquals(CustomDateValidatorDialogFactory.class,
				registry.getDialogFactory(PropertyType.forType(DatePropertyType.class)).getClass());
	}
}
