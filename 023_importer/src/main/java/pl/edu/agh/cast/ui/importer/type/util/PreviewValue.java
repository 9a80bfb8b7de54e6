/*
 * Mutable holder for one preview row: the initial text, its split form, the output text and an
 * isOk flag, each with a getter and a setter.
 */
package pl.edu.agh.cast.ui.importer.type.util;

/**
 * Data structure holding a single preview value.
 *
 */
public class PreviewValue {
	
	private boolean isOk;
	/**
	 * The constructor overwrites these empty-string defaults, so a null passed to it stays null.
	 */
	private String outputData = "";
	private String initialData = "";
	private String splitData = "";
	
	public PreviewValue(final String initialData, final String splitData,
			final String outputData, final boolean isOk) {
		this.initialData = initialData;
		this.splitData = splitData;
		this.outputData = outputData;
		this.isOk = isOk;
	}

	public final boolean isOk() {
		return isOk;
	}
	
	public final void setOk(final boolean state) {
		isOk = state;
	}
	
	public final String getOutputData() {
		return outputData;
	}
	
	public final void setOutputData(String outputData) {
		this.outputData = outputData;
	}
	
	public final String getInitialData() {
		return initialData;
	}
	
	public final void setInitialData(String initialData) {
		this.initialData = initialData;
	}

	public final String getSplitData() {
		return splitData;
	}

	public final void setSplitData(String splitData) {
		this.splitData = splitData;
	}
	
}
