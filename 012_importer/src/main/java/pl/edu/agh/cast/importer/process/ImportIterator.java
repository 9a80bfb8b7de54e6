package pl.edu.agh.cast.importer.process;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.converter.IImportConverter;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportErrorManager;
import pl.edu.agh.cast.importer.log.ImportLogger;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.importer.util.Messages;

/**
 * Class responsible for reading, validating and converting the values of import.
 * Needs the instance of {@link ImportConfig} to be set before initialization.
 * Basing on it, steps through the data files and retrieves the strings tables.
 * It's gives the information about next table on every {@link #next()} method
 * call. The last method which has to be called is {@link #finish()} - it closes
 * the data streams and returns the imported object.
 */
public final class ImportIterator implements IPropertyChangeProvider {
	public static final String ROW_IMPORTED = "ROW_IMPORTED";
	public static final String HEADER_IGNORED = "HEADER_IGNORED";
	public static final String ROW_IGNORED = "ROW_IGNORED";
	public static final String ROW_NOT_CONVERTED = "NOT_CONVERTED";
	private static Logger log = Logger.getLogger(ImportIterator.class);

	private final ImportConfig config;

	private final IImporterStreamHolder holder;

	private List<IStringRow> tokenizedRows;

	private int currentRowIndex;

	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

	private Set<Integer> removedRows;

	/**
	 * Creates import iterator with specified configuration.
	 * 
	 * @param config
	 *            The import config which will be used by importer.
	 * @param holder
	 *            The data holder with file to import.
	 * @param tokenizedRows
	 *            The tokenized rows to use - when null the tokenization action
	 *            will be probably on initialization of iterator.
	 * 
	 */
	public ImportIterator(ImportConfig config, IImporterStreamHolder holder, List<IStringRow> tokenizedRows) {
		this.config = config;
		this.holder = holder;
		this.tokenizedRows = tokenizedRows;
	}

	/**
	 * Method which should be run before traversing on data in the file. It
	 * initializes the converter and tokenizer.
	 * 
	 * @param monitor
	 *            The monitor to notify about progress.
	 * @return The last row number in the file or -1 when was canceled.
	 * @throws IOException
	 *             When error reading the file occurs.
	 */
	public int initialize(ImportLogger logger, IProgressStatusMonitor monitor) throws IOException {
		// -1 marks the total amount of work as unknown.
		monitor.beginTask(Messages.ImportIterator_ReadingData, -1);
		// Initialize the converter by insert the header row data
		Integer sheetIndex = (Integer) holder.getData().get("selected-sheet"); //$NON-NLS-1$
		
		// The logger is set before init so that init can already report to it.
		config.getConverter().setLogger(logger);
		
		// Init converter
		boolean converterInit = config.getConverter().init(config.getColumnIndexMap(), holder.getFilePath(),
				sheetIndex == null ? null : String.valueOf(sheetIndex), true);

		// A failed converter init stops here, before any rows are read.
		if (!converterInit) {
			throw new IOException("Cannot initialize converter."); //$NON-NLS-1$
		}

		// Initialize the tokenizer and read all rows
		currentRowIndex = 0;
		// Rows given to the constructor or left by an earlier run are reused, and the tokenizer
		// runs only when none exist.
		if (tokenizedRows == null) {
			tokenizedRows = Lists.newLinkedList();
			try {
				config.getTokenizer().init(holder);
				IStringRow row = config.getTokenizer().nextRow();
				while (row != null) {
					// On cancel the rows are reset to null, so validate fails its state check
					// until initialize runs again. monitor.done is not called on this path.
					if (monitor.isCanceled()) {
						// monitor has been canceled, so the task ends here
						tokenizedRows = null;
						return -1;
					}
					tokenizedRows.add(row);
					row = config.getTokenizer().nextRow();
				}
			} catch (IOException e) {
				throw e;
			} finally {
				// The tokenizer is finished on every exit path, including cancel and exceptions.
				config.getTokenizer().finish();
			}
		}
		monitor.done();
		// Returns the number of the last tokenized row, not the row count, and 0 when there are no
		// rows.
		return tokenizedRows.isEmpty() ? 0 : tokenizedRows.get(tokenizedRows.size() - 1).getNumber();
	}

	/**
	 * Verifies the data using configured validators.
	 * 
	 * @param monitor
	 *            The progress monitor for monitoring the progress of validation
	 *            task.
	 */
	public ImportErrorManager validate(IProgressStatusMonitor monitor) {
		// Requires an initialize call that completed without cancel.
		Preconditions.checkState(tokenizedRows != null);

		monitor.beginTask(Messages.ImportIterator_ValidatingData, tokenizedRows.size());

		ImportErrorManager errorManager = new ImportErrorManager(tokenizedRows, config.getConverter().createValidator());

		for (IStringRow row : tokenizedRows) {
			if (monitor.isCanceled()) {
				// On cancel, removedRows and the ignored properties stay unset, so next must not
				// be called.
				return null;
			}
			// The header and ignored rows are removed and hidden instead of validated. Only
			// validated rows advance the monitor.
			if (row.getNumber() != config.getHeaderRow() && !config.getIgnoredRows().contains(row.getNumber())) {
				errorManager.validate(row);
				monitor.worked(1);
			} else {
				errorManager.removeRow(row.getNumber());
				errorManager.hideRow(row.getNumber());
			}
		}

		// The converter must know the ignored properties before next converts any row.
		config.getConverter().setIgnoredProperties(errorManager.getIgnoredProperties());
		
		// next reads this set, so validate has to complete before next is called.
		removedRows = errorManager.getRemovedRows();
		monitor.done();
		return errorManager;
	}

	/**
	 * Converts next string table to object.
	 * 
	 * @return True if there is the data to be imported, false when there is no
	 *         more data to be read.
	 * @throws IOException
	 *             When error occurs during reading the input streams.
	 */
	public boolean next() throws IOException {

		IStringRow currentRow;
		do {
			// Rows marked as removed during validation are skipped without any event.
			if (currentRowIndex == tokenizedRows.size()) {
				return false;
			} else {
				currentRow = tokenizedRows.get(currentRowIndex);
				currentRowIndex++;
			}
		} while (removedRows.contains(currentRow.getNumber()));
		boolean isHeader = config.getHeaderRow() == currentRow.getNumber();
		if (isHeader || config.getIgnoredRows().contains(currentRow.getNumber())) {
			pcpHelper.firePropertyChange(isHeader ? HEADER_IGNORED : ROW_IGNORED, null, currentRow);
			// Recursing continues with the following row, so one call handles at most one row that
			// is passed to the converter.
			return next();
		}

		Object conversionResult = null;

		// Conversion errors are logged, not thrown. The row is reported as ROW_NOT_CONVERTED, and
		// true is still returned so iteration continues.
		try {
			conversionResult = config.getConverter().convert(currentRow);
		} catch (WrongFormatException e) {
			log.warn(String.format("Cannot import one of the values (row will be omited): %s", e.getMessage())); //$NON-NLS-1$
		} catch (RuntimeException e) {
			log.error(String.format("Runtime exception while converting the row: %s", currentRow), e); //$NON-NLS-1$
		}

		pcpHelper.firePropertyChange(conversionResult == null ? ROW_NOT_CONVERTED : ROW_IMPORTED, null, currentRow);

		return true;
	}

	/**
	 * Finishes the reading, after that the {@link #next()} method will return
	 * false in every next call.
	 * 
	 * @return The imported dataset.
	 */
	public Object finish() {
		IImportConverter<?> converter = config.getConverter();
		converter.finish();
		finishTokenizer();
		return converter.getDataSet();
	}

	/**
	 * Aborts the reading and importing process.
	 */
	public void abort() {
		config.getConverter().abort();
		finishTokenizer();
	}

	private void finishTokenizer() {
	}

	/**
	 * Allows to get the tokenized rows if we don't want tokenize the next time.
	 * 
	 * @return The tokenized lines.
	 */
	public List<IStringRow> getTokenizedRows() {
		// Returns the internal list itself. It is null before initialize when none was passed, and
		// after a canceled initialize.
		return tokenizedRows;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

}
