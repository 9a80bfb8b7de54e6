package pl.edu.agh.cast.ui.nat.table.extension.property;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.filterrow.command.ClearAllFiltersCommand;
import org.eclipse.nebula.widgets.nattable.filterrow.event.FilterAppliedEvent;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.exporter.ExportDataHelper;
import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.common.table.PropertyContainerContentProvider;
import pl.edu.agh.cast.ui.common.tag.Tags;
import pl.edu.agh.cast.ui.nat.table.action.AutoResizeColumnsAction;
import pl.edu.agh.cast.ui.nat.table.action.AutoResizeRowsAction;
import pl.edu.agh.cast.ui.nat.table.action.ClearAllFiltersAction;
import pl.edu.agh.cast.ui.nat.table.action.ClearSelectionAction;
import pl.edu.agh.cast.ui.nat.table.action.CopyToClipboardAction;
import pl.edu.agh.cast.ui.nat.table.action.FilterBySelectionAction;
import pl.edu.agh.cast.ui.nat.table.action.HideEmptyColumnsAction;
import pl.edu.agh.cast.ui.nat.table.action.InvertSelectionAction;
import pl.edu.agh.cast.ui.nat.table.action.SelectAllAction;
import pl.edu.agh.cast.ui.nat.table.action.ShowAllColumnsAction;
import pl.edu.agh.cast.ui.nat.table.contribution.HideShowColumnsContributionItem;
import pl.edu.agh.cast.ui.nat.table.contribution.PropertyValidatorListContributionItem;
import pl.edu.agh.cast.ui.nat.table.contribution.SummaryComputerListContributionItem;
import pl.edu.agh.cast.ui.nat.table.export.NatTableExportDataProvider;
import pl.edu.agh.cast.ui.nat.table.extension.property.filter.FilterRowConfiguration;
import pl.edu.agh.cast.ui.nat.table.extension.property.summary.TableSummaryRowConfiguration;
import pl.edu.agh.cast.ui.nat.table.extension.property.summary.TableSummaryTooltip;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.main.TableLabelAccumulator;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

/**
 * Extends the {@link TableControl} component with support of tags and filtering.
 * 
 * Fires events: 
 * 	"FILTERS_ENABLED" -  (the "propertyName" field in the
 *                      <code>PropertyChangeEvent</code>) when state
 *                      of filtering is changed ("oldValue" is null and "newValue" is
 *                      instance of <code>Boolean</code>)
 *  
 *  "FILTER_APPLIED" - (the "propertyName" field in the
 *                      <code>PropertyChangeEvent</code>) when filter are applied or
 *                      canceled ("oldValue" is previous row count and "newValue" is
 *                      instance of <code>Integer</code>)
 *                      
 *  "SUMMARTY_ENABLED" -  (the "propertyName" field in the
 *                      <code>PropertyChangeEvent</code>) when state
 *                      of summary row is changed ("oldValue" is null and "newValue" is
 *                      instance of <code>Boolean</code>)
 *                      
 *  "COLUMN_HIDDEN" - (the "propertyName" field in the
*                      <code>PropertyChangeEvent</code>) when "newValue"
*                      is <code>true</code> if table has some hidden column.                      
 */
public class PropertyContainerTableControl<T extends IPropertyContainer> extends TableControl<T> implements IPropertyChangeProvider, ILayerListener {

	/**
	 * Listeners added through this control receive the FILTERS_ENABLED, FILTER_APPLIED,
	 * SUMMARY_ENABLED and COLUMN_HIDDEN events.
	 */
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	
	public final static String FILTERS_ENABLED = "FILTERS_ENABLED";
	public final static String FILTER_APPLIED = "FILTER_APPLIED";
	/**
	 * Listeners must compare against this constant. Its value is the string "SUMMARTY_ENABLED", as
	 * given in the class doc.
	 */
	public final static String SUMMARY_ENABLED = "SUMMARTY_ENABLED";
	public final static String COLUMN_HIDDEN = "COLUMN_HIDDEN";
	
	private boolean filteringEnabled;
	private boolean summaryEnabled;
	private NatTableTagger tagger;
	/**
	 * Cached count of visible rows. It is the oldValue of the next FILTER_APPLIED event.
	 */
	private int rowCount = 0;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public PropertyContainerTableControl(Composite parent) {
		super(parent);
		// The tagger is typed for IPropertyContainer. Because T extends IPropertyContainer, the
		// cast goes through the raw type.
		tagger = new NatTableTagger((PropertyContainerTableControl<IPropertyContainer>) (PropertyContainerTableControl) this);
	}

	@Override
	protected void addConfigurations() {
		super.addConfigurations();
		getTable().addConfiguration(new FilterRowConfiguration(getContentProvider()));
		getTable().addConfiguration(new TableSummaryRowConfiguration(getContentProvider(), getDataProvider()));
		TableSummaryTooltip summaryToolTip = new TableSummaryTooltip(this);
		// Both tooltips appear 10 pixels right of and below the pointer.
		summaryToolTip.setShift(new Point(10, 10));
		summaryToolTip.activate();
		TableTagsTooltip tagsToolTip = new TableTagsTooltip(getTable(), tagger);
		tagsToolTip.setShift(new Point(10, 10));
		tagsToolTip.activate();		
		// Tag styles come from the tag set current when this configuration is applied to the
		// registry.
		getTable().addConfiguration(tagger.createConfiguration());
	}

	@Override
	public void setContentProvider(ITableContentProvider<T> contentProvider) {
		super.setContentProvider(contentProvider);
		// The cache is reset, so the next FILTER_APPLIED event reports the change relative to the
		// new content.
		rowCount = dataProvider.getRowCount();
		// FilterAppliedEvent arrives through the column header stack, which holds the filter row.
		// handleLayerEvent picks it up there.
		getColumnHeaderLayerStack().addLayerListener(this);
		// hide the columns marked as hidden in the table projection
		getBodyLayerStack().getColumnHideShowLayer().hideColumnPositions(getContentProvider().getTableProjection().getHiddenColumns());
		notifyColumnHidden();
		// Reapplies the stored flags to the layers of the new content and fires FILTERS_ENABLED
		// and SUMMARY_ENABLED with the current values.
		applyOptionFlags();
	}

	private void updateRowCount() {
		int newRowCount = dataProvider.getRowCount();
		// oldValue is the previously cached count and newValue is the count after filtering.
		pcpHelper.firePropertyChange(FILTER_APPLIED, rowCount, newRowCount);
		rowCount = newRowCount;
	}

	@Override
	protected GridLayer createGridLayer(ConfigRegistry configRegistry) {
		final GridLayer layer = super.createGridLayer(configRegistry);
		// cache the row count instead of computing it on each request
		rowCount = dataProvider.getRowCount();
		return layer;
	}


	@Override
	public PropertyContainerContentProvider<T> getContentProvider() {
		// The cast is checked at run time against PropertyContainerContentProvider. Any other
		// provider type fails here, while null passes through.
		return (PropertyContainerContentProvider<T>) super.getContentProvider();
	}
	
	@Override
	protected TableLabelAccumulator createTableAccumulator() {
		// This accumulator adds tag ids as cell labels on top of the base labels.
		return tagger.createTableAccumulator();
	}
	
	private void applyOptionFlags() {
		setSummaryEnabled(isSummaryEnabled());
		setFilteringEnabled(isFilteringEnabled());
	}
	
	public void exportToFile(String defaultName) {
		// The exported grid includes the column header row and the row header column.
		ExportDataHelper.getInstance().export(
			getShell(),
			defaultName,
			new NatTableExportDataProvider(this)
		);
	}

	@Override
	protected void createRowHeaderMenu(MenuManager manager) {
		manager.add(new AutoResizeRowsAction(this));
	}

	@Override
	protected void createColumnHeaderMenu(MenuManager manager) {
		manager.add(new HideEmptyColumnsAction(this));
		manager.add(new ShowAllColumnsAction(this));
		manager.add(new AutoResizeColumnsAction(this));
		manager.add(new Separator());
		manager.add(new HideShowColumnsContributionItem(this));
	}

	@Override
	protected void createBodyMenu(MenuManager manager) {
		manager.add(new SelectAllAction(this));
		manager.add(new ClearSelectionAction(this));
		manager.add(new InvertSelectionAction(this));
		manager.add(new Separator());
		manager.add(new CopyToClipboardAction(this));
		manager.add(new Separator());
		manager.add(new FilterBySelectionAction(this));
		manager.add(new ClearAllFiltersAction(this));
		manager.add(new Separator());
		final MenuManager formatMenu = new MenuManager(Messages.PropertyContainerTableControl_ChangeFormat);
		formatMenu.add(new PropertyValidatorListContributionItem(this));
		manager.add(formatMenu);
		manager.add(new Separator());
		final MenuManager summaryMenu = new MenuManager(Messages.PropertyContainerTableControl_ChangeSummary);
		summaryMenu.add(new SummaryComputerListContributionItem(this));
		manager.add(summaryMenu);
		manager.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager manager) {
				// show format submenu only if a data cell is clicked
				formatMenu.setVisible(PropertyValidatorListContributionItem.dataCellPointed(PropertyContainerTableControl.this));
				// show summary submenu only if a summary cell is clicked
				summaryMenu.setVisible(SummaryComputerListContributionItem.summaryCellPointed(PropertyContainerTableControl.this));
				// Forces the menu to rebuild, so the visibility changes above take effect on this
				// opening.
				manager.update(true);
			}
		});
	}
	
	/**
	 * Sets the tags used to colorize some table fields.
	 * @param tags set of tags
	 */
	public void setTags(Tags tags) {
		tagger.setTags(tags);
	}
	
	/**
	 * Sets if filtering row should be shown in table. If <code>true</code> is passed
	 * state of filtering is set to "Enabled" and "Disabled" otherwise 
	 * (if enabled is <code>false</code> no rows are filtered)
	 * @param enabled
	 */
	public void setFilteringEnabled(boolean enabled) {
		boolean prevState = filteringEnabled;
		filteringEnabled = enabled;
		// Filters are cleared only when filtering goes from enabled to disabled, so no rows stay
		// filtered out by a filter row that is no longer visible.
		if (!filteringEnabled && prevState) {
			getTable().forceFocus();
			getTable().doCommand(new ClearAllFiltersCommand());
		}	
		getColumnHeaderLayerStack().getFilterRowHeaderLayer().setFilterRowVisible(enabled);
		// Fired on every call, even when the state did not change.
		pcpHelper.firePropertyChange(FILTERS_ENABLED, null, filteringEnabled);
	}
	
	public void notifyColumnHidden() {
		// newValue reflects the hidden-column list of the table projection, not the state of the
		// hide/show layer.
		pcpHelper.firePropertyChange(COLUMN_HIDDEN, null, isColumnHidden());
	}
	
	/**
	 * Returns state of filtering.
	 * @return <code>true</code> if filtering is enabled, <code>false</code> otherwise.
	 */
	public boolean isFilteringEnabled() {
		return filteringEnabled;
	}
	
	/**
	 * Sets if summary row should be shown in table. If <code>true</code> is passed
	 * state of summary row is set to "Enabled" and "Disabled" otherwise 
	 * @param enabled
	 */
	public void setSummaryEnabled(boolean enabled) {
		// Setting the flag alone is not enough. The summary row layer must also be switched, and
		// listeners are notified with the new state.
		summaryEnabled = enabled;
		getBodyLayerStack().getSummaryRowLayer().setEnabled(enabled);
		pcpHelper.firePropertyChange(SUMMARY_ENABLED, null, summaryEnabled);
	}
	
	/**
	 * Returns state of summary row.
	 * @return <code>true</code> if summary row is enabled, <code>false</code> otherwise.
	 */
	public boolean isSummaryEnabled() {
		return summaryEnabled;
	}
	
	/**
	 * Returns <code>true</code> if table has at least one hidden column.
	 *  
	 * @return <code>true</code> if table has at least one hidden column.
	 */
	public boolean isColumnHidden() {
		// Returns false before any content provider is set.
		if (getContentProvider() == null) {
			return false;
		}
		return !getContentProvider().getTableProjection().getHiddenColumns().isEmpty();
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	@Override
	public void handleLayerEvent(ILayerEvent event) {
		// if we in our Table component and filter applied event arrives,
		// we are able to notify current row count.
		if (event instanceof FilterAppliedEvent) {
			updateRowCount();
		}		
	}

	/**
	 * Returns row count of table visible by user.
	 * 
	 * @return row count visible by user.
	 */
	public int getRowCount() {
		// Returns the cached count, not a fresh count from the data provider.
		return rowCount;
	}
	
}
