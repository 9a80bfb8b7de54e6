/*
 * Drives a TableControl over three fixed fruit rows in a throwaway shell and checks filter-row
 * commands, the summary switch, clipboard copy and XLS export. JUnit builds a fresh shell and
 * table for each test, and the instance initializer attaches the content provider, so every test
 * starts with one empty filter row and the summary row on. Filters are written through a filter
 * row's data provider, and results are read back as the body data provider's row count.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.exporter.emitter.XLSEmitter;
import pl.edu.agh.cast.filter.meta.DisjunctionFilter;
import pl.edu.agh.cast.filter.text.StringStartsWithFilter;
import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.nat.table.action.CopyToClipboardAction;
import pl.edu.agh.cast.ui.nat.table.export.NatTableExportDataProvider;
import pl.edu.agh.cast.ui.nat.table.extension.property.summary.TableSummaryRowLayer;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;

/**
 * The table control: filter rows, the summary row, copy and the export of what it shows.
 */
public class TableTest {

	/**
	 * Banana is the only name starting with b or containing "an", and cherry the only one with
	 * "ch"; the tests below rely on this.
	 */
	private static final List<String[]> ROWS = Arrays.asList(new String[] { "apple", "1", "red" },
			new String[] { "banana", "2", "yellow" }, new String[] { "cherry", "3", "red" });

	private final Shell shell = new Shell(Display.getDefault());

	private final TableControl<String[]> table = new TableControl<String[]>(shell) {
		@Override
		protected void createRowHeaderMenu(MenuManager rowManager) {
		}

		@Override
		protected void createColumnHeaderMenu(MenuManager columnManager) {
		}

		@Override
		protected void createBodyMenu(MenuManager bodyManager) {
		}
	};

	{
		// Serves ROWS as they are: a cell is the array element at the column index, and its label
		// is toString, or an empty string for null.
		table.setContentProvider(new ITableContentProvider<String[]>() {
			@Override
			public int getRowCount() {
				return ROWS.size();
			}

			@Override
			public Collection<String[]> getRowObjects() {
				return ROWS;
			}

			@Override
			public String getLabel(Object objectValue, int columnIndex) {
				return objectValue == null ? "" : objectValue.toString();
			}

			@Override
			public Object getValue(String[] rowObject, int columnIndex) {
				return rowObject[columnIndex];
			}

			@Override
			public void setValue(String[] rowObject, int columnIndex, Object value) {
			}

			@Override
			public PropertyType getPropertyType(int index) {
				return null;
			}

			@Override
			public String getColumnCaption(int index) {
				return new String[] { "Fruit", "No", "Colour" }[index];
			}

			@Override
			public int getColumnCount() {
				return 3;
			}
		});
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	/**
	 * Rows left after filtering; the summary row is not counted, as the filter test sees 1 with
	 * the summary on.
	 */
	private int visibleRows() {
		return table.getDataProvider().getRowCount();
	}

	/**
	 * The fast argument is the fast filter text (null for none), and a non-null startsWith adds a
	 * starts-with condition, wrapped in a disjunction, to the custom filters. Row 0 is the filter
	 * row layer's own row.
	 */
	private static void setFilter(DataLayer filterRow, int column, String fast, String startsWith) {
		ColumnFilter filter = new ColumnFilter();
		filter.setFastFilterValue(fast);
		if (startsWith != null) {
			StringStartsWithFilter custom = new StringStartsWithFilter();
			custom.assignConfig(startsWith);
			filter.getCustomFilter().add(new DisjunctionFilter<String>(custom));
		}
		filterRow.getDataProvider().setDataValue(column, 0, filter);
	}

	/**
	 * With one filter row the column header stack has two rows, and starts-with b on Fruit leaves
	 * only banana.
	 */
	@Test
	public void filterRowsAreAlternativesOfTheirColumnFilters() {
		FilterRowHeaderComposite<String[]> filterRows = table.getColumnHeaderLayerStack().getFilterRowHeaderLayer();
		assertEquals(2, table.getColumnHeaderLayerStack().getRowCount());
		setFilter(filterRows.getLastFilter(), 0, null, "b");
		assertEquals(1, visibleRows());

		// Row position 1 is the first filter row, under the caption row at 0, so the new row goes
		// in at list index 1 and becomes the last one. Its No = 3 matches cherry, and with the
		// banana row the two alternatives show 2.
		table.getTable().doCommand(new AddFilterRowCommand(table.getTable(), 1));
		assertEquals(3, table.getColumnHeaderLayerStack().getRowCount());
		setFilter(filterRows.getLastFilter(), 1, "3", null);
		assertEquals(2, visibleRows());
		// All conditions of one row must hold: Fruit x with No 3 matches nothing, leaving banana
		// alone; Fruit ch with No 3 matches cherry again.
		setFilter(filterRows.getLastFilter(), 0, "x", null);
		assertEquals(1, visibleRows());
		setFilter(filterRows.getLastFilter(), 0, "ch", null);
		assertEquals(2, visibleRows());

		// Position 1 removes the first filter row, the b condition, not the one just added; the ch
		// and 3 row is left, so only cherry is shown.
		table.getTable().doCommand(new RemoveFilterRowCommand(table.getTable(), 1));
		assertEquals(1, filterRows.getFilterRowDataLayers().size());
		assertEquals(1, visibleRows());
		assertEquals("3", ((ColumnFilter) filterRows.getLastFilter().getDataProvider().getDataValue(1, 0))
				.getFastFilter());
		// Hiding the filter rows leaves only the caption row.
		filterRows.setFilterRowVisible(false);
		assertEquals(1, table.getColumnHeaderLayerStack().getRowCount());
	}

	/**
	 * Three body rows plus the summary row give 4; switched off, the count is the 3 body rows, and
	 * position 2, the last body row, is not a summary row.
	 */
	@Test
	public void summaryRowCanBeSwitchedOff() {
		TableSummaryRowLayer summary = table.getBodyLayerStack().getSummaryRowLayer();
		assertEquals(4, summary.getRowCount());
		summary.setEnabled(false);
		assertEquals(3, summary.getRowCount());
		assertFalse(summary.isSummaryRowPosition(2));
	}

	@Test
	public void copiedHeaderHoldsTheSelectedColumnsOnly() {
		shell.setLayout(new FillLayout());
		shell.setSize(600, 300);
		shell.layout(true, true);
		// Selects columns 1 and 2 of rows 0 and 1; the copied text starts with just those two
		// captions, then one tab-separated line per row.
		table.getBodyLayerStack().getSelectionLayer().selectRegion(1, 0, 2, 2);
		CopyToClipboardAction.copySelectionToClipboard(table.getTable());
		Clipboard clipboard = new Clipboard(shell.getDisplay());
		String text = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		assertEquals(Arrays.asList("No\tColour", "1\tred", "2\tyellow"),
				Arrays.asList(text.split(System.lineSeparator())));
	}

	/**
	 * With nothing selected, the copy must leave the clipboard's earlier text in place.
	 */
	@Test
	public void copyWithNothingSelectedLeavesTheClipboardAlone() {
		Clipboard clipboard = new Clipboard(shell.getDisplay());
		clipboard.setContents(new Object[] { "before" }, new Transfer[] { TextTransfer.getInstance() });
		CopyToClipboardAction.copySelectionToClipboard(table.getTable());
		String text = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		assertEquals("before", text);
	}

	/**
	 * With the summary off and fast value "an" on Fruit, only banana is shown, so the sheet has a
	 * header row and one data row (last row index 1).
	 */
	@Test
	public void exportHoldsHeadersAndShownRows() throws IOException {
		table.getBodyLayerStack().getSummaryRowLayer().setEnabled(false);
		setFilter(table.getColumnHeaderLayerStack().getFilterRowHeaderLayer().getLastFilter(), 0, "an", null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The progress monitor is a proxy answering null to every call.
		new XLSEmitter().emit(out, new NatTableExportDataProvider(table), (IProgressStatusMonitor) Proxy
				.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProgressStatusMonitor.class },
						(p, m, a) -> null));
		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		assertEquals(1, sheet.getLastRowNum());
		// Column 0 of the sheet is the row header, so the captions start at cell 1; banana's
		// header cell holds 1, its number among the shown rows, not its place 2 in ROWS.
		assertEquals("Fruit", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("No", sheet.getRow(0).getCell(2).getStringCellValue());
		assertEquals("1", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("banana", sheet.getRow(1).getCell(1).getStringCellValue());
	}
}
