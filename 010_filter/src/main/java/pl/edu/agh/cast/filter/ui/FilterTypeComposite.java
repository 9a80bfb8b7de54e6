/*
 * Lists every filter registered in FilterRegistry for a property type, one radio button each, and
 * announces a choice through a FILTER_TYPE_CHANGED property event. Each button keeps its
 * FilterReference as widget data, so the selection handler needs no lookup. While the buttons are
 * built, it measures their widths, and getMaxWidth later reports the result so callers can size
 * the panel.
 */
package pl.edu.agh.cast.filter.ui;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.filter.registry.FilterReference;
import pl.edu.agh.cast.filter.registry.FilterRegistry;

/**
 * Composite with radio buttons for choosing which filter is to be used.
 * 
 */
public class FilterTypeComposite extends Composite implements IPropertyChangeProvider {
    protected PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

    public static final String FILTER_TYPE_CHANGED = "FilterTypeComposite.filterTypeChanged";

    /**
     * Starts at 50 pixels as a floor. After construction it holds the widest radio button plus 15.
     */
    private int maxWidth = 50;

    public FilterTypeComposite(Composite parent, int style, PropertyType propertyType) {
        super(parent, style);
        // A single column with equal-width cells, so the buttons stack vertically.
        Layout layout = new GridLayout(1, true);
        this.setLayout(layout);

        List<FilterReference> filters = FilterRegistry.getInstance().getFilters(propertyType);

        for (FilterReference filter : filters) {
            GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
            Button radio = new Button(this, SWT.RADIO | SWT.WRAP | SWT.LEFT);
            radio.setText(filter.getFilter().getName());
            radio.addSelectionListener(createFilterChangeListener());
            // Read back in the selection listener to tell which filter was chosen.
            radio.setData(filter);
            radio.setLayoutData(layoutData);

            // The radio's own width, so that its check mark does not push the name out of view.
            Point size = radio.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            if (size.x > maxWidth) {
                maxWidth = size.x;
            }

        }
        // Adds 15 pixels beyond the widest button; for example, a 120-pixel button gives 135.
        maxWidth += 15;

    }

    private SelectionListener createFilterChangeListener() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                Button button = (Button) event.widget;
                // SWT also sends a selection event to the radio that is being deselected. This
                // check makes only the newly selected button fire the event.
                if (button.getSelection()) {
                    handleSelection((FilterReference) button.getData());
                }
            }
        };
    }

    private void handleSelection(FilterReference filterReference) {
        // The old value is always null; the new value is the chosen FilterReference.
        pcpHelper.firePropertyChange(FILTER_TYPE_CHANGED, null, filterReference);
    }

    public int getMaxWidth() {
        return maxWidth;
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
