package pl.edu.agh.cast.exporter.emitter;

import java.io.IOException;
import java.io.OutputStream;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.exporter.IExportDataProvider;

/**
 * Writer for one file format. MONITOR_STEPS is the total given to beginTask, and emitters pace
 * their worked(1) calls against it.
 */
public interface IExportEmitter {

	/**
	 * Export process is split into 10 step, to be able to provide progress information to UI components.
	 */
	static final int MONITOR_STEPS = 10;

	void emit(OutputStream oStream, IExportDataProvider dataProvider, IProgressStatusMonitor monitor) throws IOException;

}
