package pl.edu.agh.cast.importer.template.matcher;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.converter.IImportConverter;
import pl.edu.agh.cast.importer.converter.PropertyReader;
import pl.edu.agh.cast.importer.converter.ReaderMap;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportErrorManager;
import pl.edu.agh.cast.importer.log.ImportLogger;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xls.XlsTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xlsx.XlsxTokenizer;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;

/**
 * Matcher classifying templates for given data.
 */
public final class TemplateMatcher {

	private static Logger log = Logger.getLogger(TemplateMatcher.class);
	
	private TemplateMatcher() {
	}

	/**
	 * Checks if the given templates matches to the data in the import source.
	 * 
	 * @param streamHolder
	 *            data stream holder 
	 * @param template
	 *            import template
	 * 
	 * @return true if the template matches to the data in the import source
	 */
	public static boolean matchesTemplate(IImporterStreamHolder streamHolder, ImportTemplate template) {
		// A null tokenizer disables the tokenizer check. A template that fails to match maps to
		// null, so this returns false.
		if (match(streamHolder, Collections.singleton(template), null).get(template) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Tries to match the given templates with the data in the import source.
	 * 
	 * @param streamHolder
	 *            data stream holder 
	 * @param templates
	 *            collection of saved templates
	 * @param matchingTokenizer an optional tokenizer used for matching the templates
	 * @return map of checked templates to their match results; templates which do not match
	 *         the data are mapped to null
	 */
	public synchronized static Map<ImportTemplate, TemplateMatchResult> match(final IImporterStreamHolder streamHolder,
			final Collection<ImportTemplate> templates, final IImportTokenizer matchingTokenizer) {
		return match(streamHolder, templates, matchingTokenizer, new AdaptedProgressMonitor());
	}

	/**
	 * Tries to match the given templates with the data in the import source.
	 * 
	 * @param streamHolder
	 *            data stream holder 
	 * @param templates
	 *            collection of saved templates
	 * @param matchingTokenizer an optional tokenizer used for matching the templates
	 * @param monitor
	 *            an optional progress monitor; when canceled, an empty map is returned
	 * @return map of checked templates to their match results; templates which do not match
	 *         the data are mapped to null
	 */
	public synchronized static Map<ImportTemplate, TemplateMatchResult> match(final IImporterStreamHolder streamHolder,
			final Collection<ImportTemplate> templates, final IImportTokenizer matchingTokenizer,
			final IProgressStatusMonitor monitor) {
		// Cancellation is checked before templates is validated, so a canceled call with null
		// templates returns an empty map.
		if (shouldCancel(monitor)) {
			return Collections.emptyMap();
		}
		Preconditions.checkNotNull(templates, "Templates cannot be null matching");

		Map<ImportTemplate, TemplateMatchResult> result = new HashMap<ImportTemplate, TemplateMatchResult>();
		// One cache per call. Templates whose tokenizers are equal keys share a single
		// tokenization of the stream.
		TokenizedDataCache tokenizedDataCache = new TokenizedDataCache(streamHolder);

		for (ImportTemplate template : templates) {
			ImportConfig config = template.getConfig();
			IImportConverter<?> converter = config.getConverter();

			// the given matching tokenizer is different than the one in template's config
			if (!matchesTokenizer(matchingTokenizer, config.getTokenizer())) {
				continue;
			}

			try {
				if (shouldCancel(monitor)) {
					return Collections.emptyMap();
				}
				List<IStringRow> rows = tokenizedDataCache.getTokenizedData(config);
				if (rows == null || rows.isEmpty()) {
					result.put(template, null);
					continue;
				}

				converter.setLogger(new ImportLogger());
				converter.init(config.getColumnIndexMap(), null, null, false);

				ImportErrorManager errorManager = new ImportErrorManager(rows, converter.createValidator());
				for (IStringRow row : rows) {
					errorManager.validate(row);
				}
				// The error row numbers are copied before applyDefaultFixes runs, so rows fixed by
				// it still count as rows with errors.
				Set<Integer> rowsWithErrors = Sets.newHashSet(errorManager.getErrors().keySet());

				errorManager.applyDefaultFixes(null);
				Set<Integer> removedRows = errorManager.getRemovedRows();
				converter.setIgnoredProperties(errorManager.getIgnoredProperties());

				double correctRead = 0;
				int columnsInFile = 0;
				for (IStringRow row : rows) {
					if (shouldCancel(monitor)) {
						return Collections.emptyMap();
					}
					// Removed rows earn nothing but still count in rows.size(), so they lower
					// accuracy.
					if (removedRows.contains(row.getNumber())) {
						continue;
					}

					try {
						if (converter.convert(row) != null) {
							// Only rows that convert successfully widen columnsInFile.
							columnsInFile = Math.max(columnsInFile, row.size());
							if (rowsWithErrors.contains(row.getNumber())) { // row with fixed errors
								// Example: of 100 rows, 90 clean, 5 fixed and 5 failed or removed
								// give correctRead 90.5 and accuracy 0.905.
								correctRead += 0.1;
							} else { // row without error
								correctRead++;
							}
						}
					} catch (RuntimeException e) {
						// ignore
					}
				}

				IDataSet<IElement> ds = (IDataSet<IElement>) converter.getDataSet();
				if (rows.size() == 0 || correctRead == 0) { // not proper matches											
					result.put(template, null);
				} else {
					double accuracy = (1.0 * correctRead / rows.size());

					double filledPropertiesRatio = 0.0;
					if (ds != null) {
						for (IElement element : ds.getElements()) {
							if (shouldCancel(monitor)) {
								return Collections.emptyMap();
							}
							filledPropertiesRatio += getFilledPropertiesRatio(element);
						}

						filledPropertiesRatio /= ds.getElementCount();
					}

					Set<Integer> columnsInTemplateSet = getColumnsInTemplate(config);
					int columnsInTemplate = columnsInTemplateSet.size();
					int columnsUsedInTemplate = getColumnsUsedInTemplate(columnsInTemplateSet, columnsInFile);

					result.put(
							template,
							new TemplateMatchResult(filledPropertiesRatio, accuracy, (int) correctRead, columnsInFile,
									columnsUsedInTemplate, columnsInTemplate));
				}
			} catch (Exception ex) {
				log.error("Unexpected error while matching template", ex);
				result.put(template, null);
			} finally {
				// Runs on every exit from the try, including the early cancel returns. The rows
				// are already cached, so finishing the shared tokenizer does not affect later
				// templates.
				converter.finish();
				config.getTokenizer().finish();
			}
		}
		return result;
	}
		
	private static boolean shouldCancel(IProgressStatusMonitor monitor) {
		if (monitor != null && monitor.isCanceled()) {
			return true;
		}
		return false;
	}

	/**
	 * Passes when no matching tokenizer is given or when neither tokenizer is a spreadsheet one.
	 * Otherwise the template's tokenizer must be the same class as the matching one or a subclass
	 * of it.
	 */
	private static boolean matchesTokenizer(IImportTokenizer t1, IImportTokenizer t2) {
		if (t1 == null || (!isSpreadsheetTokenizer(t1) && !isSpreadsheetTokenizer(t2))) {
			return true;
		}
		return t1.getClass().isAssignableFrom(t2.getClass());
	}


	private static boolean isSpreadsheetTokenizer(IImportTokenizer tokenizer) {
		if (tokenizer instanceof XlsTokenizer || tokenizer instanceof XlsxTokenizer) {
			return true;
		}
		return false;
	}


	/**
	 * Counts properties with a non-null value. Text properties must also be non-empty to count.
	 */
	private static double getFilledPropertiesRatio(IElement element) {
		MetaPropertyManager mpm = element.getMetaPropertyManager();
		Collection<MetaProperty> props = mpm.getMetaProperties();
		int filledProperties = 0;
		for (MetaProperty property : props) {
			String name = property.getName();
			Object value = element.getPropertyValue(name);
			if (value != null && !(property.getType().equals(PropertyType.forType(TextPropertyType.class)) && value.toString().isEmpty())) {
				filledProperties++;
			}
		}
		return (double) filledProperties / props.size();
	}
	
	/**
	 * Template columns beyond the widest converted row are not counted. Example: template {0, 2,
	 * 7} against 5 file columns gives 2.
	 */
	private static int getColumnsUsedInTemplate(Set<Integer> columnsInTemplate, int columnsInFile) {
		Set<Integer> indexes = new HashSet<Integer>();
		for (int index : columnsInTemplate) {
			if (index < columnsInFile) {
				indexes.add(index);
			}
		}
		return indexes.size();
	}
	
	/**
	 * The union of columns read by every reader chain of every map, so a column read twice counts
	 * once.
	 */
	private static Set<Integer> getColumnsInTemplate(ImportConfig config) {
		Map<String, ReaderMap> configMaps = config.getConverter().getConfiguration();
		Set<Integer> columnsInTemplate = new HashSet<Integer>();
		for (String map : configMaps.keySet()) {
			for (PropertyReader chain : configMaps.get(map).getMap().values()) {
				columnsInTemplate.addAll(chain.getUsedColumnIndexes(config.getColumnIndexMap()));
			}
		}
		return columnsInTemplate;
	}
}
