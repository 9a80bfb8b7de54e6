/*
 * Contract between the search presenter and an editor. The presenter builds a SearchRequest from
 * the dialog inputs, calls findAll, findNext or findPrev and displays the SearchResult it gets
 * back. getSupportedFeatures decides which dialog controls are enabled.
 */
package pl.edu.agh.cast.editor.search;

import java.util.Set;

public interface IEditorSearchStrategy {

	public class SearchRequest {
		public String searchPhrase;
		public boolean isCaseSensitive;
		public boolean isWholeWord;

		public SearchRequest(String searchPhrase, boolean isCaseSensitive, boolean isWholeWord) {
			// A null phrase is rejected at construction, which equals relies on when it calls
			// searchPhrase.equals without checking.
			if (searchPhrase == null) {
				throw new IllegalArgumentException("Search phrase value cannot be null");
			}
			this.searchPhrase = searchPhrase;
			this.isCaseSensitive = isCaseSensitive;
			this.isWholeWord = isWholeWord;
		}

		@Override
		public int hashCode() {
			int result = 1;
			// 1231 and 1237 are the values Boolean.hashCode gives for true and false, combined
			// with the usual multiply-by-31 scheme.
			result = 31 * result + (isCaseSensitive ? 1231 : 1237);
			result = 31 * result + (isWholeWord ? 1231 : 1237);
			result = 31 * result + ((searchPhrase == null) ? 0 : searchPhrase.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof SearchRequest)) {
				return false;
			}
			SearchRequest that = (SearchRequest) obj;
			if (isCaseSensitive != that.isCaseSensitive) {
				return false;
			}
			if (isWholeWord != that.isWholeWord) {
				return false;
			}
			if (!searchPhrase.equals(that.searchPhrase)) {
				return false;
			}
			return true;
		}
	}

	public class SearchResult {
		/**
		 * foundItems is the total match count; itemNumber is the zero-based index of the current
		 * match, which the presenter shows plus one.
		 */
		public int foundItems;
		public int itemNumber;

		public SearchResult(int foundItems, int itemNumber) {
			this.foundItems = foundItems;
			this.itemNumber = itemNumber;
		}
	}

	SearchResult findAll(SearchRequest request);

	SearchResult findNext(SearchRequest request);

	SearchResult findPrev(SearchRequest request);

	Set<SearchFeature> getSupportedFeatures();
}
