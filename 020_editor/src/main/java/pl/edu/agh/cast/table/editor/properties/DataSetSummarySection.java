/*
 * Property section that, the first time its input is a TableEditor, builds a summary composite for
 * that editor's data set in a single-column layout.
 */
package pl.edu.agh.cast.table.editor.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.ui.dialogs.DataSetSummaryComposite;
import pl.edu.agh.cast.ui.property.section.AbstractCastPropertySection;

/**
 * This section contains data set summary visualization
 */
public class DataSetSummarySection extends AbstractCastPropertySection {

	/**
	 * Set once the summary is built; it is never reset.
	 */
	private boolean contentSet;

	public DataSetSummarySection() {
		initializeLayout(1);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Later inputs, including those from another TableEditor, leave the first summary in
		// place.
		if (contentSet)
			return;
		if (part instanceof TableEditor) {
			IDataSet<?> ds = ((TableEditor) part).getDataSet();
			DataSetSummaryComposite composite = new DataSetSummaryComposite(
					ds, getRootComposite());
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			this.contentSet = true;
		}
	}
}
