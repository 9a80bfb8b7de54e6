/*
 * Shows and edits one merge group at a time. A PropertyTable lists one row per projected property,
 * and a StackLayout swaps the table for a "group skipped" panel with a revert button when the
 * group is skipped. setProjection must come before setInput, because without a projection and a
 * custom type ID the table gets no rows. The composite listens to its table: a selection sets the
 * input, a value changed by the user is marked RESOLVED and re-broadcast to this composite's own
 * listeners, and a state change of the edited group refreshes both view and values. Each new input
 * and each resolution runs the value validator, which can be replaced.
 */
package pl.edu.agh.cast.ui.merge.dialog.components;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergePropertiesHelper;
import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.merge.util.IValueValidator;
import pl.edu.agh.cast.ui.merge.util.ImageProvider;
import pl.edu.agh.cast.ui.merge.util.MergeGroupProperty;
import pl.edu.agh.cast.ui.merge.util.MergeGroupPropertyDetails;
import pl.edu.agh.cast.ui.merge.util.Messages;
import pl.edu.agh.cast.ui.util.FontUtil;

public final class MergeGroupEditingComposite extends Composite implements PropertyChangeListener,
		IPropertyChangeProvider {

	/**
	 * MERGE_GROUP_PROPERTY_CHANGED carries a MergeGroupPropertyDetails in RESOLVED state and
	 * MERGE_GROUP_SKIP_REVERTED carries the edited group; both are fired with a null old value.
	 */
	public static final String MERGE_GROUP_PROPERTY_CHANGED = "Merge_Group_Property_Changed";
	public static final String MERGE_GROUP_SKIP_REVERTED = "Merge_Group_Skip_Reverted";
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	/**
	 * The properties that become table rows, in this order; it stays empty until setProjection,
	 * and while empty prepareInput yields no rows.
	 */
	private Collection<MetaProperty> projection = Collections.emptyList();
	private PropertyTable table;
	private MergeGroup editedGroup;
	private String customTypeID;
	private Composite skippedLabelContainer;
	private StackLayout stackLayout;
	private Composite container;
	/**
	 * The default validator finds no problems and ignores reports, so validation does nothing
	 * until setValueChecker replaces it.
	 */
	private IValueValidator valueChecker = new IValueValidator() {

		@Override
		public Map<String, String> check(MergeGroup mergeGroup) {
			return Collections.emptyMap();
		}

		@Override
		public void handle(String property, String message) {

		}
	};
	/**
	 * The rows last handed to the table; empty for a null group or a missing projection.
	 */
	private Collection<MergeGroupProperty> input = Collections.emptyList();

	public MergeGroupEditingComposite(Composite parent) {
		super(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(this);
		createContent();
	}

	private void createContent() {
		container = new Composite(this, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
		stackLayout = new StackLayout();
		container.setLayout(stackLayout);
		table = new PropertyTable(container);
		table.addPropertyChangeListener(this);
		createGroupSkippedDecoration();
		// The table starts on top, and setSkippedView swaps it for skippedLabelContainer.
		stackLayout.topControl = table;
	}

	private void createGroupSkippedDecoration() {
		skippedLabelContainer = new Composite(container, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(skippedLabelContainer);
		Composite internalContainer = new Composite(skippedLabelContainer, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.CENTER, SWT.CENTER).applyTo(internalContainer);
		GridLayoutFactory.fillDefaults().applyTo(internalContainer);
		final Label infoLabel = new Label(internalContainer, SWT.NONE);
		FontUtil.makeResized(infoLabel, 11);

		infoLabel.setText(Messages.MergeGroupEditingComposite_GroupSkipped);
		GridDataFactory.fillDefaults().applyTo(infoLabel);
		// The font set on the label by FontUtil.makeResized is disposed together with the label.
		infoLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				infoLabel.getFont().dispose();
			}
		});
		ToolBar toolBar = new ToolBar(internalContainer, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.CENTER, SWT.FILL).applyTo(toolBar);
		ToolItem revertSkipButton = new ToolItem(toolBar, SWT.PUSH);
		revertSkipButton.setText(Messages.MergeGroupEditingComposite_Revert);
		revertSkipButton.setImage(ImageProvider.REVERT_SKIP);
		revertSkipButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only announces the request with the edited group; the table comes back when a
				// Group_State_Changed event for this group, or a new setInput, changes the view.
				pcpHelper.firePropertyChange(MERGE_GROUP_SKIP_REVERTED, null, editedGroup);
			};
		});

	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("Selection_Changed")) {
			MergeGroup newValue = (MergeGroup) evt.getNewValue();
			setInput(newValue);
		} else if (evt.getPropertyName().equals("PROPERTY_CHANGED")) {
			// value of some property changed by user
			MergeGroupProperty property = (MergeGroupProperty) evt.getNewValue();
			// The property's value is read as the chosen IElement for its key.
			resolveConflictedProperty(property.getKey(), (IElement) property.getValue());
		} else if (evt.getPropertyName().equals("Group_State_Changed")) {
			MergeGroup group = (MergeGroup) evt.getNewValue();

			// The skipped view and the property values follow only the edited group's state.
			if (editedGroup != null && Objects.equals(editedGroup, group)) {
				setSkippedView(group.isSkipped());
				updateProperties(group);
			}
		}
	}

	public void setInput(MergeGroup group) {

		// Selecting the same group again, or passing null twice, keeps the current rows and view.
		if (Objects.equals(editedGroup, group)) {
			return;
		}
		// Two checks surround the table refill. With the table on top, a skipped group switches to
		// the panel before the rows are built; with the panel on top, a non-skipped group switches
		// back to the table afterwards. A null group leaves the view as it is.
		if (shouldViewStateBeChanged(group, table)) {
			setSkippedView(group.isSkipped());
		}
		this.editedGroup = group;
		input = prepareInput(group);
		table.setInput(input, false);
		tryValidateValues();

		if (shouldViewStateBeChanged(group, skippedLabelContainer)) {
			setSkippedView(group.isSkipped());
		}
	}

	private boolean shouldViewStateBeChanged(MergeGroup group, Composite requiredTopComposite) {
		// True only for a non-null group while the given composite is the visible one.
		if (group != null && stackLayout.topControl == requiredTopComposite) {
			return true;
		}
		return false;
	}

	private void tryValidateValues() {
		if (editedGroup != null) {
			validateValues();
		}
	}

	private void setSkippedView(boolean isSkipped) {
		stackLayout.topControl = isSkipped ? skippedLabelContainer : table;
		container.layout();
	}

	private Collection<MergeGroupProperty> prepareInput(MergeGroup mergeGroup) {
		if (mergeGroup != null) {
			// Both a projection and a custom type ID are required; missing either logs a warning
			// and yields no rows.
			if (projection.size() == 0 || customTypeID == null) {
				Logger.getLogger(MergeGroupEditingComposite.class.toString()).warning(
						"Input changed for the MergeGroupEditingComposite, but no projection has been set.");
				return Collections.emptyList();
			} else {
				Collection<MergeGroupProperty> result = new ArrayList<>(projection.size());
				for (MetaProperty property : projection) {
					// Each row is bound to the table and the group and is named by the meta
					// property's name and display name.
					MergeGroupProperty mgProperty = new MergeGroupProperty(table, property.getName(),
							property.getDisplayName(), mergeGroup);
					result.add(mgProperty);
				}
				return result;
			}
		}
		return Collections.emptyList();

	}

	private void resolveConflictedProperty(String key, IElement value) {

		// The row shows the new value with RESOLVED status and a tooltip built from the value's
		// text for this key.
		table.changePropertyValue(
				key,
				value,
				MergeGroupProperty.toPropStatus(MergeElementState.RESOLVED),
				MergeGroupProperty.toToolTip(MergeElementState.RESOLVED,
						MergePropertiesHelper.getPropertyText(value, key)));
		// Listeners get the group, key, value and RESOLVED state, and validation runs only after
		// they are notified.
		pcpHelper.firePropertyChange(MERGE_GROUP_PROPERTY_CHANGED, null, new MergeGroupPropertyDetails(editedGroup,
				key, value, MergeElementState.RESOLVED));

		tryValidateValues();
	}

	private void validateValues() {
		// The checker maps each property name to a message, and each pair is passed back to the
		// same checker's handle; an empty map reports nothing.
		Map<String, String> result = valueChecker.check(editedGroup);

		if (!result.isEmpty()) {
			for (Map.Entry<String, String> entry : result.entrySet()) {
				valueChecker.handle(entry.getKey(), entry.getValue());
			}
		}
	}

	public void setProjection(Collection<MetaProperty> properties, String dsCustomTypeID) {
		// A null collection keeps the previous projection, but the custom type ID is always
		// replaced, even with null. The new projection takes effect at the next setInput of a
		// different group.
		projection = properties != null ? properties : projection;
		customTypeID = dsCustomTypeID;
	}

	public MergeGroup getEditedGroup() {
		return editedGroup;
	}

	public void setValueChecker(IValueValidator checker) {
		// Null is rejected with a NullPointerException, so valueChecker is never null.
		Preconditions.checkNotNull(checker);
		valueChecker = checker;
	}

	public final PropertyTable getTable() {
		return table;
	}

	@Override
	public void update() {
		// Re-reads the edited group's values into the table before the SWT update; without an
		// edited group only the SWT update runs.
		if (editedGroup != null) {
			updateProperties(editedGroup);
		}
		super.update();
	}

	private void updateProperties(MergeGroup group) {
		// Every key in the edited group's result map updates its row with the stored value, its
		// state and a matching tooltip.
		for (Map.Entry<String, Pair<IElement, MergeElementState>> entry : editedGroup.getResult().entrySet()) {
			MergeElementState elementState = entry.getValue().getSecond();
			table.changePropertyValue(entry.getKey(), entry.getValue().getFirst(),
					MergeGroupProperty.toPropStatus(elementState), MergeGroupProperty.toToolTip(elementState,
							MergePropertiesHelper.getPropertyText(entry.getValue().getFirst(), entry.getKey())));
		}
	}

	public final Collection<MergeGroupProperty> getInput() {
		return input;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Listeners added here receive this composite's own events, not the table's.
		pcpHelper.addPropertyChangeListener(l);

	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

}
