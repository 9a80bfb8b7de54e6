package pl.edu.agh.cast.ui.property.widget.interfaces;

import org.eclipse.swt.widgets.Control;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.ui.common.widget.listener.IChangeListener;

/**
 * ValueController is a control responsible for displaying and allowing editing of a single
 * property with a particular type. ValueController must inform it's listeners about changes in
 * property's value by using {@link IChangeListener.ChangeEvent}.
 */
public interface IValueController {

    /**
     * Return value of controller's widget in <code>String</code> (canonical) format.
     */
    public String getValue();

    /**
     * Set value of this ValueController.
     */
    public void setValue(Object value);

    /**
     * Get controller's widget<br/>
     * <br/>
     * <b>Warning:</b> widget returned by this method shouldn't be used to retrieve value by
     * using <code>getText</code> method. Use <code>getValue</code> method instead.
     */
    public Control getValueController();

    /**
     * Listeners will be notified about the change of value in controller's widget.
     */
    public void addChangeListener(IChangeListener listener);

    /**
     * Counterpart of addChangeListener. In AbstractValueController the list keeps duplicates, so a
     * listener added twice needs two removals.
     */
    public void removeChangeListener(IChangeListener listener);

    /**
     * This type describes widget's input.
     */
    public PropertyType getPropertyType();

    /**
     * Set if ValueController is enabled or disabled.
     */
    public void setEnable(boolean enable);
}
