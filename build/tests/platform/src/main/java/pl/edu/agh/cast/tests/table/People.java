package pl.edu.agh.cast.tests.table;

import static pl.edu.agh.cast.tests.Widgets.property;

import java.util.Calendar;
import java.util.Date;

import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.importer.data.ImportedElement;

/**
 * The test data set: five people with a text, number, date and boolean column (as an import of
 * a CSV file with typed columns gives), one age, three notes and every remark left empty.
 */
final class People {

	static final String[] NAMES = { "Alice", "Bob", "Carol", "Dave", "Eve" };

	private People() {
	}

	static ImportedDataSet dataSet(String name) {
		ImportedDataSet dataSet = new ImportedDataSet();
		dataSet.setName(name);
		CustomType person = dataSet.getCustomType(CustomTypeUtil.getCTIdentifier(ImportedElement.class));
		person.registerMetaProperty(property("AGE", "Age", IntegerPropertyType.class)); //$NON-NLS-1$ //$NON-NLS-2$
		person.registerMetaProperty(property("BORN", "Born", DatePropertyType.class)); //$NON-NLS-1$ //$NON-NLS-2$
		person.registerMetaProperty(property("ACTIVE", "Active", BooleanPropertyType.class)); //$NON-NLS-1$ //$NON-NLS-2$
		person.registerMetaProperty(property("CITY", "City", TextPropertyType.class)); //$NON-NLS-1$ //$NON-NLS-2$
		person.registerMetaProperty(property("NOTE", "Note", TextPropertyType.class)); //$NON-NLS-1$ //$NON-NLS-2$
		person.registerMetaProperty(property("REMARK", "Remark", TextPropertyType.class)); //$NON-NLS-1$ //$NON-NLS-2$
		Object[][] rows = { { 30, date(2020, 1, 15, 8, 30), true, "Krakow", "a1" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ 45, date(2019, 6, 1, 14, 0), false, "Warsaw", null }, //$NON-NLS-1$
				{ 22, date(2021, 3, 20, 23, 15), true, "Krakow", "c3" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ null, date(2018, 12, 31, 0, 5), false, "Gdansk", null }, //$NON-NLS-1$
				{ 38, date(2020, 7, 4, 12, 0), true, "Warsaw", null } }; //$NON-NLS-1$
		for (int i = 0; i < rows.length; i++) {
			ImportedElement element = new ImportedElement();
			element.setCustomType(person);
			element.setName(NAMES[i]);
			element.setPropertyValue("AGE", rows[i][0]); //$NON-NLS-1$
			element.setPropertyValue("BORN", rows[i][1]); //$NON-NLS-1$
			element.setPropertyValue("ACTIVE", rows[i][2]); //$NON-NLS-1$
			element.setPropertyValue("CITY", rows[i][3]); //$NON-NLS-1$
			element.setPropertyValue("NOTE", rows[i][4]); //$NON-NLS-1$
			dataSet.addElement(element);
		}
		return dataSet;
	}

	static Date date(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute);
		return calendar.getTime();
	}
}
