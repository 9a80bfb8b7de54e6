package pl.edu.agh.cast.importer.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.fixedwidth.FixedWidthTokenizer;

public class ImportDataRetriever {

	private IImporterStreamHolder streamHolder;
	private IImportTokenizer tokenizer;

	public ImportDataRetriever(IImporterStreamHolder streamHolder, IImportTokenizer tokenizer) {
		setStreamHolder(streamHolder);
		setTokenizer(tokenizer);
	}

	/**
	 * Sets the source of imported data.
	 * 
	 * @param streamHolder
	 */
	public void setStreamHolder(IImporterStreamHolder streamHolder) {
		this.streamHolder = streamHolder;
	}

	/**
	 * Sets the tokenizer for parsing input stream.
	 * 
	 * @param tokenizer
	 */
	public void setTokenizer(IImportTokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	/**
	 * Reads a number of rows from file to IStringRow list
	 * 
	 * @param rowsNumber
	 *            number of lines to read. 0 reads all data.
	 * @return list of read lines.
	 * @throws IOException
	 *             in case of reading error
	 */
	public List<IStringRow> readRows(int rowsNumber) throws IOException {
		// The tokenizer is re-initialised on every call, so each read starts from the beginning of
		// the source. finish runs even when init or reading throws.
		try {
			tokenizer.init(streamHolder);
			return fillWithRows(rowsNumber);
		} finally {
			tokenizer.finish();
		}
	}
	
	/**
	 * Fills in result list with rows read from the tokenizer.
	 * @param rowsNumber
	 *            number of rows to read. 0 reads all data.
	 * @return list of read rows
	 * @throws IOException
	 */
	private List<IStringRow> fillWithRows(int rowsNumber) throws IOException {
		List<IStringRow> result = new ArrayList<>();
		IStringRow row = null;
		// nextRow is called before the count test, so when the limit is reached one more row is
		// pulled from the tokenizer and dropped.
		for (int i = 0; (row = tokenizer.nextRow()) != null && (rowsNumber == 0 || i < rowsNumber); i++) {
			result.add(row);
		}
		return result;
	}
	
	/**
	 * Reads a number of rows from file to string list. Only fixed width tokenizers are supported, for other
	 * tokenizers an empty list is returned.
	 * 
	 * @param rowsNumber
	 *            number of lines to read. 0 reads all data.
	 * @return list of read lines.
	 * @throws IOException
	 *             in case of reading error
	 */
	public List<String> readRowsAsStringList(int rowsNumber) throws IOException {
		List<String> lineList = new ArrayList<>();
		// For any other tokenizer, no stream is opened and an empty list is returned.
		if (tokenizer instanceof FixedWidthTokenizer) {
			FixedWidthTokenizer fixedWidthTokenizer = (FixedWidthTokenizer) tokenizer;
			try {
				fixedWidthTokenizer.init(streamHolder);
				String line = null;
				int counter = 0;
				// As in fillWithRows, the line is read before the count is tested.
				while ((line = fixedWidthTokenizer.nextLine()) != null && (rowsNumber == 0 || counter < rowsNumber)) {
					lineList.add(line);
					counter++;
				}
			} finally {
				fixedWidthTokenizer.finish();
			}
		}
		return lineList;
	}

}
