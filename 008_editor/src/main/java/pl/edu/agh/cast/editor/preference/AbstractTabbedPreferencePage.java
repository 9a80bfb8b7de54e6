/*
 * Base class for workbench preference pages whose content is a tab folder. createContents builds a
 * composite with a fill layout, puts a single TabFolder in it and has the subclass fill the tabs
 * through initalizeTabs. It then returns the composite as the page control; init does nothing.
 */
package pl.edu.agh.cast.editor.preference;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractTabbedPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private Composite mainComposite;

	public AbstractTabbedPreferencePage() {
		super();
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		mainComposite = new Composite(parent, SWT.NONE);
		// FillLayout makes the single tab folder take up the whole page area.
		mainComposite.setLayout(new FillLayout());

		TabFolder tabFolder = new TabFolder(mainComposite, SWT.NONE);
		initalizeTabs(tabFolder);
		return mainComposite;
	}

	/**
	 * Create and fill the tabs here.
	 * 
	 * @param tabFolder the tab folder
	 */
	protected abstract void initalizeTabs(TabFolder tabFolder);

}
