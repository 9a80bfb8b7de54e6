package pl.edu.agh.cast.importer.converter;

import com.google.common.collect.Multimap;

import java.util.Map;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.IRowValidator;
import pl.edu.agh.cast.importer.log.ImportLogger;

public interface IImportConverter<T> {

	/**
	 * Inject mapping column names to indices and file name.
	 * @param columnIndexMapping - map with mapping column name to column index
	 * @param fileName - name of file
	 * @param sheetName - name of sheet
	 * @param isImportReal <code>true</code> if real import, <code>false</code> if import test
	 * @return <code>true</code> if it can import, <code>false</code> otherwise
	 */
	boolean init(Map<String, Integer> columnIndexMapping, String fileName, String sheetName, boolean isImportReal);

	/**
	 * @return {@link IRowValidator} used for validating rows
	 */
	IRowValidator createValidator();

	/**
	 * Convert specified arguments in form of input row to data set object.
	 * @param row - row to convert
	 * @return object
	 */
	Object convert(IStringRow row);

	void finish();

	void abort();

	T getDataSet();

	void setLogger(ImportLogger logger);

	/**
	 * Keys are row numbers, and values are the property names to skip for that row.
	 */
	void setIgnoredProperties(Multimap<Integer, String> ignoredProperties);

	/**
	 * Property readers grouped by type name, the same shape setConfigMap receives.
	 */
	Map<String, ReaderMap> getConfiguration();

}
