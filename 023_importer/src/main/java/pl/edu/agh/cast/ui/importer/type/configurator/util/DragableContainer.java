/*
 * A titled, borderless single-column list of strings. A centred grey title label sits above a
 * TableViewer that fills the rest of the space. Callers reach both through the getters and feed
 * the viewer, which starts with an empty insertion-ordered set as its input.
 */
package pl.edu.agh.cast.ui.importer.type.configurator.util;

import java.util.LinkedHashSet;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.ui.util.FontUtil;

public class DragableContainer extends Composite {
	private Label titleLabel;
	private TableViewer viewer;

	/**
	 * The style is added to the table's flags; the composite itself is always created with
	 * SWT.NONE.
	 */
	public DragableContainer(Composite parent, String title, int style) {
		super(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(this);
		initGUI(title, style);
	}

	private void initGUI(String title, int style) {
		titleLabel = new Label(this, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.FILL).applyTo(titleLabel);
		titleLabel.setText(title);
		FontUtil.makeResized(titleLabel, 10);

		Composite container = new Composite(this, SWT.NONE);
		TableColumnLayout layout = new TableColumnLayout();
		container.setLayout(layout);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);

		viewer = new TableViewer(container, SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | style);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.getTable().setHeaderVisible(false);
		viewer.getTable().setLinesVisible(false);
		// ArrayContentProvider accepts any collection, so the list starts empty and shows later
		// entries in the set's insertion order.
		viewer.setInput(new LinkedHashSet<String>());
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
		// A single column of weight 1 takes the whole width of the TableColumnLayout.
		layout.setColumnData(column.getColumn(), new ColumnWeightData(1, false));
		// The default ColumnLabelProvider shows each element's toString.
		column.setLabelProvider(new ColumnLabelProvider());

		titleLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		// The title and the composite take the table's background so the whole container looks
		// like one list.
		titleLabel.setBackground(viewer.getTable().getBackground());
		setBackground(viewer.getTable().getBackground());

	}

	public final Label getTitleLabel() {
		return titleLabel;
	}

	public final TableViewer getViewer() {
		return viewer;
	}

}
