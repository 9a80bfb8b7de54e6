/*
 * Gives the statistics command the model of the active editor. It returns a one-element set when
 * that editor is a CastEditor, and null otherwise, which ends the command. Descriptors are taken
 * from the same model, so the check for an already open statistics editor looks at the data set
 * being computed.
 */
package pl.edu.agh.cast.statistic.editor.command;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.editor.CastEditor;

public class ShowStatisticsForEditorCommand extends AbstractShowStatisticsCommand {

	@Override
	protected Collection<IDataSet<? extends IElement>> getDataSets(ExecutionEvent event) {
		Collection<IDataSet<? extends IElement>> model = new HashSet<IDataSet<? extends IElement>>();
		if (HandlerUtil.getActiveEditor(event) instanceof CastEditor) {
			model.add(((CastEditor)HandlerUtil.getActiveEditor(event)).getModel());
		} else return null;
		return model;
	}

	@Override
	protected Collection<DataSetDescriptor> getDataSetDescriptor(ExecutionEvent event) {
		Collection<DataSetDescriptor> descriptors = new HashSet<DataSetDescriptor>();
		// The active editor is read again here and again later by execute, once for each call.
		Collection<IDataSet<? extends IElement>> dataSets = getDataSets(event);
		if (dataSets == null) {
			// An empty set rather than null lets execute's descriptor loop run zero times; the
			// null from getDataSets then ends the command.
			return descriptors;
		}
		for(IDataSet<? extends IElement> ds : dataSets) {
			descriptors.add(ds.getDescriptor());
		}
		return descriptors;
	}
}
