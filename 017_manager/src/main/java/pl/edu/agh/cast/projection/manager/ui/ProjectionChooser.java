/*
 * A one-combo SWT widget that lets the user pick which custom type a data set is projected as. It
 * announces the choice as a PROJECTION_CHANGED property change carrying a projection built by the
 * workbench's IDataSetProjectionManager. getSelectedProjection works from the data set stored by
 * setDataSet and the combo's selected type id. A new data set and a user selection both end in
 * that same event.
 */
package pl.edu.agh.cast.projection.manager.ui;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.IDataSetProjectionManager;
import pl.edu.agh.cast.projection.manager.provider.ProjectionGenerator;
import pl.edu.agh.cast.projection.manager.util.Messages;
import pl.edu.agh.cast.type.ui.TypeCombo;

/**
 * Simple widget for displaying possible projections and choosing one of them.
 * 
 */
public class ProjectionChooser extends Composite implements
		IPropertyChangeProvider {

	/**
	 * Fired with a null old value and the newly built projection as the new value.
	 */
	public static final String PROJECTION_CHANGED = "DataSetTableProjectionChooser.Projection";

	private TypeCombo combo;

	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);

	/**
	 * Looked up when the widget is constructed, so the workbench must already be running.
	 */
	private IDataSetProjectionManager manager = PlatformUI
			.getWorkbench().getService(IDataSetProjectionManager.class);

	private IDataSet<?> dataSet;

	/**
	 * Creates the chooser.
	 * 
	 * @param parent
	 * @param style
	 */
	public ProjectionChooser(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		FillLayout thisLayout = new FillLayout();
		setLayout(thisLayout);

		combo = new TypeCombo(this, SWT.BORDER);
		combo.getCombo().setToolTipText(Messages.DataSetTableProjectionChooser_ComboToolTip);
		combo.getCombo().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				comboSelectionChanged();
			}
		});
	}

	/**
	 * Called when there was some data set change
	 * 
	 * @param input
	 *            Currently selected data set
	 * @param defaultProjection
	 *            Projection to select, or null to use the generated one
	 */
	public void setDataSet(IDataSet<?> input, DataSetProjection defaultProjection) {
		DataSetProjection newProjection;

		if (defaultProjection != null) {
			newProjection = defaultProjection;
		} else {
			newProjection = manager.getGeneratedProjection(input);
		}

		// Skips the rebuild, and fires no event, when the same data set instance arrives and the
		// combo already shows the projection's type; a different instance with equal content still
		// rebuilds.
		if (dataSet == input
				&& newProjection.getCustomTypeId().equals(combo.getSelected())) {
			return;
		}

		// Cleared before dataSet is replaced and the combo is refilled with the most specific
		// generic types of the new data set.
		combo.removeAll();

		dataSet = input;

		combo.setInput((IDataSet<IElement>) input,
				ProjectionGenerator.getMostSpecificGenericTypes(dataSet));

		combo.select(newProjection.getCustomTypeId());

		// Fired explicitly so that listeners learn of the new data set even when the selected type
		// is unchanged.
		comboSelectionChanged();
	}

	private void comboSelectionChanged() {
		// Each call builds a fresh projection through the manager from the current data set and
		// selected type.
		pcpHelper.firePropertyChange(PROJECTION_CHANGED, null,
				getSelectedProjection());
	}

	public DataSetProjection getSelectedProjection() {
		return manager.getGeneratedProjection(dataSet, combo.getSelected());
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}
}
