/*
 * Supplies a merge page together with the MergeConfiguration and MergeGroupsProvider behind it,
 * for one custom type ID and list of meta properties. Subclasses implement doCreatePage;
 * createPage stores its result for isPageCreated and getPage. prepareConfiguration builds the
 * configuration first and then a groups provider over it; until it runs, getConfiguration and
 * getGroupsProvider return null.
 */
package pl.edu.agh.cast.ui.merge.dialog.page;

import java.util.Collection;
import java.util.List;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.clustering.IClusteringAlgorithm;
import pl.edu.agh.cast.merge.clustering.KeyEqualsClusteringAlgorithm;
import pl.edu.agh.cast.ui.merge.config.MergeConfiguration;
import pl.edu.agh.cast.ui.merge.config.MergeGroupsProvider;
import pl.edu.agh.cast.ui.merge.dialog.MergeDialog;

public abstract class MergePageProvider {

	private String customTypeID;
	private final List<MetaProperty> properties;

	private MergeConfiguration mergeConfiguration;
	private MergeGroupsProvider groupsProvider;
	private IMergePage page;

	public MergePageProvider(final String customTypeID, final List<MetaProperty> properties) {
		this.customTypeID = customTypeID;
		this.properties = properties;
	}

	/**
	 * Key-equality clustering by default; subclasses override this to change how groups are
	 * formed.
	 */
	protected IClusteringAlgorithm resolveClusteringAlgorithm() {
		return new KeyEqualsClusteringAlgorithm();
	}

	public IMergePage createPage(final MergeDialog mergeDialog) {
		this.page = this.doCreatePage(mergeDialog);
		return this.page;
	}

	protected abstract IMergePage doCreatePage(MergeDialog mergeDialog);

	/**
	 * Each call replaces both the configuration and the groups provider.
	 */
	public void prepareConfiguration(final Collection<? extends IDataSet<? extends IElement>> dataSets) {
		this.mergeConfiguration = this.resolveNewMergeConfiguration(dataSets);
		this.groupsProvider = this.resolveNewMergeGroupsProvider();
	}

	protected MergeGroupsProvider resolveNewMergeGroupsProvider() {
		return new MergeGroupsProvider(this.mergeConfiguration, this.resolveClusteringAlgorithm());
	}

	protected MergeConfiguration resolveNewMergeConfiguration(final Collection<? extends IDataSet<? extends IElement>> dataSets) {
		return new MergeConfiguration(dataSets, this.customTypeID, this.properties);
	}

	public boolean isPageCreated() {
		if (this.page != null) {
			return true;
		}
		return false;
	}

	public IMergePage getPage() {
		return this.page;
	}

	public final MergeConfiguration getConfiguration() {
		return this.mergeConfiguration;
	}

	public final MergeGroupsProvider getGroupsProvider() {
		return this.groupsProvider;
	}

}
