package pl.edu.agh.cast.util;

/**
 * Describes the system the application runs on, for the log.
 */
public final class SystemInfo {

	private SystemInfo() {
		// prevents from instantiation
	}

	/**
	 * Returns the Java runtime, the operating system, the processor count and the memory limit in
	 * one line.
	 */
	public static String getSystemInfo() {
		Runtime runtime = Runtime.getRuntime();
		return String.format("Java %s (%s), %s %s (%s), %d processors, max memory %d MB",
				System.getProperty("java.version"), System.getProperty("java.vendor"),
				System.getProperty("os.name"), System.getProperty("os.version"), System.getProperty("os.arch"),
				runtime.availableProcessors(), runtime.maxMemory() / (1024 * 1024));
	}

}
