/*
 * Checks three paths: a projection saved by XmlProjectionProvider to an in-memory byte stream and
 * read back; a template parsed from an XML string by XmlProjectionTemplateProvider; and a
 * projection that ProjectionGenerator builds from a parsed template and a data set. The nested
 * DataSet class gives PresentationDataSet a concrete type for the generator test. The registry is
 * loaded once for the class, before any test runs.
 */
package pl.edu.agh.cast.projection.manager.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.projection.summary.SummaryComputerRegistry;
import pl.edu.agh.cast.data.model.projection.template.ProjectionTemplate;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.property.validator.DatePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.TextPropertyValidator;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * Projections and projection templates written and read back through the XML providers, and
 * projections generated from a template.
 */
public class ProjectionProvidersTest {

	/** Concrete data set of the test. */
	public static class DataSet extends PresentationDataSet<IPresentationElement<IElement>> {
		private static final long serialVersionUID = 1L;
	}

	@BeforeClass
	public static void setUpRegistry() {
		TestRegistry.load("005_data", "017_manager");
	}

	@Test
	public void savedProjectionIsReadBack() {
		DatePropertyValidator dateValidator = new DatePropertyValidator();
		dateValidator.setPattern("yyyy-MM-dd");
		ColumnProjection name = new ColumnProjection(new PropertyPath("name"), "Name", new TextPropertyValidator());
		// The computer is looked up by its id; after reading, only its class is compared, since
		// the read projection holds its own instance.
		name.setDisplaySummaryComputer(SummaryComputerRegistry.getInstance().getDisplaySummaryComputer("unique-values"));
		ColumnProjection date = new ColumnProjection(new PropertyPath("date"), "Date", dateValidator);
		date.setHidden(true);
		// Arguments are the id, the name, the data set type, the custom type id and a mutable list
		// of the two columns.
		DataSetProjection projection = new DataSetProjection("id-1", "Projection", Type.fromClass(IDataSet.class),
				"ct://dataSet/default/element", new ArrayList<>(Arrays.asList(name, date)));

		XmlProjectionProvider provider = new XmlProjectionProvider();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		provider.saveProjection(projection, out);
		DataSetProjection read = (DataSetProjection) provider.readProjection(new ByteArrayInputStream(out.toByteArray()));

		assertEquals("id-1", read.getId());
		assertEquals(Type.fromClass(IDataSet.class), read.getDataSetType());
		assertEquals("ct://dataSet/default/element", read.getCustomTypeId());
		assertEquals("Name", read.getColumns().get(0).getLabel());
		assertEquals(name.getDisplaySummaryComputer().getClass(), read.getColumns().get(0).getDisplaySummaryComputer().getClass());
		assertEquals("yyyy-MM-dd", ((DatePropertyValidator) read.getColumns().get(1).getValidator()).getPattern());
		assertTrue(read.getColumns().get(1).isHidden());
		// The fixed-width set is filled before copying, so copy() is compared against a projection
		// whose set is not empty.
		projection.setFixedWidthColumns(Collections.singleton(1));
		assertEquals(projection, projection.copy());
	}

	@Test
	public void templateIsRead() {
		// One column carries a label, a summary id and a validator with a pattern; inherit names a
		// base template.
		String xml = "<projectionTemplate><id>t1</id><type>ct://import/default/element</type>"
				+ "<showAdditional>false</showAdditional><inherit>base</inherit><columns>"
				+ "<column property=\"date\" label=\"Day\" summary=\"range-of-dates\">"
				+ "<validator class=\"DatePropertyValidator\"><pattern>dd.MM.yyyy</pattern></validator></column>"
				+ "</columns></projectionTemplate>";

		ProjectionTemplate template = new XmlProjectionTemplateProvider().readProjectionTemplate(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		assertEquals("t1", template.getId());
		assertEquals("ct://import/default/element", template.getCustomTypeId());
		// showAdditional false is read as isShowNotSpecifiedProperties() returning false.
		assertFalse(template.isShowNotSpecifiedProperties());
		assertEquals("base", template.getInherited());
		assertEquals("Day", template.getColumns().get(0).getLabel());
		assertEquals("range-of-dates", template.getColumns().get(0).getSummaryId());
		assertEquals("dd.MM.yyyy", ((DatePropertyValidator) template.getColumns().get(0).getValidator()).getPattern());
	}

	@Test
	public void templateColumnsComeFirstAndTheOtherPropertiesAreHidden() {
		DataSet dataSet = new DataSet();
		// The presentation-element custom type, taken from the data set by its CT identifier; the
		// two properties are registered on it.
		CustomType type = dataSet.getCustomType(CustomTypeUtil.getCTIdentifier(IPresentationElement.class));
		for (String name : new String[] { "AGE", "CITY" }) {
			type.registerMetaProperty(MetaProperty.builder().name(name).displayName(name)
					.type(PropertyType.forType(TextPropertyType.class)).build());
		}
		// The template's type is the id of that custom type, and only CITY is listed, relabelled
		// "Town".
		String xml = "<projectionTemplate><id>t2</id><type>" + type.getId() + "</type>"
				+ "<showAdditional>false</showAdditional><columns><column property=\"CITY\" label=\"Town\"/>"
				+ "</columns></projectionTemplate>";

		DataSetProjection projection = new ProjectionGenerator().generateProjection(new XmlProjectionTemplateProvider()
				.readProjectionTemplate(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))), dataSet);

		// The template column comes first with its label and stays visible, while AGE, absent from
		// the template, is present but hidden.
		assertEquals("Town", projection.getColumns().get(0).getLabel());
		assertFalse(projection.getColumns().get(0).isHidden());
		assertTrue(projection.getColumn(new PropertyPath("AGE")).isHidden());
	}
}
