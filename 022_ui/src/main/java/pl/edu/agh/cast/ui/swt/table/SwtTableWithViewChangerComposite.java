/*
 * Stacks a table above a projection chooser in a one-column grid and keeps the table's columns in
 * step with the chosen projection. setInputData stores the data set and row limit and hands the
 * data set to the chooser. The table is refilled in handleProjectionChanged, which runs when the
 * chooser reports a projection change. After a refill the widget fires its own projection event
 * and resizes the columns.
 */
package pl.edu.agh.cast.ui.swt.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.projection.manager.ui.ProjectionChooser;

/**
 * Widget that combines a ProjectionChooser and a SwtTableComposite.
 */
public class SwtTableWithViewChangerComposite extends CompositeWithPropertyChangeProvider {

	/**
	 * Fired with a null old value and the newly applied projection after the table has been
	 * refilled.
	 */
	private static final String PROJECTION_CHANGED = "SwtTableWithViewChangerComposite.Projection"; //$NON-NLS-1$

	private SwtTableComposite tableComposite;
	private ProjectionChooser projectionChooser;

	/**
	 * Null until setInputData or setOnlyInput is called; projection changes before that are
	 * ignored.
	 */
	private IDataSet<? extends IElement> dataSet = null;
	/**
	 * Row limit passed on to the table, where 0 or less means all rows.
	 */
	private int limitSize;

	public SwtTableWithViewChangerComposite(Composite parent, int style) {
		this(parent, style, true, true);
	}

	public SwtTableWithViewChangerComposite(Composite parent, int style, boolean rowNumbering, boolean useDefaultMenu) {
		super(parent, style);
		setLayout(GridLayoutFactory.fillDefaults().numColumns(1).create());

		// create tableComposite
		tableComposite = new SwtTableComposite(this, rowNumbering, useDefaultMenu);
		GridData tableCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableComposite.setLayoutData(tableCompositeLayoutData);

		// create projectionChooser
		projectionChooser = new ProjectionChooser(this, SWT.NONE);
		GridData chooserLayoutData = new GridData(SWT.END, SWT.CENTER, false, false);
		chooserLayoutData.widthHint = 250;
		projectionChooser.setLayoutData(chooserLayoutData);

		projectionChooser.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// The name is matched as a literal and must equal the property name the chooser
				// fires.
				if ("DataSetTableProjectionChooser.Projection".equals(evt.getPropertyName())) { //$NON-NLS-1$
					handleProjectionChanged();
				}
			}
		});
	}

	public void handleProjectionChanged() {
		if (dataSet != null) {
			DataSetProjection projection = projectionChooser.getSelectedProjection();
			// Columns and rows are rebuilt before listeners are told, and columns are sized only
			// after the new rows are in.
			tableComposite.setInputData(projection, dataSet, limitSize);
			pcpHelper.firePropertyChange(PROJECTION_CHANGED, null, projection);
			tableComposite.adjustColumnWidths();
		}
	}

	public void setInputData(IDataSet<? extends IElement> dataset, int maxSize) {
		setInputData(dataset, maxSize, null);
	}

	public void setInputData(IDataSet<? extends IElement> dataset, int maxSize, DataSetProjection defaultProjection) {
		dataSet = dataset;
		limitSize = maxSize;
		// The table is not filled here directly; it is filled when the chooser reports the
		// selected projection.
		projectionChooser.setDataSet(dataSet, defaultProjection);
		tableComposite.adjustColumnWidths();
	}

	public void setOnlyInput(IDataSet<? extends IElement> dataset, int maxSize) {
		dataSet = dataset;
		limitSize = maxSize;
		// Keeps the current columns and only swaps the rows, so a projection must already be
		// selected and applied; otherwise the table composite throws IllegalStateException.
		tableComposite.setOnlyInput(dataSet.getAssignableElements(projectionChooser.getSelectedProjection().getCustomTypeId()),
				maxSize);
		tableComposite.adjustColumnWidths();
	}
}
