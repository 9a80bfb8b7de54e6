/*
 * Builds and drives the merge dialog page on which the user picks a template, previews the merge
 * groups of a configuration and edits the selected group. createContent must run first to build
 * the widgets and contribution managers. revealInitialConfiguration then fills them from a
 * MergeConfiguration, wires widget listeners and hands over to configurationChanged. Events from
 * the templates, preview and editing composites update the configuration. Listeners on the
 * configuration refresh the toolbars, switch a stack layout between the configuration view and a
 * nothing-to-configure view, and recompute the conflict count. That count decides whether the
 * dialog page is complete and whether an error message is shown.
 */
package pl.edu.agh.cast.ui.merge.dialog.page;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeGroupState;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.merge.template.MergeTemplateManager;
import pl.edu.agh.cast.ui.common.action.DynamicActionContributionItem;
import pl.edu.agh.cast.ui.common.widget.HeaderLabel;
import pl.edu.agh.cast.ui.merge.actions.MarkAllResolvedAction;
import pl.edu.agh.cast.ui.merge.actions.MarkResolvedAction;
import pl.edu.agh.cast.ui.merge.actions.NextConflictNavigationAction;
import pl.edu.agh.cast.ui.merge.actions.PreviousConflictNavigationAction;
import pl.edu.agh.cast.ui.merge.actions.SkipGroupAction;
import pl.edu.agh.cast.ui.merge.config.MergeConfiguration;
import pl.edu.agh.cast.ui.merge.dialog.MergeDialog;
import pl.edu.agh.cast.ui.merge.dialog.components.MergeGroupEditingComposite;
import pl.edu.agh.cast.ui.merge.dialog.components.MergePreviewComposite;
import pl.edu.agh.cast.ui.merge.dialog.components.MergeTemplatesComposite;
import pl.edu.agh.cast.ui.merge.util.ImageProvider;
import pl.edu.agh.cast.ui.merge.util.MergeGroupPropertyDetails;
import pl.edu.agh.cast.ui.merge.util.Messages;
import pl.edu.agh.cast.ui.util.FontUtil;

/**
 * Methods that dereference mergeConfiguration or the widget fields throw NullPointerException if
 * they run before both createContent and revealInitialConfiguration.
 */
public class MergeConfigurationPage implements IMergePage {

	private final MergeDialog dialog;

	private Composite content;
	private MergeTemplatesComposite templatesComposite;
	private MergePreviewComposite previewComposite;
	private MergeGroupEditingComposite editingComposite;

	/**
	 * Configuration currently shown and edited; it is replaced on every configurationChanged call.
	 */
	private MergeConfiguration mergeConfiguration;
	/**
	 * Configuration that already carries this page's listeners, compared by identity so that each
	 * configuration receives them once.
	 */
	private MergeConfiguration listenedConfiguration;

	/**
	 * Uses a StackLayout whose top control is either configurationView or nothingToConfigureView.
	 */
	private Composite configurationContainer;
	private Composite configurationView;
	private Composite nothingToConfigureView;

	/**
	 * The same preview actions go into both the toolbar and the context menu. Every change that
	 * can alter action state calls update(true) on these managers.
	 */
	private ToolBarManager previewToolBarManager;
	private ToolBarManager editingToolBarManager;
	private MenuManager previewMenuManager;

	private Button showConflictsOnlyButton;
	private Label conflictsValueLabel;
	private HeaderLabel editingHeader;

	public MergeConfigurationPage(final MergeDialog mergeDialog) {
		this.dialog = mergeDialog;
	}

	@Override
	public void revealInitialConfiguration(final MergeConfiguration configuration) {
		this.mergeConfiguration = configuration;

		this.revealTemplatesPartConfiguration();
		this.revealPreviewPartConfiguration();
		this.revealEditingPartConfiguration();

		this.addUIListeners();
		this.configurationChanged(configuration);

	}

	private void revealTemplatesPartConfiguration() {
		this.templatesComposite.initialize(this.mergeConfiguration);
	}

	private void revealPreviewPartConfiguration() {
		// Names follow the iteration order of the data-sets map's key set.
		Collection<String> dataSetsNames = this.resolveDatSetsNames();

		this.previewComposite.setProjection(this.mergeConfiguration.getCustomTypeID(),
				this.mergeConfiguration.getProperties(), dataSetsNames);

		// The toolbar and the menu each get their own action instances, because
		// createPreviewActions builds new ones on each call.
		this.createPreviewActions(this.previewToolBarManager);
		this.previewToolBarManager.update(true);

		this.createPreviewActions(this.previewMenuManager);
		this.previewMenuManager.update(true);
	}

	private Collection<String> resolveDatSetsNames() {
		Collection<String> dataSetsNames = new ArrayList<String>(this.mergeConfiguration.getDataSetsMap().size());
		for (final IDataSet<? extends IElement> dataSet : this.mergeConfiguration.getDataSetsMap().keySet()) {
			dataSetsNames.add(dataSet.getName());
		}
		return dataSetsNames;
	}

	private void createPreviewActions(final ContributionManager contributionManager) {
		// Clears items from an earlier reveal, so revealing again does not duplicate the actions.
		contributionManager.removeAll();
		contributionManager.add(new DynamicActionContributionItem(new MarkAllResolvedAction(this, this.previewComposite)));
	}

	private void revealEditingPartConfiguration() {
		this.editingComposite.setProjection(this.mergeConfiguration.getProperties(), this.mergeConfiguration.getCustomTypeID());
		// The editing composite starts with whatever the preview currently has selected, which may
		// be nothing.
		this.editingComposite.setInput(this.previewComposite.getSelection());
		this.createEditingActions(this.editingToolBarManager);
		this.editingToolBarManager.update(true);
	}

	/**
	 * Adds skip and mark-resolved, a separator, then previous and next conflict navigation, all
	 * bound to this page and the preview composite.
	 */
	private void createEditingActions(final ContributionManager contributionManager) {
		contributionManager.removeAll();
		contributionManager.add(new DynamicActionContributionItem(new SkipGroupAction(this, this.previewComposite)));
		contributionManager.add(new DynamicActionContributionItem(new MarkResolvedAction(this, this.previewComposite)));

		contributionManager.add(new Separator());

		contributionManager.add(new DynamicActionContributionItem(new PreviousConflictNavigationAction(this,
				this.previewComposite)));
		contributionManager.add(new DynamicActionContributionItem(new NextConflictNavigationAction(this, this.previewComposite)));
	}

	private void addUIListeners() {
		// A new template clears the calculated flag before the template is stored. Checks that
		// require isCalculated, such as tryHideConfigurationView and updateDialogState, then do
		// not act on groups of the old template.
		this.templatesComposite.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("Selection_Changed")) {
					MergeConfigurationPage.this.mergeConfiguration.setCalculated(false);
					MergeConfigurationPage.this.mergeConfiguration.setCurrentTemplate((MergeTemplate) evt.getNewValue());
				}
			}
		});

		// The editing composite listens to the preview directly and is registered before the
		// page's own preview listener below.
		this.previewComposite.addPropertyChangeListener(this.editingComposite);

		this.previewComposite.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// On a new preview selection the header title is recomputed, and both toolbars
				// refresh so their items match the selected group.
				if (evt.getPropertyName().equals("Selection_Changed")) {
					final MergeGroup newValue = (MergeGroup) evt.getNewValue();
					MergeConfigurationPage.this.editingHeader.setTitle(MergeConfigurationPage.this
							.resolveEditingPartTitle(newValue));
					MergeConfigurationPage.this.editingToolBarManager.update(true);
					MergeConfigurationPage.this.previewToolBarManager.update(true);
				}
			}
		});

		// The checkbox state is passed straight through as the preview's conflicted-only filter.
		this.showConflictsOnlyButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				MergeConfigurationPage.this.previewComposite.showConflictedOnly(MergeConfigurationPage.this.showConflictsOnlyButton
						.getSelection());
			}
		});

		// Writes edits back into the configuration. A property change stores the value and state
		// for one named property of a group. A reverted skip clears the group's skipped flag.
		this.editingComposite.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("Merge_Group_Property_Changed")) {
					final MergeGroupPropertyDetails elementDetails = (MergeGroupPropertyDetails) evt.getNewValue();
					MergeConfigurationPage.this.mergeConfiguration.setGroupResult(elementDetails.getGroup(),
							elementDetails.getName(), elementDetails.getValue(), elementDetails.getState());
				} else if (evt.getPropertyName().equals("Merge_Group_Skip_Reverted")) {
					MergeConfigurationPage.this.mergeConfiguration.setGroupIsSkipped((MergeGroup) evt.getNewValue(), false);
				}
			}
		});
	}

	/**
	 * Can be called repeatedly with the same or a new configuration. Each call refreshes the
	 * managers and re-selects a template.
	 */
	public void configurationChanged(final MergeConfiguration configuration) {
		this.mergeConfiguration = configuration;
		this.updateManagers(configuration);
		// Listeners are attached once per configuration, however often it is reported.
		if (this.listenedConfiguration != configuration) {
			this.listenedConfiguration = configuration;
			this.addConfigurationListeners();
		}
		this.afterRevealOperations();
		// Only when the dialog has exactly one created page is the empty state checked here;
		// otherwise pageShown does it.
		if (this.isInitialPage()) {
			this.tryHideConfigurationView();
		}
	}

	/**
	 * Forces all three contribution managers to refresh their items.
	 */
	private void updateManagers(final MergeConfiguration configuration) {
		this.previewToolBarManager.update(true);
		this.previewMenuManager.update(true);
		this.editingToolBarManager.update(true);
	}

	/**
	 * Registration order: the page's own listener, then the editing composite, then the preview
	 * composite.
	 */
	private void addConfigurationListeners() {
		this.addOwnConfigurationListener(this.mergeConfiguration);
		this.mergeConfiguration.addPropertyChangeListener(this.editingComposite);
		this.mergeConfiguration.addPropertyChangeListener(this.previewComposite);
	}

	private void addOwnConfigurationListener(final MergeConfiguration configuration) {
		configuration.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("Group_State_Changed")) {
					// Refreshes only when the changed group is the one being edited.
					// Objects.equals also handles a null edited group or a null event value.
					if (Objects.equals(MergeConfigurationPage.this.editingComposite.getEditedGroup(), evt.getNewValue())) {
						MergeConfigurationPage.this.editingToolBarManager.update(true);
						MergeConfigurationPage.this.previewToolBarManager.update(true);
						MergeConfigurationPage.this.previewMenuManager.update(true);
					}
				} else if (evt.getPropertyName().equals("Groups_Changed")) {
					@SuppressWarnings("unchecked")
					final Collection<MergeGroup> groups = (Collection<MergeGroup>) evt.getNewValue();
					// An empty group list hides the configuration only after calculation has
					// finished. Otherwise the view is shown, and the checkbox is enabled only if
					// some filtered group is or was conflicted.
					if (this.shouldHideConfigurationView(groups)) {
						MergeConfigurationPage.this.hideConfigurationView();
					} else {
						MergeConfigurationPage.this.showConfigurationView();
						MergeConfigurationPage.this.showConflictsOnlyButton.setEnabled(this.groupWasConflicted());
					}
				}

				// Runs after either event, but only once groups are calculated. The configuration
				// is valid exactly when zero conflicts remain. For example, 3 conflicts give
				// setValid(false), an incomplete page, the error message and a label of 3 over the
				// total.
				if ((evt.getPropertyName().equals("Group_State_Changed")
						|| evt.getPropertyName().equals("Groups_Changed"))
						&& MergeConfigurationPage.this.mergeConfiguration.isCalculated()) {
					final int actualConflictsCount = MergeConfigurationPage.this.mergeConfiguration.getActualConflictsCount();
					MergeConfigurationPage.this.mergeConfiguration.setValid(actualConflictsCount == 0);
					MergeConfigurationPage.this.conflictsCountChanged(actualConflictsCount);
				}
			}

			// RESOLVED counts as well as CONFLICTED, so the checkbox stays enabled after every
			// conflict has been resolved.
			private boolean groupWasConflicted() {
				for (final MergeGroup group : MergeConfigurationPage.this.mergeConfiguration.getFilteredGroups()) {
					if (group.getState() == MergeGroupState.CONFLICTED || group.getState() == MergeGroupState.RESOLVED) {
						return true;
					}
				}
				return false;
			}

			private boolean shouldHideConfigurationView(final Collection<MergeGroup> groups) {
				if (MergeConfigurationPage.this.mergeConfiguration.isCalculated() && groups.isEmpty()) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Public entry that updates the dialog state, the contribution managers and the conflicts
	 * label from one count; a count above zero means conflicts exist.
	 */
	public void conflictsCountChanged(final int actualConflictsCount) {
		this.handleActualConfictsCountChanged(actualConflictsCount > 0);
		this.updateConflictsLabel(actualConflictsCount);
	}

	/**
	 * Loads the templates for the configuration's custom type and selects the last selected
	 * template. If none is recorded, it selects the first template in the collection. If none is
	 * recorded and the collection is empty, it passes null to setSelection.
	 */
	private void afterRevealOperations() {
		final Collection<MergeTemplate> templates = MergeTemplateManager.getInstance().getTemplates(
				this.mergeConfiguration.getCustomTypeID());
		this.templatesComposite.setTemplates(templates);

		final MergeTemplate template = MergeTemplateManager.getInstance().getLastSelected(
				this.mergeConfiguration.getCustomTypeID());
		if (template == null && templates.size() > 0) {
			MergeTemplate newTemplate = templates.iterator().next();
			this.templatesComposite.setSelection(newTemplate);
		} else {
			this.templatesComposite.setSelection(template);
		}
	}

	private boolean isInitialPage() {
		if (this.dialog.getCreatedPages().size() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Treats an invalid configuration as having conflicts when it sets the completion state and
	 * the error message.
	 */
	public void pageShown() {
		this.tryHideConfigurationView();
		this.updateDialogState(!this.mergeConfiguration.isValid());
	}

	/**
	 * Only hides; the configuration view comes back through the Groups_Changed listener or
	 * pageComplete. Hiding requires both a finished calculation and no filtered groups.
	 */
	private void tryHideConfigurationView() {
		if (this.mergeConfiguration.isCalculated() && this.mergeConfiguration.getFilteredGroups().isEmpty()) {
			this.hideConfigurationView();
		}
	}

	private void hideConfigurationView() {
		final StackLayout layout = (StackLayout) this.configurationContainer.getLayout();
		layout.topControl = this.nothingToConfigureView;

		this.configurationContainer.redraw();
		this.configurationContainer.layout();
	}

	/**
	 * Grid with 20 pixels of vertical spacing and margins of 10 on the left, right and top and 0
	 * on the bottom. It holds the templates part above a stacked container with the configuration
	 * and nothing-to-configure views.
	 */
	public Composite createContent(final Composite parent) {
		this.content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 20).extendedMargins(10, 10, 10, 0).applyTo(this.content);

		this.createTemplatesPart(this.content);

		this.configurationContainer = new Composite(this.content, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this.configurationContainer);
		final StackLayout layout = new StackLayout();
		this.configurationContainer.setLayout(layout);

		this.configurationView = new Composite(this.configurationContainer, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(this.configurationView);
		this.createPreviewPart(this.configurationView);
		this.createEditingPart(this.configurationView);

		this.nothingToConfigureView = this.createNothingToConfigureView(this.configurationContainer);

		// The configuration view is on top until a calculated, empty group set hides it.
		layout.topControl = this.configurationView;

		return this.content;
	}

	private void createTemplatesPart(final Composite container) {
		final Composite templatesPartContainer = new Composite(container, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(templatesPartContainer);
		GridLayoutFactory.fillDefaults().applyTo(templatesPartContainer);

		final HeaderLabel templatesHeader = new HeaderLabel(templatesPartContainer,
				Messages.ConfigurationPage_ChooseTemplateHeader);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(templatesHeader);

		this.createTemplatesPartContent(templatesPartContainer);
	}

	/**
	 * Overridable; subclasses can change the container, or only the composite through
	 * createMergeTemplatesComposite.
	 */
	protected void createTemplatesPartContent(final Composite container) {
		final Composite templatesContainer = new Composite(container, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(templatesContainer);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(templatesContainer);

		this.templatesComposite = this.createMergeTemplatesComposite(templatesContainer);
		this.templatesComposite.createContent();
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(this.templatesComposite);
	}

	protected MergeTemplatesComposite createMergeTemplatesComposite(final Composite templatesContainer) {
		return new MergeTemplatesComposite(templatesContainer);
	}

	private void createPreviewPart(final Composite container) {
		final HeaderLabel previewHeader = new HeaderLabel(container, Messages.ConfigurationPage_SeePreviewHeader);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(previewHeader);
		this.createPreviewPartContent(container);
	}

	/**
	 * Four columns: the preview spans the first row. The second row holds the checkbox, a key
	 * label that grabs the spare width and aligns right, the count value and the toolbar.
	 */
	protected void createPreviewPartContent(final Composite container) {
		final Composite previewContainer = new Composite(container, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(4).applyTo(previewContainer);
		GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(previewContainer);

		this.previewComposite = new MergePreviewComposite(previewContainer);
		GridDataFactory.fillDefaults().span(4, 1).grab(true, true).applyTo(this.previewComposite);

		this.previewMenuManager = new MenuManager();
		// The context menu is attached to the preview's table, so the preview actions are also
		// reachable by right-click.
		this.previewMenuManager.createContextMenu(this.previewComposite.getPreviewTree().getTableViewer().getTable());
		this.previewComposite.getPreviewTree().getTableViewer().getTable().setMenu(this.previewMenuManager.getMenu());

		this.showConflictsOnlyButton = new Button(previewContainer, SWT.CHECK);
		GridDataFactory.fillDefaults().applyTo(this.showConflictsOnlyButton);
		this.showConflictsOnlyButton.setText(Messages.ConfigurationPage_ShowConflictedGroupsOnly);

		final Label conflictsKeyLabel = new Label(previewContainer, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).indent(0, 3).grab(true, false)
				.applyTo(conflictsKeyLabel);
		conflictsKeyLabel.setText(Messages.MergeInfoComposite_MergeConflictsCount);

		this.conflictsValueLabel = new Label(previewContainer, SWT.NONE);
		GridDataFactory.fillDefaults().indent(0, 3).applyTo(this.conflictsValueLabel);

		this.previewToolBarManager = new ToolBarManager(SWT.FLAT | SWT.HORIZONTAL);
		this.previewToolBarManager.createControl(previewContainer);
		GridDataFactory.fillDefaults().applyTo(this.previewToolBarManager.getControl());
	}

	private void createEditingPart(final Composite container) {
		final Composite editingPartContainer = new Composite(container, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(editingPartContainer);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(editingPartContainer);

		// Starts with an empty title, which the preview selection listener fills in.
		this.editingHeader = new HeaderLabel(editingPartContainer, "");
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this.editingHeader);

		this.editingToolBarManager = new ToolBarManager(SWT.FLAT | SWT.HORIZONTAL);
		this.editingToolBarManager.createControl(editingPartContainer);
		GridDataFactory.fillDefaults().applyTo(this.editingToolBarManager.getControl());

		this.createEditingPartContent(editingPartContainer);
	}

	protected void createEditingPartContent(final Composite container) {
		final Composite editingContainer = new Composite(container, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(editingContainer);
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(editingContainer);

		this.editingComposite = new MergeGroupEditingComposite(editingContainer);
		// Asks for a height of 215 pixels while still grabbing any extra space.
		GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 215).applyTo(this.editingComposite);
	}

	private Composite createNothingToConfigureView(final Composite container) {
		final Composite composite = new Composite(container, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		final Composite subContainer = new Composite(composite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(subContainer);
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, true).applyTo(subContainer);

		final Label image = new Label(subContainer, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(image);
		image.setImage(ImageProvider.OK);

		final Label infoLabel = new Label(subContainer, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(infoLabel);
		infoLabel.setText(Messages.MergeConfigurationPage_NoValuesToMergeInfo);
		FontUtil.makeResized(infoLabel, 12);
		// the resized font belongs to the label and is released with it
		infoLabel.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(final DisposeEvent e) {
				Control widget = (Control) e.widget;
				widget.getFont().dispose();
			}
		});

		return composite;
	}

	private void handleActualConfictsCountChanged(final boolean conflictsExist) {
		this.updateDialogState(conflictsExist);
		this.editingToolBarManager.update(true);
		this.previewMenuManager.update(true);
		this.previewToolBarManager.update(true);
	}

	private void updateDialogState(final boolean conflictsExist) {
		// The page is complete only with no conflicts and a finished calculation. For example,
		// zero conflicts before calculation gives an incomplete page but no error message.
		this.dialog.setPageComplete(!conflictsExist && this.mergeConfiguration.isCalculated());

		if (conflictsExist) {
			this.dialog.showErrorMessage(Messages.MergeConfigurationPage_GroupsContainConflicts);
		} else {
			this.dialog.hideErrorMessage();
		}
	}

	/**
	 * Sets the calculated flag again, undoing the clear done on template selection, and restores
	 * the previous template choice.
	 */
	public void groupsCalculationCanceled() {
		this.mergeConfiguration.setCalculated(true);
		this.templatesComposite.restoreOldSelection();
		this.previewToolBarManager.update(true);
		this.previewMenuManager.update(true);
		this.editingToolBarManager.update(true);
	}

	public boolean pageComplete() {
		// Switches back to the configuration view before reporting completion.
		this.showConfigurationView();
		return true;
	}

	private void showConfigurationView() {
		final StackLayout layout = (StackLayout) this.configurationContainer.getLayout();
		layout.topControl = this.configurationView;

		this.configurationContainer.redraw();
		this.configurationContainer.layout();
	}

	public final Composite getContent() {
		return this.content;
	}

	public String getTitle() {
		return null;
	}

	// the header shows the 1-based position of the group in the preview
	private String resolveEditingPartTitle(final MergeGroup mergeGroup) {
		// The preview input is cast to a List. A group missing from it gives indexOf of -1 and
		// therefore position 0, and a null group shows the select-a-group prompt.
		return mergeGroup != null ? String.format(Messages.ConfigurationPage_MakeChangesHeader,
				((List<?>) this.previewComposite.getPreviewTree().getTableViewer().getInput()).indexOf(mergeGroup) + 1)
				: Messages.MergeConfigurationPage_SelectGroupToEdit;
	}

	private void updateConflictsLabel(final int conflictsCount) {
		// Shows remaining conflicts over the configuration's total conflicts, for example 2/5,
		// then lays out the parent again because the text width can change.
		this.conflictsValueLabel.setText(String.format("%d/%d", conflictsCount,
				this.mergeConfiguration.getConflictsTotalCount()));
		this.conflictsValueLabel.getParent().layout();
	}

	protected final MergeTemplatesComposite getTemplatesComposite() {
		return this.templatesComposite;
	}

	public final MergeConfiguration getMergeConfiguration() {
		return this.mergeConfiguration;
	}

	public final MergeDialog getDialog() {
		return this.dialog;
	}

	public final MergeGroupEditingComposite getEditingComposite() {
		return this.editingComposite;
	}

}
