/*
 * Builds a one-column table of integer property containers and checks that the summary provider
 * registered by TableSummaryRowConfiguration reads the column's summary computers each time it is
 * asked. The provider is given only the first three of the four rows, so summaries cover 2, null
 * and 5 and never the last 5.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.summaryrow.ISummaryProvider;
import org.eclipse.nebula.widgets.nattable.summaryrow.SummaryRowConfigAttributes;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.projection.summary.IntegerSumSummaryComputer;
import pl.edu.agh.cast.data.model.projection.summary.UniqueValuesSummaryComputer;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyContainer;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.ui.common.table.PropertyContainerContentProvider;
import pl.edu.agh.cast.ui.nat.table.main.internal.DataViewColumnAccessor;

/**
 * The summary row values come from the column's summary computer over the shown rows.
 */
public class SummaryTest {

	@Test
	public void summaryUsesTheColumnComputer() {
		// Ensures an SWT display exists before the UI configuration classes are used.
		Display.getDefault();
		PropertyType integer = PropertyType.forType(IntegerPropertyType.class);
		MetaPropertyManager properties = new MetaPropertyManager();
		properties.registerMetaProperty(new MetaProperty("N", integer, true));
		List<IPropertyContainer> rows = new ArrayList<IPropertyContainer>();
		for (Integer value : Arrays.asList(2, null, 5, 5)) {
			PropertyContainer row = new PropertyContainer(properties);
			row.setPropertyValue("N", value);
			rows.add(row);
		}
		ColumnProjection column = new ColumnProjection(new PropertyPath("N"), "Count", integer.getValidator());
		PropertyContainerContentProvider<IPropertyContainer> content = new PropertyContainerContentProvider<IPropertyContainer>(
				rows, new PropertyContainerProjection("p", "p", Arrays.asList(column)));
		ConfigRegistry registry = new ConfigRegistry();
		new TableSummaryRowConfiguration(content, new ListDataProvider<IPropertyContainer>(rows.subList(0, 3),
				new DataViewColumnAccessor<IPropertyContainer>(content))).addSummaryProviderConfig(registry);
		// The configuration registers the provider under the SummaryRow label in normal display
		// mode.
		ISummaryProvider summary = registry.getConfigAttribute(SummaryRowConfigAttributes.SUMMARY_PROVIDER,
				DisplayMode.NORMAL, "SummaryRow");

		// With no computer set on the column the summary is null.
		assertNull(summary.summarize(0));
		column.setObjectSummaryComputer(new IntegerSumSummaryComputer());
		// The integer sum of the provider's rows leaves out the null: 2 + 5 = 7; with the fourth
		// row included it would be 12.
		assertEquals(7, summary.summarize(0));
		column.setDisplaySummaryComputer(new UniqueValuesSummaryComputer());
		// Once a display computer is set, its result is returned: 2 and 5 are two distinct
		// non-null values, given as the string "2".
		assertEquals("2", summary.summarize(0));
	}
}
