package pl.edu.agh.cast.tests.core;

import static org.junit.Assert.assertNotEquals;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.internal.Workbench;
import org.junit.Test;

/**
 * The workbench state is saved on exit only, so a killed run leaves no editor tabs that
 * cannot be restored at the next start.
 */
public class WorkbenchStateTest {

	@Test
	public void workbenchStateIsNotSavedPeriodically() {
		for (Job job : Job.getJobManager().find(null)) {
			assertNotEquals(Workbench.WORKBENCH_AUTO_SAVE_JOB, job.getName());
		}
	}
}
