package pl.edu.agh.cast.ui.navigator.tools;

import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.ui.viewer.provider.AbstractDataSetTreeItemProvider;

/**
 * Navigator group that lists the imported data sets of the active project (and the data sets saved
 * from them), contributed to the pl.edu.agh.cast.group.dataSetProvider group of the tree item
 * provider extension point.
 */
public class ImportedDataSetTreeItemProvider extends AbstractDataSetTreeItemProvider {

	/**
	 * Static, because the superclass constructor loads the items before instance fields are set.
	 */
	private static final Type DATA_SET_TYPE = Type.fromClass(ImportedDataSet.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Type getDataSetType() {
		return DATA_SET_TYPE;
	}
}
