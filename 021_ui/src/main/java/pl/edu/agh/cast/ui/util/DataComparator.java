package pl.edu.agh.cast.ui.util;

import java.text.Collator;
import java.util.Comparator;

public final class DataComparator implements Comparator<Object> {

	private DataComparator() {

	}

	private static final class DataComparatorHolder {
		private static final DataComparator INSTANCE = new DataComparator();
	}

	public static DataComparator getInstance() {
		return DataComparatorHolder.INSTANCE;
	}

	@Override
	public int compare(Object a, Object b) {
		// Two strings use the locale collator and two mutually comparable Comparables use compareTo.
		// Otherwise a null sorts first, and any other pair is compared by toString() through the collator.
		if (a instanceof String && b instanceof String) {
			return Collator.getInstance().compare(a, b);
		} else if (a instanceof Comparable && b instanceof Comparable) {
			try {
				return ((Comparable<Object>) a).compareTo(b);
			} catch (ClassCastException e) {
				// incompatible types, compared by toString() below
			}
		}
		if (b == null) {
			if (a == null) {
				return 0;
			} else {
				return 1;
			}
		} else if (a == null) {
			return -1;
		} else {
			return Collator.getInstance().compare(a.toString(), b.toString());
		}
	}
}
