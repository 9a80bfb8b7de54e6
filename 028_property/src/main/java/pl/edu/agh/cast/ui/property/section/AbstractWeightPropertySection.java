/*
 * Lets the user choose which integer properties of an element type feed a data set's weight, then
 * applies that choice through a subclass-supplied command. The widget lists the integer
 * meta-properties of the data set's custom type for getElementType, except the one named WEIGHT.
 * It preselects those named in the data set's WEIGHT_PROPERTIES value. A name-to-index map, an
 * index-to-name list and the chosen names are rebuilt together by refreshWidget. setInput moves
 * the property-change listener and the custom-type observer to the newly selected data set, and
 * either notification triggers a rebuild.
 */
package pl.edu.agh.cast.ui.property.section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.AdvancedSelectorWidget;
import pl.edu.agh.cast.ui.property.widget.handler.AdvancedSelectionListener;

/**
 * Abstract class for weight property section
 */
public abstract class AbstractWeightPropertySection extends AbstractDiagramSection {

    private AdvancedSelectorWidget advancedSelectorWidget;
    /**
     * Property name to widget row index; used to turn WEIGHT_PROPERTIES names into rows to select.
     */
    private final Map<String, Integer> propertiesMap = new LinkedHashMap<String, Integer>();
    /**
     * Widget row index to property name, in the same order the choices were added.
     */
    private final List<String> propertiesList = new LinkedList<String>();
    /**
     * Names currently picked, without duplicates; this is what the apply button sends.
     */
    private final List<String> currentlySelected = new LinkedList<String>();
    private IPresentationDataSet<? extends IElement> presentationDataSet;

    protected abstract Type getElementType();

    /**
     * Builds the command that stores the chosen property names; the result runs on the part's
     * command stack.
     */
    protected abstract Command getModifyWeightCommand(String[] weightProperties);

    public AbstractWeightPropertySection() {
        // One column, set before createControls applies the layout.
        initializeLayout(1);
    }

    private final AdvancedSelectionListener selectionListener = new AdvancedSelectionListener() {

        @Override
        public void itemUnselected(int selectedItemIndex) {
            // The widget index maps back to a name through propertiesList, so the widget rows and
            // that list must stay in the same order.
            String selectedValue = propertiesList.get(selectedItemIndex);
            currentlySelected.remove(selectedValue);
        }

        @Override
        public void itemSelected(int selectedItemIndex) {
            String selectedValue = propertiesList.get(selectedItemIndex);
            // The guard keeps the list free of duplicates when a row is selected again.
            if (!currentlySelected.contains(selectedValue)) {
                currentlySelected.add(selectedValue);
            }
        }
    };

    private final SelectionAdapter applySelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
            super.widgetSelected(e);
            // Snapshot of the picked names in the order they were picked or preselected.
            String[] weightProperties = currentlySelected.toArray(new String[0]);
            executeCommand(getModifyWeightCommand(weightProperties));
        }
    };

    /* Refreshes the widget when the weight properties of the data set change */
    private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Rebuilds on the weight-property event, and also on any event whose old and new
            // values are both null.
            if ("ISchemaDataSet.WeightPropertyChanged".equals(evt.getPropertyName())) {
                refreshWidget();
            } else if (evt.getOldValue() == null && evt.getNewValue() == null) {
                refreshWidget();
            }
        }
    };

    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Any notification from the observed custom type rebuilds the list.
            refreshWidget();
        }
    };

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);

        Group group = getWidgetFactory().createGroup(getRootComposite(), Messages.AbstractWeightPropertySection_0);
        // Three columns hold the label, the selector and the apply button.
        group.setLayout(new GridLayout(3, false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        getWidgetFactory().createCLabel(group, Messages.AbstractWeightPropertySection_1);

        this.advancedSelectorWidget = getCastWidgetFactory().createConfigurableRadiobuttonScrollableListWidget(group,
                SWT.NONE);
        GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Height hint of 80 pixels; the selector is also set to a minimum selected count of 1.
        gData.heightHint = 80;
        this.advancedSelectorWidget.setLayoutData(gData);
        this.advancedSelectorWidget.addRadioButtonSelectionListener(selectionListener);
        this.advancedSelectorWidget.setMinimumSelectedItemsCount(1);

        final Button applySettings = getWidgetFactory().createButton(group, Messages.AbstractWeightPropertySection_2,
                SWT.NONE);
        applySettings.addSelectionListener(applySelectionAdapter);

    }

    private void refreshWidget() {
        // The listener is detached so the programmatic select calls below do not pass through
        // itemSelected; currentlySelected is filled directly instead, and the listener is attached
        // again at the end.
        this.advancedSelectorWidget.removeRadioButtonSelectionListener(selectionListener);
        this.propertiesMap.clear();
        this.propertiesList.clear();
        this.currentlySelected.clear();
        this.advancedSelectorWidget.removeChoices();

        // i counts only accepted properties, so it matches the row the widget gives the choice
        // just added. Example: meta-properties A (integer), WEIGHT (integer), B (text) and C
        // (integer) become rows A=0 and C=1.
        int i = 0;
        for (MetaProperty property : presentationDataSet.getCustomType(CustomTypeUtil.getCTIdentifier(getElementType()))
                .getMetaProperties()) {
            if (property.getType().equals(PropertyType.forType(IntegerPropertyType.class))
                    && !"WEIGHT".equals(property.getName())) {
                this.advancedSelectorWidget.addChoice(property.getDisplayName());
                propertiesMap.put(property.getName(), i);
                propertiesList.add(i++, property.getName());
            }
        }
        // Each stored name is expected to be among the listed properties, since its row is looked
        // up in propertiesMap and unboxed.
        String[] weightProperties = (String[]) presentationDataSet
                .getPropertyValue("WEIGHT_PROPERTIES");

        for (String weightProperty : weightProperties) {
            this.advancedSelectorWidget.select(propertiesMap.get(weightProperty));
            this.currentlySelected.add(weightProperty);
        }

        this.advancedSelectorWidget.addRadioButtonSelectionListener(selectionListener);
    }

    @Override
    public void aboutToBeShown() {
        // Rebuilt each time the tab is shown, so it reflects the data set's current state.
        refreshWidget();
        super.aboutToBeShown();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Listeners leave the previous data set before switching, so that data set no longer
        // refreshes this section.
        if (this.presentationDataSet != null) {
            this.presentationDataSet.removePropertyChangeListener(propertyChangeListener);
            presentationDataSet.getCustomType(CustomTypeUtil.getCTIdentifier(getElementType())).deleteObserver(observer);
        }
        // The first selected model is expected to be an IPresentationDataSet; the cast is
        // unchecked.
        this.presentationDataSet = (IPresentationDataSet<? extends IElement>) getFirstModelFromSelection();
        this.presentationDataSet.addPropertyChangeListener(propertyChangeListener);
        presentationDataSet.getCustomType(CustomTypeUtil.getCTIdentifier(getElementType())).addObserver(observer);
    }

    @Override
    public void dispose() {
        // Same detaching as in setInput, done before the parent disposes the root composite and
        // the factory.
        if (this.presentationDataSet != null) {
            this.presentationDataSet.removePropertyChangeListener(propertyChangeListener);
            presentationDataSet.getCustomType(CustomTypeUtil.getCTIdentifier(getElementType())).deleteObserver(observer);
        }

        super.dispose();
    }
}
