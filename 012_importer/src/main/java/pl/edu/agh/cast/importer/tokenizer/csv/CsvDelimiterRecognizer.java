package pl.edu.agh.cast.importer.tokenizer.csv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.importer.tokenizer.ITokenizerConstants;
import pl.edu.agh.cast.importer.tokenizer.TextFilesHelper;

/**
 * Kontener dla metod wykorzystywanych z delimiter recognizerze pliku CSV
 */
public final class CsvDelimiterRecognizer {

    private static Logger log = Logger.getLogger(CsvDelimiterRecognizer.class);
    private static final char REPLACING_CHAR = 'x';

    /**
     * The order is a priority: the first candidate that occurs anywhere in the lines wins,
     * whatever its count.
     */
    private static char[] separatorCandidates = { ITokenizerConstants.SEMICOLON, ITokenizerConstants.COMMA,
            ITokenizerConstants.SPACE, ITokenizerConstants.TAB };
    
    private CsvDelimiterRecognizer() {
    }

    /**
     * Rozpoznawanie separatora pomiędzy pozycjami w pliku CSV.
     * 
     * @param lines linie pliku
     * @param qualifier znak specjalny charakterystyczny dla danego tokenizera.
     */
    public static Character recognizeDelimiter(List<String> lines, Character qualifier) {
        List<String> preparedLines = prepareLinesToFindSeparator(lines, qualifier);

        Map<Character, Integer> delimitersCount = TextFilesHelper.countNotLettersNotDigits(preparedLines);
        // The qualifier is never chosen as delimiter.
        if (qualifier != null && delimitersCount.containsKey(qualifier)) {
            delimitersCount.remove(qualifier);
        }

        Character resultCharacter = null;
        for (char candidate : separatorCandidates) {
            if (delimitersCount.containsKey(candidate)) {
                resultCharacter = candidate;
                break;
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(String.format("Chosen delimiter: '%s'", resultCharacter));
        }
        // null when none of the candidates occurs.
        return resultCharacter;
    }

    private static List<String> prepareLinesToFindSeparator(List<String> lines, Character qualifier) {
        if (qualifier != null) {
            List<String> preparedLines = new ArrayList<String>();
            for (String line : lines) {
                String preparedLine = line;
                boolean replacedAll = false;
                // Each pass collapses the first qualifier pair, and everything between, into 'x'.
                // 'x' is a letter, so it adds nothing to the count. An unmatched qualifier ends
                // the loop, and only the final form is added to the list.
                while (!replacedAll) {
                    int startIdx = preparedLine.indexOf(qualifier);
                    int endIdx = preparedLine.indexOf(qualifier, startIdx + 1);
                    if (startIdx >= 0 && endIdx > 0) {
                        preparedLine = replacePartLine(preparedLine, startIdx, endIdx);
                    } else {
                        preparedLines.add(preparedLine);
                        replacedAll = true;
                    }
                }
            }
            return preparedLines;
        }
        // Without a qualifier the input list itself is used.
        return lines;
    }

    private static String replacePartLine(String line, int from, int to) {
        StringBuilder sb = new StringBuilder();
        // Example: ("a;\"b;c\";d", 2, 6) gives a;x;d.
        sb.append(line.substring(0, from));
        sb.append(REPLACING_CHAR);
        if (to < line.length() - 1) {
            sb.append(line.substring(to + 1));
        }
        return sb.toString();
    }
}
