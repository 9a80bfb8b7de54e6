/*
 * Holds the measurements of how well one template matched a sample of input data, and folds them
 * into a single ranking score.
 */
package pl.edu.agh.cast.importer.template.matcher;

/**
 * Class for storing result of matching between template and data.
 */
public class TemplateMatchResult {

	private double accuracy;
	private double filledPropertiesRatio;
	private int importedRows;
	private int columnsInFile;
	private int columnsUsedInTemplate;
	private int columnsInTemplate;

	/**
	 * The constructor takes filledProperties before accuracy, which is not the field order;
	 * swapping the two arguments silently changes the score.
	 */
	TemplateMatchResult(double filledProperties, double accuracy, int importedRows, int columnsInFile,
			int columnsUsedInTemplate, int columnsInTemplate) {
		this.accuracy = accuracy;
		this.filledPropertiesRatio = filledProperties;
		this.importedRows = importedRows;
		this.columnsInFile = columnsInFile;
		this.columnsUsedInTemplate = columnsUsedInTemplate;
		this.columnsInTemplate = columnsInTemplate;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public double getFilledPropertiesRatio() {
		return filledPropertiesRatio;
	}

	public void setFilledPropertiesRatio(double filledPropertiesRatio) {
		this.filledPropertiesRatio = filledPropertiesRatio;
	}

	public int getImportedRows() {
		return importedRows;
	}

	public void setImportedRows(int importedRows) {
		this.importedRows = importedRows;
	}

	public int getColumnsInFile() {
		return columnsInFile;
	}

	public void setColumnsInFile(int maximumRowLength) {
		this.columnsInFile = maximumRowLength;
	}

	public int getColumnsUsedInTemplate() {
		return columnsUsedInTemplate;
	}

	public void setColumnsUsedInTemplate(int columnsUsedInTemplate) {
		this.columnsUsedInTemplate = columnsUsedInTemplate;
	}

	public int getColumnsInTemplate() {
		return columnsInTemplate;
	}

	public void setColumnsInTemplate(int columnsInTemplate) {
		this.columnsInTemplate = columnsInTemplate;
	}

	/**
	 * The weights add up to 1.0. Example: accuracy 1, filled ratio 0.8, 4 used of 5 file columns
	 * and 4 template columns gives 0.5 + 0.2 + 0.136 + 0.08 = 0.916. If either column count is
	 * zero, the division gives NaN or infinity.
	 */
	public double getScore() {
		return 0.5 * accuracy + 0.25 * filledPropertiesRatio + 0.17 * columnsUsedInTemplate / columnsInFile
				+ 0.08 * columnsUsedInTemplate / columnsInTemplate;
	}
}
