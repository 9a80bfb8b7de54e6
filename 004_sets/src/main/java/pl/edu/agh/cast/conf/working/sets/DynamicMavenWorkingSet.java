/*
 * Holds an ordered list of regular-expression entries, each with a positive flag; getRegExps
 * returns the same list the constructor received.
 */
package pl.edu.agh.cast.conf.working.sets;

import java.util.LinkedList;
import java.util.List;

public class DynamicMavenWorkingSet {
	
	public static class RegularExpressionDefinition {
		private boolean positive;
		private String regExp;
		
		public RegularExpressionDefinition(boolean positive, String regExp) {
			this.positive = positive;
			this.regExp = regExp;
		}
		public boolean isPositive() {
			return positive;
		}
		public void setPositive(boolean positive) {
			this.positive = positive;
		}
		public String getRegExp() {
			return regExp;
		}
		public void setRegExp(String regExp) {
			this.regExp = regExp;
		}
	}
	
	/**
	 * The constructor always replaces this initial LinkedList, so a null argument leaves the field
	 * null.
	 */
	private List<RegularExpressionDefinition> regExps = new LinkedList<DynamicMavenWorkingSet.RegularExpressionDefinition>();


	public DynamicMavenWorkingSet(List<RegularExpressionDefinition> regExps) {
		this.regExps = regExps;
	}


	/**
	 * Returns the stored list itself, so callers' edits change this set.
	 */
	public List<RegularExpressionDefinition> getRegExps() {
		return regExps;
	}
}
