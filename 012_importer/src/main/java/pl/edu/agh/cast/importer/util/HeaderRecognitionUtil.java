package pl.edu.agh.cast.importer.util;

import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Finds the header row by comparing row widths with the most common width, then counting known
 * header keywords.
 */
public class HeaderRecognitionUtil {

	private static final int ROWS_TO_ANALYZE = 100;

	/**
	 * Tokens are matched after Polish diacritics are removed. Repeated entries collapse in the
	 * set.
	 */
	private static final Set<String> KEYWORDS = Sets.newHashSet(
			"us", "direction", "opis", "beam_direction", "imei wyj.", // NOCHECK
			"szer. geogr.", "a_msisdn", "call_start", "pomocniczy opis lokalizacji aparatu, dodatkowe dane", // NOCHECK
			"koszt imp", "nrpow", "nr powiazany", "call_stop", "numer b", "numer a", "usluga",// NOCHECK
			"create_date", "numera", "direction_type", "numerb", "d", "data/czas konca pol.", "g", // NOCHECK
			"a", "b", "centrala", "data", "imei b", "imei a", "kto (a)", "data/czas konca pol.",// NOCHECK
			"a_bts_address", "czastrw", "map", "other_part_number", "koszt imp",// NOCHECK
			"service", "tm_out", "bts a", "bts b", "b_imei", "lac:cid", "czas",// NOCHECK
			"a_imei", "msisdn", "stacja", "bts kod", "b_msisdn", "zrodlo", "cont_id", "rp",// NOCHECK
			"kraj", "rozmowca", "b_bts_address", "typ", "call_type", "bts_zip_code", "adres bts",// NOCHECK
			"ab", "gdzie (b)", "nr msisdn", "impulsy", "czas trw.", "dlugosc",// NOCHECK
			"lokalizacja bts", "kto", "stacja wej.", "czas trw.", "mcc/mnc", "parametr",// NOCHECK
			"tm_out", "rone_id", "nr glowny", "czas", "ci", "data i godz.", "dlug.",// NOCHECK
			"opis opis stwejscia", "typ_p", "kier", "czas", "bts ulica", "data", "bts_street",// NOCHECK
			"azymut", "powiazany", "kierunek", "impulsy", "roz", "kryterium", "third_part_number",// NOCHECK
			"imei wej.", "tg_inc", "godz", "kierunek", "data k", "data p", "stacja wyj.",// NOCHECK
			"szer.", "lac", "godzina", "country", "imsi", "poczatek", "godz", "kier.",// NOCHECK
			"serv_id", "tm_inc", "data i czas", "numer_a", "nr telefonu", "numer_b", "id", "opis", // NOCHECK
			"uca", "zrodlo", "koniec", "dlug. geogr.", "actual_volume", "id", "stwejscia", "tg_out", "godzina", // NOCHECK
			"numera", "numerb", "adres bts (ew. informacje dodatkowe)", "godz p", "godz k", "zrodlo danych", // NOCHECK
			"lok", "dlug. [s]", "opis stwyjscia", "bts_city", "stwyjscia", "call_start_dt", "gcr", "centrala", // NOCHECK
			"nr telefonu [msisdn]", "imei", "bts miasto", "gdzie", "dl", "data", "bts_coord_y", "bts_coord_x", // NOCHECK
			"data_i_godzina", "strona_inicjujaca", "strona_wybrana", "numer_powiazany", "nazwa_uslugi", // NOCHECK
			"dlugosc_w_sekundach", "status_sms_mms", "cellid", "typ polaczenia", "data rozpoczecia", // NOCHECK
			"strona inicjujaca", "strona odbierajaca", "wybrane cyfry", "czas trwania polaczenia", // NOCHECK
			"numer imei inicjujacy", "numer imei odbierajacy", "dane lokalizacyjne \r\n(dlugosc; szerokosc)", // NOCHECK
			"data dostarczenia sms", "adres polaczenia", "ilosc pobranych bajtow", "l.p.", "sektor", // NOCHECK
			"miejscowosc", "ulica", "nr", "powiat", "wojewodztwo", "azymut anteny", "kat anteny", // NOCHECK
			"dlugosc geograficzna", "szerokosc geograficzna", "lp", "dlug_geog", "adres_bts", "szer_geog", // NOCHECK
			"sektor", "data uruchom.", "data wylaczenia", "woj.", "zasieg [km]", "ru", "data_aktywacji", // NOCHECK
			"data_deaktywacji", "abonent", "pesel", "kod", "miasto", "nr_domu", "aktywny od", "aktywny do", // NOCHECK
			"data ost. rozmowy", "nazwa", "adres", "nr telefonu", "data aktywacji", "data deaktywacji", "nr domu", // NOCHECK
			"aktywacja", "dezaktyw.", "opis", "opis wazny od", "opis wazny do", "dodatkowe dane", "numer krs", // NOCHECK
			"regon", "nip", "nazwa firmy", "forma prawna", "wojewodztwo", "powiat", "gmina", "miejscowosc", // NOCHECK
			"ulica", "numer domu", "numer lokalu", "kod pocztowy", "poczta", "numer kierunkowy 1", "telefon 1", // NOCHECK
			"numer kierunkowy 2", "telefon 2", "kierunowy fax", "fax", "kapital", "data rejestracji", // NOCHECK
			"data zalozcenia", "adres www", "adres email", "glowny pkd", "pkd 1", "pkd 2", "pkd 3", // NOCHECK
			"pierwsze imie", "drugie imie", "nazwisko lub nazwa", "nazwisko drugi czlon", "funkcja data wpisania", "data wykreslenia" // NOCHECK
			); // NOCHECK too much lines

	/**
	 * Examines data from import file to find the number of its header line.
	 * 
	 * @param inputData
	 *            data from the import file
	 * @return line number of the header line or null if not found;
	 */
	public static Integer recognize(List<IStringRow> inputData) {
		// Only a view of the first 100 rows is examined. The input must hold at least one row,
		// because get(0) below has no guard.
		List<IStringRow> input = inputData.subList(0, Math.min(ROWS_TO_ANALYZE, inputData.size()));
		int inputLen = input.size();

		int dataLen = guessDataLen(input);

		Map<Integer, IStringRow> candidates = new HashMap<>();
		Map<Integer, IStringRow> alternativeCandidates = new HashMap<>();

		for (int i = inputLen - 1; i >= 0; i--) {
			// A row qualifies when it is at most 2 cells shorter than the guessed width. For
			// example, a width of 10 admits rows of 8 or more.
			if (input.get(i).size() >= dataLen - 2) {
				// found a candidate
				if (i < inputLen - 1 && input.get(i + 1).size() != input.get(i).size()
						|| i > 0 && input.get(i - 1).size() != input.get(i).size()) {
					// A row whose neighbour differs in size sits at a boundary where a header
					// usually stands. Rows flanked by same-size rows go to the wider fallback set.
					candidates.put(i, input.get(i));
				} else {
					// candidate, but no chance to match criteria
					alternativeCandidates.put(i, input.get(i));
				}
			}
		}

		// A first row at full width becomes a candidate even when its neighbour matches, which
		// covers files whose header and data are equally wide.
		if (input.get(0).size() >= dataLen && candidates.get(0) == null) {
			candidates.put(0, input.get(0));
			alternativeCandidates.remove(0);
		}

		// try fast checking ...
		Integer foundLine = keywordCheck(candidates, dataLen / 2);
		// At least half the guessed width must match keywords. A width of 9 needs 4.
		if (foundLine == null) {
			// ... and if failed, try wider set
			foundLine = keywordCheck(alternativeCandidates, dataLen / 2);
		}

		return foundLine;
	}

	/**
	 * Guesses data row length
	 * 
	 * @param input
	 * @return guessed length of a data row
	 */
	private static int guessDataLen(List<IStringRow> input) {

		// The guess is the most common row size. It is -1 only for an empty list.
		Map<Integer, Integer> count = mapSizeToQuantity(input);

		int mostCommonLen = findMostCommonRowSize(count);

		return mostCommonLen;
	}

	/**
	 * Analyses data structure to find the most common row size.
	 * 
	 * @param count
	 *            mapping between row size and quantity
	 * @return most common row size
	 */
	private static int findMostCommonRowSize(Map<Integer, Integer> count) {
		int mostCommonLen = -1;
		int maxCount = 0;
		for (Integer i : count.keySet()) {
			// The comparison is strict, so on a tie the size met first in HashMap iteration wins.
			if (count.get(i) > maxCount) {
				mostCommonLen = i;
				maxCount = count.get(i);
			}
		}
		return mostCommonLen;
	}

	/**
	 * Creates mapping between row size and its quantity in input IStringRow list.
	 * 
	 * @param input
	 *            list of rows with data
	 * @return mapping between length and quantity
	 */
	private static Map<Integer, Integer> mapSizeToQuantity(List<IStringRow> input) {
		Map<Integer, Integer> count = new HashMap<>();
		for (IStringRow row : input) {
			Integer c = count.get(row.size());
			count.put(row.size(), c == null ? 1 : c + 1);
		}
		return count;
	}

	/**
	 * Checks field contents with known keywords.
	 * 
	 * @param candidates
	 *            potential candidates to examine
	 * @param minLen
	 *            minimal number of matching keywords - half of guessed data length.
	 * @return found line number or null if no candidate matches
	 */
	private static Integer keywordCheck(Map<Integer, IStringRow> candidates, int minLen) {
		Integer lineNumber = null;
		// Starting at minLen - 1 means a row needs at least minLen matches. Among equal scores,
		// the first row in HashMap order is kept, not necessarily the lowest line.
		int maxFit = minLen - 1;
		int currentFit;
		IStringRow current;
		for (Integer row : candidates.keySet()) {
			currentFit = 0;
			current = candidates.get(row);
			for (String token : current.asList()) {
				// Null cells are skipped. Each matching cell counts, even when the same keyword
				// repeats.
				if (token != null && KEYWORDS.contains(StringUtil.removePolishDiacritics(token))) {
					currentFit++;
				}
			}
			if (currentFit > maxFit) {
				maxFit = currentFit;
				lineNumber = row;
			}
		}
		return lineNumber;
	}

}
