/*
 * Turns a list of raw string rows into a table model. It picks a header row, derives unique column
 * labels and a projection with one text column per position, and attaches a shared meta-property
 * manager to every row. Setup is lazy and runs once, on the first call to getProjection,
 * getContainers or getContainersWithAdditionalHeader; the value lookups and setHeader read the
 * column-name mapping built there, so one of those calls must come first. When no row is the
 * header, a synthetic row numbered FAKE_HEADER_INDEX carries the generated labels, and header or
 * ignored-row changes are announced to registered listeners.
 */
package pl.edu.agh.cast.ui.importer.util;

import com.google.common.collect.Lists;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.property.validator.TextPropertyValidator;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.pattern.ColumnNameIndexMapping;
import pl.edu.agh.cast.importer.pattern.PatternUtil;
import pl.edu.agh.cast.importer.util.HeaderRecognitionUtil;
import pl.edu.agh.cast.util.StringUtil;

public class TableContentProvider implements IPropertyChangeProvider {
	
	public static final String IGNORED_ROWS_CHANGED = "Ignored_Rows_Changed";
	/**
	 * Row number given to the synthetic header; the constructor strips it from the ignored set it
	 * is given.
	 */
	public static final int FAKE_HEADER_INDEX = Integer.MAX_VALUE;
	public static final String HEADER_CHANGED_EVENT = "Header_changed_event"; 
	
	private PropertyContainerProjection projection;
	
	/**
	 * Position of the header in rows, not its row number; null means there is no real header and
	 * the synthetic one is used.
	 */
	private Integer headerIndex;
	private StringRow fakeHeader;
	private final List<IStringRow> rows;
	private List<String> columnNames;
	
	private final Set<Integer> ignoredRows = new HashSet<>();
	
	private ColumnNameIndexMapping nameIndexMapping;
	
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	
	private final boolean hasTemplate;

	public TableContentProvider(List<IStringRow> rows, boolean hasTemplate) {
		this(rows, Collections.<Integer> emptySet(), null, hasTemplate);
	}
	
	/**
	 * headerIndex here is a row number, which resolveIndex turns into a list position; a number
	 * that no row carries leaves the header unset, so it is recognized automatically on first use.
	 */
	public TableContentProvider(List<IStringRow> rows, Set<Integer> ignoredRows, Integer headerIndex, boolean hasTemplate) {
		Objects.requireNonNull(rows);
		this.rows = rows;
		this.headerIndex = resolveIndex(rows, headerIndex);
		this.ignoredRows.addAll(ignoredRows);
		this.ignoredRows.remove(FAKE_HEADER_INDEX);
		this.hasTemplate = hasTemplate;
	}

	private Integer resolveIndex(List<IStringRow> rows, Integer headerIndex) {
		if (headerIndex == null) {
			return null;
		}
		else {
			// Example: rows numbered 5, 6 and 7 with header number 6 give position 1.
			int index = 0;
			for (IStringRow row : rows) {
				if (row.getNumber() == headerIndex) {
					return index;
				}
				index++;
			}
			return null;
		}
	}
	
	private void initialize() {
		// columnNames doubles as the done flag; setHeader clears it just before calling
		// reinitialize, which sets it again.
		if (columnNames != null) {
			return;
		}
		if (headerIndex == null) {
			recognizeHeader();
		}
		createProjection();
		initializeContainers(createMetaPropertyManager());
		// Runs only on first setup, so a header chosen later through setHeader does not hide the
		// rows above it.
		hideRowsAboveHeader();
	}
	

	/**
	 * Rebuilds the columns and row metadata for a new header, without recognizing a header or
	 * hiding rows.
	 */
	private void reinitialize() {
		createProjection();
		initializeContainers(createMetaPropertyManager());
	}
	
	private int getColumnsCount() {
		int columnsCount = 0;
		for (IStringRow row : rows) {
			// The widest row sets the column count; rows of sizes 3, 5 and 4 give 5 columns.
			columnsCount = Math.max(columnsCount, row.size());
		}
		return columnsCount;
	}

	private void recognizeHeader() {
		if (rows.size() > 0) {
			// Skipped for an empty list, which leaves headerIndex null so the synthetic header
			// applies.
			headerIndex = HeaderRecognitionUtil.recognize(rows);
		}
	}

	private void hideRowsAboveHeader() {
		// With a template, the rows above the header stay in; otherwise each of them is added to
		// the ignored set by its row number.
		if (headerIndex != null && !hasTemplate) {
			for (int i = 0; i < headerIndex; i++) {
				ignoredRows.add(rows.get(i).getNumber());
			}
		}
	}

	private void createProjection() {
		int columnsCount = getColumnsCount();
		List<ColumnProjection> columns = new LinkedList<>();
		// With no header row, the labels come from createUniqueLabels alone, for columnsCount
		// positions.
		columnNames = ColumnNameIndexMapping.createUniqueLabels(headerIndex != null ? rows.get(headerIndex) : null, columnsCount);
		nameIndexMapping = new ColumnNameIndexMapping(columnNames);
		for (int k = 0; k < columnsCount; ++k) {
			// Each column's property path is its zero-based position as text, such as "0" or "1",
			// matching the meta-property names registered in createMetaPropertyManager.
			columns.add(new ColumnProjection(
					new PropertyPath(String.valueOf(k)),
					columnNames.get(k),
					new TextPropertyValidator()));
		}
		projection = new PropertyContainerProjection(null, null, columns);
	}
	
	private MetaPropertyManager createMetaPropertyManager() {
		MetaPropertyManager manager = new MetaPropertyManager();
		// ROW_NUMBER is registered as an integer property, ahead of one text property per column
		// path.
		manager.registerMetaProperty(MetaProperty.builder()
				.name("ROW_NUMBER").type(PropertyType.forType(IntegerPropertyType.class)).build());
		for (ColumnProjection column : projection.getColumns()) {
			manager.registerMetaProperty(MetaProperty.builder()
					.name(column.getPath().toString())
					.type(PropertyType.forType(TextPropertyType.class))
					.build());
		}
		return manager;
	}

	private void initializeContainers(MetaPropertyManager mpm) {
		if (headerIndex == null) {
			// The synthetic header gets one cell per column holding that column's label, so it
			// carries the same labels a real header would supply.
			fakeHeader = new StringRow(FAKE_HEADER_INDEX);
			for (ColumnProjection column : getProjection().getColumns()) {
				fakeHeader.add(column.getLabel());
			}
			fakeHeader.setMPM(mpm);
		}
		// Every row shares the same manager, including the header row when there is one.
		for (IStringRow row : rows) {
			row.setMPM(mpm);
		}
	}
	
	/**
	 * Specjalna metoda pobierania wartości adekwatnej dla kolumny
	 * na która wskazuje pattern
	 * 
	 * @param patternString
	 * @param splitter
	 * @param monitor 
	 * @return wartości kolumny (po podziale, bez pustych, jeśli podano splitter)
	 */
	public List<String> getColumnValues(String patternString, IValueSplitter splitter, IProgressStatusMonitor monitor) {
		// The header is excluded by its row number, the same kind of number stored in ignoredRows.
		Set<Integer> ignore = new HashSet<Integer>();
		ignore.addAll(ignoredRows);
		if (getHeaderIndex() != null) {
			ignore.add(getHeaderIndex());
		}
		List<String> patternValues = PatternUtil.getTranslatedValues(nameIndexMapping.getMap(), patternString, rows, ignore, monitor);
		if (splitter == null) {
			return patternValues;
		}
		// Splitter results that are null or empty are dropped, so the output can be shorter than
		// the number of values it came from.
		List<String> splittedValues = Lists.newLinkedList();
		for (String value : patternValues) {
			String splitted = splitter.split(value);
			if (!StringUtil.isNullOrEmpty(splitted)) {
				splittedValues.add(splitted);
			}
		}
		return splittedValues;
	}
	
	/**
	 * Metoda pobierania podglądu wartości dla określonej kolumny 
	 * na podstawie patternu i splittera
	 * z uwzględnieniem liczby maksymalnie dozwolonych iteracji
	 * 
	 * @param pattern
	 * @param splitter
	 * @param maxValuesToCheck
	 * @return pierwsza niepusta wartość po podziale lub pusty napis
	 */
	public String getColumnValuesPreview(String pattern, IValueSplitter splitter, int maxValuesToCheck) {
		Set<Integer> ignore = new HashSet<Integer>();
		ignore.addAll(ignoredRows);
		if (getHeaderIndex() != null) {
			ignore.add(getHeaderIndex());
		}
		// Only the first maxValuesToCheck rows are scanned, and ignored and header rows among them
		// count toward that limit; for example, a limit of 10 on 4 rows scans all 4.
		List<String> patternValues = PatternUtil.getTranslatedValues(nameIndexMapping.getMap(), pattern, rows.subList(0, Math.min(rows.size(), maxValuesToCheck)), ignore, null);
		for (String value : patternValues) {
			if (value.isEmpty()) continue;
			// The first non-empty value is split and returned at once; if the splitter yields
			// null, getColumnSplitValues turns it into an empty string.
			return getColumnSplitValues(splitter, Collections.singletonList(value)).get(0);
		}
		return "";
	}
	
	/**
	 * Metoda służąca do obliczenia wartości dla kolumny;
	 * 
	 * @param splitter
	 * @param columnValues
	 * @return wartości po podziale (pusty napis zamiast null)
	 */
	public List<String> getColumnSplitValues(IValueSplitter splitter, List<String> columnValues) {
		// Without a splitter, the same list is returned, not a copy.
		if (Objects.equals(splitter, null)) {
			return columnValues;
		} else {
			// Unlike getColumnValues, this turns null results into empty strings, so the output
			// keeps one entry per input value.
			List<String> splittedValues = new ArrayList<String>(columnValues.size());
			for (String value : columnValues) {
				String splitted = splitter.split(value);
				if (Objects.equals(splitted, null)) {
					splittedValues.add("");
				} else {
					splittedValues.add(splitted);
				}
			}
			return splittedValues;
		}
	}
	
	/**
	 * Pobieranie obiektu reprezentującego wiersz nagłówka -
	 * dobieramy go poprzez index - brak indexu = sztuczny nagłówek
	 * 
	 * @return wiersz nagłówka
	 */
	public IPropertyContainer getHeaderObject() {
		if (headerIndex == null) {
			return fakeHeader;
		} else {
			return rows.get(headerIndex);
		}
	}
	
	/**
	 * Pobieranie indexu wiersza nagłówka - jeśli wartość jest null - 
	 * oznacza to ze nie mamy tak na prawdę w danych nagłówka.
	 * 
	 * @return numer wiersza nagłówka lub null
	 */
	public Integer getHeaderIndex() {
		// Returns the header row's own number, not its position in rows.
		IPropertyContainer headerRow = getHeaderObject();
		if (headerRow instanceof IStringRow) {
			return ((IStringRow)headerRow).getNumber();
		} else {
			return null;
		}
	}	
	
	/**
	 * Ustawienie nagłówka - row jeśli równa się fake - zostanie traktowany
	 * jako brak nagłówka
	 * 
	 * @param row
	 */
	public void setHeader(IStringRow row) {
		// indexOf gives -1 for a row that is not in the list, such as the synthetic header, and -1
		// clears the header.
		int newHeaderIndex = rows.indexOf(row);
		if (isHeaderChanged(newHeaderIndex)) {
			if (isFakeHeader(newHeaderIndex)) {
				headerIndex = null;
			} else {
				headerIndex = newHeaderIndex;
			}
			// Clearing columnNames marks setup as stale; reinitialize then rebuilds the labels and
			// the mapping, plus the synthetic header if there is no real one.
			columnNames = null;
			// The old mapping is captured before rebuilding, so listeners receive both the old and
			// the new column-name mappings.
			Map<String, Integer> oldMapping = nameIndexMapping.getMap();
			reinitialize();
			pcpHelper.firePropertyChange(HEADER_CHANGED_EVENT, oldMapping, nameIndexMapping.getMap());
		}
	}
	
	/**
	 * Metoda sprawdzająca czy nagłówek jest
	 * różny od aktualnie - ustawionego nagłówka
	 * 
	 * @param newHeaderIndex
	 * @return true, jeśli nagłówek się zmienił
	 */
	private boolean isHeaderChanged(int newHeaderIndex) {
		// null and -1 both mean no header, so switching between them is not a change; any other
		// differing position is a change.
		if ((headerIndex == null && newHeaderIndex != -1) || (headerIndex != null && newHeaderIndex != headerIndex)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Wiersz spoza danych (index -1) oznacza brak nagłówka.
	 * 
	 * @param newHeaderIndex
	 * @return true, jeśli index oznacza sztuczny nagłówek
	 */
	private boolean isFakeHeader(int newHeaderIndex) {
		if (newHeaderIndex == -1) {
			return true;
		}
		return false;
	}
	
	public Set<Integer> getIgnoredRows() {
		return Collections.unmodifiableSet(ignoredRows);
	}
	
	public void addIgnoredRows(Set<Integer> toIgnore) {
		ignoredRows.addAll(toIgnore);
		// Listeners get null as the old value and only the rows just passed in as the new value;
		// restoreIgnoredRows reports the same way.
		pcpHelper.firePropertyChange(IGNORED_ROWS_CHANGED, null, toIgnore);
	}
	
	public void restoreIgnoredRows(Set<Integer> toRestore) {
		ignoredRows.removeAll(toRestore);
		pcpHelper.firePropertyChange(IGNORED_ROWS_CHANGED, null, toRestore);
	}
	
	public PropertyContainerProjection getProjection() {
		initialize();
		return projection;
	}
	
	public ColumnNameIndexMapping getNameIndexMapping() {
		return nameIndexMapping;
	}

	public List<IPropertyContainer> getContainers() {
		initialize();
		// This is the same rows list seen through a wider element type, not a copy, so changes
		// made through it reach the rows.
		return (List<IPropertyContainer>)(List<?>)rows;
	}

	public List<IPropertyContainer> getContainersWithAdditionalHeader() {
		initialize();
		// The synthetic header goes first when there is no real one, so consumers see a header row
		// either way.
		if (headerIndex == null && fakeHeader != null) {
			List<IPropertyContainer> list = new LinkedList<>();
			list.add(fakeHeader);
			list.addAll(rows);
			return Collections.unmodifiableList(list);
		} else {
			return Collections.unmodifiableList(getContainers());
		}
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
