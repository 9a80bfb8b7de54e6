/*
 * Base property section that creates one root composite on the tab's parent and remembers the page
 * it was built for, so subclasses can add their own groups to that root. The root's layout must be
 * chosen through initializeLayout before createControls runs, which is why subclasses call it from
 * their constructors.
 */
package pl.edu.agh.cast.ui.property.section;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.ui.property.widget.factory.CastTabbedPropertySheetWidgetFactory;

/**
 * Custom property section for Cast project. Remembers tabbed property sheet page and root composite on which you
 * can put child composites with different settings. Also, creates CastTabbedPropertySheetWidgetFactory
 */
public class AbstractCastPropertySection extends AbstractPropertySection {
	
	/**
	 * Owned by this section and disposed in dispose; it is a separate object from the framework
	 * factory returned by getWidgetFactory.
	 */
	private final CastTabbedPropertySheetWidgetFactory widgetFactory = new CastTabbedPropertySheetWidgetFactory();
	
	private GridLayout layout = new GridLayout(1, false);
	
	private Composite rootComposite = null;
	private TabbedPropertySheetPage tabbedPropertySheetPage;
	
	public CastTabbedPropertySheetWidgetFactory getCastWidgetFactory() {
		return widgetFactory;
	}
	
	/**
	 * Replaces the default one-column layout; it takes effect only if called before
	 * createControls. Margins are 10 pixels wide and 4 high.
	 */
	public void initializeLayout(int columnsCount) {
		layout = new GridLayout(columnsCount, false);
		layout.marginWidth = 10;
		layout.marginHeight = 4;
	}

	protected Composite getRootComposite() {
		return rootComposite;
	}

	public TabbedPropertySheetPage getTabbedPropertySheetPage() {
		return tabbedPropertySheetPage;
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		parent.setLayout(new FillLayout());
		
		this.tabbedPropertySheetPage = aTabbedPropertySheetPage;
		
		this.rootComposite = getWidgetFactory().createComposite(parent);
		// Whatever layout is current at this moment is applied, so later initializeLayout calls do
		// not change the root.
		rootComposite.setLayout(layout);
		rootComposite.setBackground(getWidgetFactory().getColors().getBackground());
	}

	@Override
	public void dispose() {
		// The root is cleared after disposal, so a second dispose call skips it.
		if (rootComposite != null) {
			rootComposite.dispose();
			rootComposite = null;
		}
		
		widgetFactory.dispose();
		
		super.dispose();
	}
	
}
