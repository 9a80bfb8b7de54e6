/*
 * Puts a type combo into a workbench window toolbar that follows the active table editor and lets
 * the user switch that editor's projection. createControl registers a selection listener and a
 * part listener on the page, and each selection change or part activation calls refreshCombo.
 * refreshCombo refills the combo only when the editor's custom type id or model differs from the
 * cached currentType and currentDataSet. Choosing an entry asks the projection manager for a
 * projection generated from the cached data set and the chosen type, then sets it on the editor.
 * Disposing the combo clears the cache and removes the page listeners.
 */
package pl.edu.agh.cast.table.editor.contribution;

import org.apache.log4j.Logger;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.projection.IDataSetProjectionManager;
import pl.edu.agh.cast.projection.manager.provider.ProjectionGenerator;
import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.table.editor.util.Messages;
import pl.edu.agh.cast.type.ui.TypeCombo;
import pl.edu.agh.cast.ui.common.table.NoPropertyException;
import pl.edu.agh.cast.ui.util.PartListenerAdapter;

/**
 * Shows possible types and allows changing the projection of the active table editor
 */
public class ChangeTypeContribution extends WorkbenchWindowControlContribution {

	private final ISelectionListener selectionListener = new ISelectionListener() {

		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			refreshCombo();
		}
	};

	private final IPartListener partSelectionListener = new PartListenerAdapter() {
		public void partActivated(IWorkbenchPart part) {
			refreshCombo();
		}
	};

	private final DisposeListener disposeListner = new DisposeListener() {

		@Override
		public void widgetDisposed(DisposeEvent e) {
			comboDisposed();			
		}
	};
	
	private final SelectionListener comboSelectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			comboSelectionChanged();
		};
	};

	private static Logger log = Logger.getLogger(ChangeTypeContribution.class);

	private TypeCombo combo;

	private IDataSet<IElement> currentDataSet;

	private String currentType;

	/**
	 * The closing refreshCombo call fills the combo straight away, so it is not empty until the
	 * first selection or activation event arrives.
	 */
	protected Control createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(GridLayoutFactory.fillDefaults().create());
		combo = new TypeCombo(composite, SWT.BORDER);
		combo.setLayoutData(GridDataFactory.fillDefaults().hint(200, SWT.DEFAULT).create());
		
		getActivePage().addSelectionListener(selectionListener);
		getActivePage().addPartListener(partSelectionListener);
		combo.addDisposeListener(disposeListner);
		combo.getCombo().addSelectionListener(comboSelectionListener);
		combo.getCombo().setToolTipText(Messages.ChangeTypeContribution_ComboTooltip);
		refreshCombo();
		return composite;
	}


	private void refreshCombo() {
		// Nothing happens while the combo is disposed (null), when there is no page, when the
		// active editor is not a TableEditor, or when it has no projection.
		if(combo!=null && getActivePage()!=null && getActiveEditor() !=null && getActiveEditor().getProjection() != null)
		{
			// Refills only on a real change: activating another editor that shows the same data
			// set with the same type id leaves the combo and its selection untouched. After
			// comboDisposed both caches are null, so the next valid editor forces a refill.
			if(!getActiveEditor().getProjection().getCustomTypeId().equals(currentType) || !getActiveEditor().getModel().equals(this.currentDataSet)){
				currentDataSet = (IDataSet<IElement>) getActiveEditor().getModel();
				currentType = getActiveEditor().getProjection().getCustomTypeId();
				// The combo is emptied before initCombo sets the new input and selects the
				// editor's current type.
				clearCombo();
				initCombo();
			}
		}
	}

	/**
	 * Uses the cached currentDataSet rather than reading the editor's model again, so it depends
	 * on refreshCombo having kept the cache in step with the active editor.
	 */
	private void comboSelectionChanged(){
		try {
			TableEditor editor = getActiveEditor();
			if (editor == null) {
				return;
			}
			editor.setProjection(getProjectionManager().getGeneratedProjection(currentDataSet, combo.getSelected()));
		} catch (NoPropertyException e1) {
			// A missing property is logged and then rethrown unchecked, so it propagates out of
			// the SWT selection callback.
			log.error(e1.getMessage(), e1);
			throw new RuntimeException(e1);
		}
	}
	
	/**
	 * Setting combo to null makes refreshCombo do nothing for any listener event that still
	 * arrives.
	 */
	private void comboDisposed(){
		combo = null;
		currentDataSet = null;
		currentType = null;
		IWorkbenchPage page = getActivePage();
		if (page != null) {
			page.removeSelectionListener(selectionListener);
			page.removePartListener(partSelectionListener);
		}
	}
	
	private void clearCombo() {
		combo.removeAll();
	}

	private void initCombo() {
		// The offered types are the most specific generic types that ProjectionGenerator finds for
		// the data set.
		combo.setInput(currentDataSet, ProjectionGenerator
				.getMostSpecificGenericTypes(currentDataSet));
		combo.select(currentType);
	}

	private IWorkbenchPage getActivePage() {
		// The contribution's own window: the active window is null while the toolbar is first
		// built or a dialog has the focus.
		return getWorkbenchWindow().getActivePage();
	}

	/**
	 * Returns null both when no editor is active and when the active editor is not a TableEditor;
	 * callers treat null as nothing to do.
	 */
	private TableEditor getActiveEditor() {
		IEditorPart editor = getActivePage().getActiveEditor();
		return editor instanceof TableEditor ? (TableEditor) editor : null;
	}
	
	/**
	 * Looks up the manager in the workbench service registry on every call.
	 */
	private IDataSetProjectionManager getProjectionManager(){
		return PlatformUI.getWorkbench().getService(IDataSetProjectionManager.class); 
	}
}
