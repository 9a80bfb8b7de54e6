package pl.edu.agh.cast.importer.parser.autoconf.impl;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.property.validator.DatePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.importer.parser.autoconf.IParseAutoConfigurator;
import pl.edu.agh.cast.importer.util.Messages;

/**
 * Silnik auto-konfiguracji daty.
 * 
 */
public class DateParseAutoConfigurator implements IParseAutoConfigurator {
	/**
	 * Locale applied to every pattern; it governs month names for the "MMM" form.
	 */
	protected static final Locale DEFAULT_LOCALE = new Locale("pl", "PL");
	/**
	 * Splits on whitespace unless the whitespace is followed by am or pm, ignoring case. So
	 * "01.02.2011 10:15 PM" gives two parts, with the marker kept in the time part.
	 */
	private static final Pattern DATE_SPLITTER_PATTERN = Pattern.compile(
			"\\s+(?!am|pm)", Pattern.CASE_INSENSITIVE);
	private static final Splitter DATE_SPLITTER = Splitter.on(
			DATE_SPLITTER_PATTERN).trimResults().omitEmptyStrings();
	private static final Joiner DATE_JOINER = Joiner.on(' ').skipNulls();
	/**
	 * Array order is priority: an earlier entry wins when several formats fit equally well.
	 */
	private static final String[] SUPPORTED_DATE_FORMATS = {
			"yy-MM-dd", "yy/MM/dd", "yy.MM.dd", "dd-MM-yy", "dd/MM/yy",
			"dd.MM.yy", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd", "dd-MM-yyyy",
			"dd/MM/yyyy", "dd.MM.yyyy", "dd/MMM/yyyy" };
	/**
	 * Same priority rule as the date formats: each 12-hour form with a marker comes before its
	 * 24-hour counterpart.
	 */
	private static final String[] SUPPORTED_TIME_FORMATS = {
			"hh:mm:ss a", "HH:mm:ss", "hh:mm a", "HH:mm", "hh.mm.ss a",
			"HH.mm.ss", "hh.mm a", "HH.mm" };
	/**
	 * Shorter parts are ignored; for example "10:15" (5 characters) is kept, but "9:15" is not.
	 */
	private static final int MIN_STRING_LENGTH = 5;

	@Override
	public PropertyValidator apply(final Collection<String> tokens,
			final IProgressStatusMonitor monitor) {
		Set<String> partsFirst = new HashSet<String>();
		Set<String> partsSecond = new HashSet<String>();

		monitor.beginTask(Messages.DateParseAutoConfigurator_FindingDateFormat,
				-1);

		for (String token : tokens) {
			if (monitor.isCanceled()) {
				monitor.done();
				return null;
			}

			Iterable<String> splitted = DATE_SPLITTER.split(token);
			List<String> parts = Lists.newArrayList(splitted);

			// b. create separated parsing operations
			if (parts.size() == 2) {
				// c. przetwarzane sa tylko stringi nie krotsze niz EMPIRIC
				// MIN_STRING_LENTGH
				if (parts.get(0).length() >= MIN_STRING_LENGTH) {
					// e. akceptuje wszystkie stringi (pliki inputu)
					partsFirst.add(parts.get(0));
				}

				// c. przetwarzane sa tylko stringi nie krotsze niz EMPIRIC
				// MIN_STRING_LENTGH
				if (parts.get(1).length() >= MIN_STRING_LENGTH) {
					// e. akceptuje wszystkie stringi (pliki inputu)
					partsSecond.add(parts.get(1));
				}
			} else if (parts.size() == 1) {
				// c. przetwarzane sa tylko stringi nie krotsze niz EMPIRIC
				// MIN_STRING_LENTGH
				if (parts.get(0).length() >= MIN_STRING_LENGTH) {
					// e. akceptuje wszystkie stringi (pliki inputu)
					partsFirst.add(parts.get(0));
				}
			}
		}

		// First reads first parts as dates and second parts as times. Only if neither is
		// recognised does it try the swapped reading, for input such as "12:24:25 29.04.2011".
		DatePropertyValidator validator = getDateValidator(partsFirst,
				partsSecond);
		if (validator == null) {
			validator = getReverseDateValidator(partsSecond, partsFirst);
		}
		monitor.done();

		return validator;
	}

	private DatePropertyValidator getDateValidator(
			final Collection<String> dateStrings,
			final Collection<String> timeStrings) {
		DateAndTimeFormaters dateAndTimeFormaters = new DateAndTimeFormaters(
				dateStrings, timeStrings);

		final String dateFormat = dateAndTimeFormaters.dateFormat;
		final String timeFormat = dateAndTimeFormaters.timeFormat;

		return getValidator(dateFormat, timeFormat);
	}

	// f.2 mozliwe jest, ze daty sa w postaci 12:24:25, 29.04.2011 - bedzie
	// trzeba odwrocic kolejnosc
	private DatePropertyValidator getReverseDateValidator(
			final Collection<String> dateStrings,
			final Collection<String> timeStrings) {
		DateAndTimeFormaters dateAndTimeFormaters = new DateAndTimeFormaters(
				dateStrings, timeStrings);

		final String dateFormat = dateAndTimeFormaters.dateFormat;
		final String timeFormat = dateAndTimeFormaters.timeFormat;

		// The time format goes first, so the joined pattern follows the time-then-date order of
		// the input.
		return getValidator(timeFormat, dateFormat);
	}

	private DatePropertyValidator getValidator(final String dateFormat,
			final String timeFormat) {
		// g. jesli udalo sie rozpoznac format daty
		if (dateFormat == null && timeFormat == null) {
			// Null only when neither part was recognised; if just one was, the pattern holds only
			// that part.
			return null;
		}

		// h. jesli rozpoznano - joinuje to co rozpoznano
		String dateAndTimeFormat = DATE_JOINER.join(dateFormat, timeFormat);

		// i. instancjonuje parser dla tego formatu

		DatePropertyValidator validator = createDateValidator(dateAndTimeFormat);

		return validator;
	}

	private String getDateFormat(final Collection<String> dateStrings,
			final double meanDateStringsLength) {
		return dateStrings.isEmpty() ? null : recogniseDateFormat(dateStrings,
				meanDateStringsLength);
	}

	private String getTimeFormat(final Collection<String> timeStrings) {
		return timeStrings.isEmpty() ? null : recogniseTimeFormat(timeStrings);
	}

	private DatePropertyValidator createDateValidator(final String format) {
		DatePropertyValidator validator = new DatePropertyValidator();
		validator.setPattern(format, DEFAULT_LOCALE);

		return validator;
	}

	// d. korzystam na poczatek ze wszystkich wspolrzednych (musi byc przynajmniej jedna)
	// e. dla kazdej akceptowanej wspolrzednej format daty ocenia wspolrzedna (czy dla danego formatu daty poprawnie parsuje string) i zapisuje wynik - liczbe zparsowanych wspolrzednych
	// f. z kolekcji zapamietanych wartosci odfiltrowuje te, ktore maja mniejsza liczbe zparsowanych wspolrzednych
	// g. jesli nie udalo sie rozpoznac formatu daty (lista wartosci jest pusta)
	// h. gdy pasuje kilka formatow - wybieram ten o dlugosci najblizszej sredniej, a potem o najwyzszym priorytecie
	private String recogniseDateFormat(final Collection<String> tokens,
			final double meanTokensLength) {
		Set<String> acceptedFormats = makeDateParsingUsingFormats(
				SUPPORTED_DATE_FORMATS, tokens);

		if (acceptedFormats.size() == 0) {
			return null;
		} else if (acceptedFormats.size() == 1) {
			return acceptedFormats.iterator().next();
		} else {
			// Tie-break on closeness of format length to the mean token length. For example,
			// tokens like "29.04.2011" (mean 10) give "dd.MM.yyyy" a distance of 0 and "dd.MM.yy"
			// a distance of 2.
			double minDiffLength = Integer.MAX_VALUE;
			// i. wybieram format o najbardziej zblizonej dlugosci ze srednia
			// dl.
			Map<String, Double> diffMap = new HashMap<String, Double>();
			for (String format : acceptedFormats) {
				double diff = Math.abs(format.length() - meanTokensLength);

				diffMap.put(format, diff);
				if (diff < minDiffLength) {
					minDiffLength = diff;
				}
			}

			Set<String> toRemoveSet = new HashSet<String>();
			for (String key : diffMap.keySet()) {
				// Keeps only the formats at the smallest distance; any remaining tie falls to
				// array priority.
				if (diffMap.get(key) > minDiffLength) {
					toRemoveSet.add(key);
				}
			}

			for (String toRemove : toRemoveSet) {
				diffMap.remove(toRemove);
			}

			acceptedFormats = diffMap.keySet();
			String chosenFormat = null;
			if (acceptedFormats.size() > 1) {
				chosenFormat = getStringWithHigherPriority(acceptedFormats,
						SUPPORTED_DATE_FORMATS);
			} else if (acceptedFormats.size() == 1) {
				chosenFormat = acceptedFormats.iterator().next();
			}

			return chosenFormat;
		}
	}

	// d. korzystam na poczatek ze wszystkich wspolrzednych (musi byc
	// przynajmniej jedna)
	// e. dla kazdej akceptowanej wspolrzednej format czasu ocenia wspolrzedna
	// (czy dla danego formatu czasu poprawnie parsuje string) i zapisuje wynik
	// - liczbe zparsowanych wspolrzednych
	// f. z kolekcji zapamietanych wartosci odfiltrowuje te, ktore maja mniejsza
	// liczbe zparsowanych wspolrzednych
	// g. jesli nie udalo sie rozpoznac formatu czasu (lista wartosci jest
	// pusta)
	// h. gdy pasuje kilka formatow - wybieram ten o najwyzszym priorytecie
	private String recogniseTimeFormat(final Collection<String> tokens) {
		Set<String> acceptedFormats = makeDateParsingUsingFormats(
				SUPPORTED_TIME_FORMATS, tokens);
		String chosenFormat = null;
		if (acceptedFormats.size() > 1) {
			chosenFormat = getStringWithHigherPriority(acceptedFormats,
					SUPPORTED_TIME_FORMATS);
		} else if (acceptedFormats.size() == 1) {
			chosenFormat = acceptedFormats.iterator().next();
		}

		return chosenFormat;
	}

	/**
	 * Returns the formats that parse the most tokens, or an empty set when none parses any. At
	 * most the first 100 tokens are tried for each format.
	 */
	private Set<String> makeDateParsingUsingFormats(final String[] formats,
			final Collection<String> tokens) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		int maxPassed = 0;
		for (String format : formats) {
			DatePropertyValidator validator = createDateValidator(format);
			int passed = 0;

			int count = 0;

			// d. korzystam z maksymalnie 100
			// wartosci dat

			for (String token : tokens) {
				// The input comes from HashSets here, so which 100 tokens get tried depends on
				// iteration order.
				if (++count > 100) {
					break;
				}
				try {
					Object obj = validator.convertFromStringFormat(token);
					if (obj != null) {
						passed++;
					}
				} catch (WrongFormatException ex) {
				}
			}

			// g. zapamietuje rekordy z najwieksza liczba zparsowanych wspolrzednych
			if (passed > maxPassed) {
				maxPassed = passed;
			}
			map.put(format, passed);
		}

		if (maxPassed == 0) {

			// i. Jesli nie udalo sie przeparsowac zadnych
			// wspolrzednych
			return new HashSet<String>();
		}

		// h. z kolekcji zapamietanych wartosci odfiltrowuje te, ktore
		// maja mniejsza liczbe zparsowanych wspolrzednych
		Set<String> toRemoveSet = new HashSet<String>();
		for (String key : map.keySet()) {
			if (map.get(key) < maxPassed) {
				toRemoveSet.add(key);
			}
		}

		for (String toRemove : toRemoveSet) {
			map.remove(toRemove);
		}

		return map.keySet();
	}

	// gets format from acceptedFormats list that has higher priority (priority
	// string array is ordered descending)
	// chosenFormat == null and return - in other cases
	private String getStringWithHigherPriority(
			final Set<String> toChooseSet, final String[] priorityStrings) {
		// The lowest array index means the highest priority. Candidates missing from the array are
		// ignored, and the result is null only if none of them is found.
		int minPos = Integer.MAX_VALUE;
		String chosenFormat;

		for (String toChoose : toChooseSet) {
			int idx = getObjectIndexInArray(toChoose, priorityStrings);
			if (idx > -1 && idx < minPos) {
				minPos = idx;
			}
		}

		if (minPos <= -1 || minPos >= Integer.MAX_VALUE) {
			chosenFormat = null;
		} else {
			chosenFormat = priorityStrings[minPos];
		}
		return chosenFormat;
	}

	private int getObjectIndexInArray(final String toFind, final String[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(toFind)) {
				return i;
			}
		}
		return -1;
	}

	private double calculateMeanLength(final Collection<String> collection) {
		int sum = 0;
		int count = 0;
		for (String s : collection) {
			sum += s.length();
			++count;
		}
		// An empty collection gives 0 instead of dividing by zero.
		return (count != 0) ? (1.0 * sum / count) : 0;
	}

	/**
	 * Holds the date and time formats recognised for one assignment of parts; either is null when
	 * its collection is empty or nothing matched.
	 */
	private final class DateAndTimeFormaters {
		private final String dateFormat;
		private final String timeFormat;

		public DateAndTimeFormaters(final Collection<String> dateStrings,
				final Collection<String> timeStrings) {
			double meanDateStringsLength = calculateMeanLength(dateStrings);
			dateFormat = getDateFormat(dateStrings, meanDateStringsLength);
			timeFormat = getTimeFormat(timeStrings);
		}
	}
}
