package pl.edu.agh.cast.filter.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.registry.FilterReference;

/**
 * Represents a composite that can show one of a {@link FilterComposite} - whose name is a reference to
 * a {@link FilterComposite} type. When asked to change the showed {@link FilterComposite} currently considered 
 * one is hidden and a new one is shown, while the properties of the already instantiated
 * {@link FilterComposite}s which were hidden before are kept and reused later - so every {@link FilterComposite}
 * of the specified type is created only once.
 * 
 */
public class MainFilterComposite extends Composite implements
		IPropertyChangeProvider
{
	/**
	 * Shows one cached FilterComposite at a time as its top control; before the first change it
	 * has none, so topControl is null.
	 */
	private StackLayout stack;
	/**
	 * Keyed by the filter's class name, not the composite name, so references sharing a filter
	 * class share one composite.
	 */
	private Map<String, FilterComposite<?,?>> nameToFilterCompositeMap;
	private Map<PropertyType, List<String>> propTypeToInputStringsMap;
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	
	private FilterReference filterReference;
	
	private static Logger log = Logger.getLogger(MainFilterComposite.class);

	public MainFilterComposite(Composite parent, int style) {
		super(parent, style);
		stack = new StackLayout();
		setLayout(stack);
		nameToFilterCompositeMap = new HashMap<String, FilterComposite<?,?>>();
		propTypeToInputStringsMap = new HashMap<PropertyType, List<String>>();
	}
	
	/**
	 * On a reflection failure the error is only logged and the previously shown composite stays on
	 * top, but filterReference has already been replaced.
	 */
	public void changeFilterComposite(FilterReference filterRef, Iterable<Object> values)
	{
		this.filterReference = filterRef;
		try {
			// Stops the matching job of the composite being hidden before another one is shown.
			cancelMatchingElementsJob();
			FilterComposite filterComposite;
			String filterCompositeToInit = filterRef.getFilterCompositeName();
			if (nameToFilterCompositeMap.containsKey(filterRef.getFilter().getClass().getName())){
				filterComposite = nameToFilterCompositeMap.get(filterRef.getFilter().getClass().getName());
				// The no-op assign step reruns the listener's handling without overwriting the
				// filter config from the widgets.
				ChangeFilterListener filterListener = new ChangeFilterListener(filterComposite) {
					@Override
					public void assignWidgetConfigToFilter() { }
					};
				filterListener.modifyText(null);
			} else {
				Class<?> filterCompositeClass = Class.forName(filterCompositeToInit);
				// Every composite class named by a reference needs a (Composite, int) constructor.
				Constructor<?> constructor = filterCompositeClass.getDeclaredConstructor(new Class[] { Composite.class, int.class });
				filterComposite = (FilterComposite) constructor.newInstance(this, SWT.NONE);
				filterComposite.setParams(filterRef.getFilter(), values, propTypeToInputStringsMap);
				filterComposite.createControls();
				nameToFilterCompositeMap.put(filterRef.getFilter().getClass().getName(), filterComposite);
				// Re-fires child events from this composite so that listeners registered here
				// receive them.
				filterComposite.addPropertyChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						pcpHelper.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
					}
				});
				// Only a new composite starts matching here; a reused one does it in modifyText above.
				if (filterComposite.isFilterConfigured()){
					filterComposite.runMatchingCalculation();
				}
			}
			stack.topControl = filterComposite;
			
			// Needed so the StackLayout actually displays the new top control.
			this.layout();
		} catch (SecurityException | NoSuchMethodException
				| ClassNotFoundException | IllegalArgumentException
				| InstantiationException | IllegalAccessException
				| InvocationTargetException e) {
			log.error("Cannot instantiate filter composite: " + filterReference.getFilterCompositeName(), e);
		}
	}

	public Point getPreferredSizeOfTopComponent() 
	{
		// -1 is SWT.DEFAULT for both hints. This needs a composite to have been shown first.
		return stack.topControl.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
	}

	public IFilter<?> getFilter()
	{
		// Fails until changeFilterComposite has been called at least once.
		Assert.isNotNull(filterReference);
		return filterReference.getFilter();
	}

	public void cancelMatchingElementsJob()
	{
		// Every top control set by this class is a FilterComposite.
		FilterComposite<?, ?> composite = (FilterComposite<?, ?>) stack.topControl;
		
		if (composite != null){
			composite.cancelCalculateMatchingElements();
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		pcpHelper.removePropertyChangeListener(l);
	}
}
