/*
 * A base SWT composite that can report property changes: adding and removing listeners is passed
 * to a per-instance PropertyChangeProviderHelper, which subclasses also use through pcpHelper to
 * fire their own events.
 */
package pl.edu.agh.cast.ui.swt.table;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;

public class CompositeWithPropertyChangeProvider extends Composite implements IPropertyChangeProvider {

	protected PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

	public CompositeWithPropertyChangeProvider(Composite parent, int style) {
		super(parent, style);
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
