package pl.edu.agh.cast.data.persistence;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.edu.agh.cast.data.persistence.CompatibilitySummary.DataSetCompatibility;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary.DataSetVersion;

/**
 * The compatibility check made when a project is opened: only data sets of versions newer than
 * 2.0.0 can be converted; one stored without a version makes the project unconvertible.
 */
public class CompatibilitySummaryTest {

	@Test
	public void onlyVersionsNewerThanTheSupportedOneAreConvertible() {
		assertTrue(summary("2.0.1").isProjectConvertible());
		assertTrue(summary("2.10").isProjectConvertible());
		assertFalse(summary("2.0.0").isProjectConvertible());
		assertFalse(summary("1.9.9").isProjectConvertible());
		assertFalse(summary("").isProjectConvertible());
	}

	private static CompatibilitySummary summary(String version) {
		DataSetCompatibility unsupported = new DataSetCompatibility(new DataSetVersion("t", version, "", new String[0]),
				null);
		return new CompatibilitySummary(new DataSetCompatibility[0], new DataSetCompatibility[0],
				new DataSetCompatibility[] { unsupported });
	}
}
