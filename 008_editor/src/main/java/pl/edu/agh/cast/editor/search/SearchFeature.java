/*
 * Search capabilities; each one enables a matching control in the search dialog.
 */
package pl.edu.agh.cast.editor.search;

public enum SearchFeature {
	FIND_ALL, FIND_PREV, FIND_NEXT, WHOLE_WORDS, CASE_SENSITIVE;
}
