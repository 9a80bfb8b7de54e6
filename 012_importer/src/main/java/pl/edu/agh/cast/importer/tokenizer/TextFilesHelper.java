package pl.edu.agh.cast.importer.tokenizer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pl.edu.agh.cast.importer.cache.TokensCache;
import pl.edu.agh.cast.importer.data.StringRow;

/**
 * Kontener posiadający przydatne metody statyczne wykorzystywane przez
 * różne klasy, a nie powinny być przypisane do żadnej z nich.
 */
public final class TextFilesHelper {

    /**
     * Metoda czyta podany wiersz, zadany przez parametr line
     * i zwraca go jako StringRow, dzieląc na komórki na określonych
     * pozycjach (indeksach) znaków wiersza, zadanych przez cutIndexes.
     */
    public static StringRow readRowAsStringRow(String line, List<Integer> cutIndexes, int rowNumber) {
        // Cells are cut at the character positions in cutIndexes, which must be ascending; a
        // smaller index after a larger one makes substring throw. Blank cells become null.
        StringRow result = new StringRow(rowNumber);
        String value;
        // With no cut positions the whole line is one cell, which is null when blank.
        if (cutIndexes.size() == 0) {
            result.add(processWord(line));
        } else {
            int beginIndex = 0;
            for (Integer cutIndex : cutIndexes) {
                // A cut past the line end means the line is shorter than the layout. The rest goes
                // in as a last cell only if it is non-blank, and no null cells are added for the
                // missing columns.
                if (cutIndex > line.length()) {
                    value = line.substring(beginIndex, line.length()).trim();
                    if (value.length() > 0)
                        result.add(processWord(value));
                    return result;
                }
                
                value = line.substring(beginIndex, cutIndex).trim();
                if (value.isEmpty())
                    value = null;
                result.add(processWord(value));
                beginIndex = cutIndex;
            }
            // do not forget about last element of line after the last cut
            value = line.substring(cutIndexes.get(cutIndexes.size() - 1)).trim();
            if (value.isEmpty())
                value = null;
            result.add(TokensCache.getToken(processWord(value)));
        }
        return result;
    }

    private static String processWord(String line) {
        // null or whitespace-only input gives null; anything else is trimmed.
        return StringUtils.isBlank(line) ? null : line.trim();
    }

    /**
     * Metoda redukuje podwójne znaki cudzysłowu w ciągu token. Jednym zastosowaniem tej
     * metody jest przygotowanie komórki do importu w imporcie danych tekstowych, bo
     * jednym ze sposobów zapisu znaku cudzysłowu wewnątrz komórki jest podanie dwóch
     * znaków cudzysłowu jeden po drugim.
     */
    public static String reduceDoubleQuotes(String token, Character qualifier) {
        // With qualifier '"', a""b becomes a"b. Pairs are replaced left to right, so four quotes
        // become two. A null qualifier or token is returned unchanged.
        if (qualifier != null && token != null) {
            String quoteString = qualifier.toString();
            return StringUtils.replace(token, quoteString + quoteString, quoteString);
        }
        return token;
    }

    /**
     * Metoda usuwa qualifier, jeżeli takowy istnieje, z dwóch stron stringa inString 
     * podanego jako parametr.
     */
    public static String removeQualifier(String inString, Character qualifier) {
        // Strips exactly one qualifier from each end, and only when both ends have it. The length
        // check keeps a lone qualifier as it is.
        if (qualifier != null && inString != null && inString.length() >= 2
                && inString.charAt(0) == qualifier && inString.charAt(inString.length() - 1) == qualifier) {
            return inString.substring(1, inString.length() - 1);
        }
        return inString;
    }

    /**
     * Rozkłada podaną linie line podzieloną przez znaki separatora
     * i qualifiera, na poszczególne tokeny
     */
    public static List<String> tokenizeLine(String line, char separator, Character qualifier) {
        char[] charArray = line.toCharArray();
        List<String> tokens = new LinkedList<String>();
        StringBuilder currentToken = new StringBuilder();
        char current;
        int lineLenght = line.length();
        if (qualifier != null) {
            char qualifierChar = qualifier.charValue();
            int qualifierCount = 0;
            for (int i = 0; i < lineLenght; i++) {
                current = charArray[i];
                // A separator splits only when the current token holds an even number of
                // qualifiers, that is, outside a quoted part: a,"b,c",d gives a, "b,c" and d.
                // Qualifiers stay in the tokens.
                if (qualifierCount % 2 == 0 && current == separator) {
                    qualifierCount = 0;
                    String trimmedToken = currentToken.toString().trim();
                    tokens.add(trimmedToken.isEmpty() ? null : trimmedToken);
                    currentToken = new StringBuilder();
                } else {
                    if (current == qualifierChar) {
                        qualifierCount++;
                        currentToken.append(current);
                    } else {
                        currentToken.append(current);
                    }
                }
            }
        } else {
            for (int i = 0; i < lineLenght; i++) {
                current = charArray[i];
                if (current != separator) {
                    currentToken.append(current);
                } else {
                    String trimmedToken = currentToken.toString().trim();
                    tokens.add(trimmedToken.isEmpty() ? null : trimmedToken);
                    currentToken = new StringBuilder();
                }
            }

        }
        // A trailing separator adds no empty last token. A whitespace-only tail becomes an empty
        // string, not null.
        if (currentToken.length() > 0) {
            tokens.add(currentToken.toString().trim());
        }
        return tokens;
    }

    /**
     * Metoda przyjmuje listę stringów podaną jako parametr. Zwraca mapę zawierającą informację
     * o ilości każdego ze znaków (nie litera i nie cyfra) znajdującego się na poszczególnych liniach. 
     */
    public static Map<Character, Integer> countNotLettersNotDigits(List<String> lines) {
        // Counts every occurrence over all lines, whitespace included. An empty list gives an
        // empty map.
        Map<Character, Integer> charsCount = new HashMap<Character, Integer>();
        for (String string : lines) {
            for (Character character : string.toCharArray()) {
                if (!Character.isLetterOrDigit(character)) {
                    if (!charsCount.containsKey(character)) {
                        charsCount.put(character, 1);
                    } else {
                        charsCount.put(character, charsCount.get(character) + 1);
                    }
                }
            }
        }
        return charsCount;
    }

}
