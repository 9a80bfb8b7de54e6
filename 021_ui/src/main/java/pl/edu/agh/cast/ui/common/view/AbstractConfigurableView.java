/*
 * Base Eclipse view that keeps the memento it was restored from and puts it back into the new
 * memento on save, so its configuration survives between sessions. Subclasses supply the context
 * menu, double-click and activation hooks.
 */
package pl.edu.agh.cast.ui.common.view;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractConfigurableView extends ViewPart {

	protected IMemento configuration = null;

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento != null) {
			configuration = memento;
		}
	}

	@Override
	public void saveState(IMemento memento) {
		if (memento != null && configuration != null) {
			memento.putMemento(configuration);
		}
	}

	public IMemento getConfiguration() {
		return configuration;
	}

	protected abstract void hookContextMenu();

	protected abstract void hookDoubleClickAction();

	protected abstract void activate();

}
