/*
 * Reads up to 500 rows once per tokenizer from one stream holder, and gives each template fresh
 * copies of at most 100 of them. The copies leave out that template's header row and ignored rows.
 * Read rows are held in a loading cache keyed by the tokenizer, so templates sharing a tokenizer
 * reuse a single read. Entries expire five minutes after last access.
 */
package pl.edu.agh.cast.importer.template.matcher;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;

/**
 * 
 * Cache storing tokenized data. Used in matching templates to avoid unnecessary reading of tokenized data.
 *
 */
final class TokenizedDataCache {

	private static final int LINES_READ = 500;
	private static final int LINES_TO_ANALYZE = 100;
	
	private final IImporterStreamHolder streamHolder;
	
	private LoadingCache<IImportTokenizer, List<IStringRow>> cache = CacheBuilder.newBuilder().maximumSize(100)
			.expireAfterAccess(5, TimeUnit.MINUTES)
			.build(new CacheLoader<IImportTokenizer, List<IStringRow>>() {
				@Override
				public List<IStringRow> load(IImportTokenizer tokenizer) throws Exception {
					return tokenize(tokenizer);
				}
			});
	
	TokenizedDataCache(IImporterStreamHolder streamHolder) {
		Preconditions.checkNotNull(streamHolder);
		this.streamHolder = streamHolder;
	}
	
	List<IStringRow> getTokenizedData(ImportConfig config) {
		return copyRows(cache.getUnchecked(config.getTokenizer()), config);
	}

	private List<IStringRow> tokenize(IImportTokenizer tokenizer) {
		if (!initTokenizer(tokenizer, streamHolder)) {
			return Collections.emptyList();
		}

		List<IStringRow> rows = Lists.newArrayList();
		while (rows.size() < LINES_READ) {
			IStringRow row;
			try {
				row = tokenizer.nextRow();
			} catch (IOException e) {
				// A read error drops the rows already read, so a partly read source counts as
				// empty.
				return Collections.emptyList();
			}
			if (row == null) {
				break;
			}
			rows.add(row);
		}
		return rows;
	}

	private static boolean initTokenizer(IImportTokenizer tokenizer, IImporterStreamHolder holder) {
		try {
			tokenizer.init(holder);
		} catch (IOException e) {
			// A tokenizer that fails to init is finished here, and its key caches an empty list.
			tokenizer.finish();
			return false;
		}
		return true;
	}
	
	private static final List<IStringRow> copyRows(final List<IStringRow> toCopy, ImportConfig config) {
		List<IStringRow> result = new ArrayList<IStringRow>(toCopy.size());
		for (IStringRow row : toCopy) {
			if (config.getHeaderRow() == row.getNumber() || config.getIgnoredRows().contains(row.getNumber())) {
				continue;
			}
			
			// Each row is rebuilt as a new StringRow so one template's processing does not reach
			// the cached rows used by the next.
			result.add(new StringRow(row.getNumber(), row.asList().toArray(new String[0])));
			// Skipped header and ignored rows do not count toward the limit of 100.
			if (result.size() == LINES_TO_ANALYZE) {
				break;
			}
		}
		return result;
	}
}
