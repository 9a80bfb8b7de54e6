/*
 * Splits delimited text lines into rows of cells and, during auto-configuration, guesses the quote
 * character, the field separator and a comment prefix from the sample lines. autoConfigure stores
 * them in that order, since each later guess reads the earlier ones back through getConfig().
 * isLineToIgnore skips lines starting with the comment prefix, and processLine tokenizes each
 * line, strips the surrounding quotes and collapses doubled ones.
 */
package pl.edu.agh.cast.importer.tokenizer.csv;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.edu.agh.cast.importer.cache.TokensCache;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.tokenizer.AbstractTextFileTokenizer;
import pl.edu.agh.cast.importer.tokenizer.ITokenizerConstants;
import pl.edu.agh.cast.importer.tokenizer.TextFilesHelper;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;

/**
 * Tokenizer stringów w formacie pliku CSV/TSV. Przy automatycznej konfiguracji
 * dobierane są odpowienie separatory.
 */
@XStreamAlias("CsvTokenizer")
public class CsvTokenizer extends AbstractTextFileTokenizer {

    private static Logger log = Logger.getLogger(CsvTokenizer.class);
    public static final String RECORD_SEPARATOR_PARAM = "record-separator";
    public static final String COMMENT_PARAM = "comment";

    /**
     * A prefix on 20% or more of the sample lines is judged too common to be a comment marker.
     */
    private static final double COMMENT_OCCURENCE_INDICATOR = 0.2;

    public static final String QUALIFIER_PARAM = "qualifier";

    private static Character[] qualifierCandidates = { ITokenizerConstants.DOUBLE_QUOTE, ITokenizerConstants.QUOTE };

    @Override
    public boolean autoConfigure(IImporterStreamHolder holder) throws IOException {
        boolean result = super.autoConfigure(holder);
        if (result) {
            configMap.put(QUALIFIER_PARAM, findQualifier());
            configMap.put(RECORD_SEPARATOR_PARAM, findRecordsSeparator(sampleDataList));
            configMap.put(COMMENT_PARAM, findCommentChars());
            // Succeeds only if a separator was found; the quote and comment are stored even when
            // it fails.
            result = configMap.get(RECORD_SEPARATOR_PARAM) != null;
        }
        return result;
    }

    private Character findQualifier() {
        Character qualifier = ITokenizerConstants.DOUBLE_QUOTE;
        // Keys are gathered in a set before removal, since removing from the map while iterating
        // its keySet would throw.
        Map<Character, Integer> charCountMap = TextFilesHelper.countNotLettersNotDigits(sampleDataList);
        List<Character> qualifierCandidatesList = Arrays.asList(qualifierCandidates);
        Set<Character> toRemoveSet = new HashSet<Character>();
        for (Character key : charCountMap.keySet()) {
            if (!qualifierCandidatesList.contains(key)) {
                toRemoveSet.add(key);
            }
        }
        for (Character toRemove : toRemoveSet) {
            charCountMap.remove(toRemove);
        }
        toRemoveSet.clear();
        for (Character key : charCountMap.keySet()) {
            int count = charCountMap.get(key);
            if (count % 2 != 0) {
                toRemoveSet.add(key);
            }
        }
        for (Character toRemove : toRemoveSet) {
            charCountMap.remove(toRemove);
        }

        // Exactly one even-count candidate wins: 4 double quotes and 3 single quotes pick the
        // double quote; both even or neither present falls back to the double quote.
        if (charCountMap.size() == 1) {
            qualifier = charCountMap.keySet().iterator().next();
        }
        return qualifier;
    }

    private Character findRecordsSeparator(List<String> lines) {
        // Quoted text is hidden, the quote ignored, and the first of semicolon, comma, space and
        // tab that occurs wins; null when none does.
        Character recordsSeparator = CsvDelimiterRecognizer.recognizeDelimiter(lines, (Character) getConfig().get(QUALIFIER_PARAM));
        if (log.isDebugEnabled()) {
            log.debug("CSV separator: " + recordsSeparator);
        }
        return recordsSeparator;
    }

    private String findCommentChars() {
        String comment = null;
        Map<String, Integer> possibleComments = new HashMap<String, Integer>();
        for (String line : sampleDataList) {             
            String commentCandidate = findCommentCharsCandidate(line);
            if(StringUtils.isNotEmpty(commentCandidate)) {
                if (possibleComments.containsKey(commentCandidate)) {
                    possibleComments.put(commentCandidate, possibleComments.get(commentCandidate) + 1);
                } else
                    possibleComments.put(commentCandidate, 1);
            }
        }
        double occurence = 0.0;
        for (String commentCandidate : possibleComments.keySet()) {
            // Example: of 100 sample lines, a "#" prefix on 10 gives 0.1 and is accepted, "//" on
            // 30 gives 0.3 and is rejected; the highest accepted share wins. An empty sample never
            // reaches this division.
            double commentOccurence = ((double) possibleComments.get(commentCandidate)) / sampleDataList.size();            
            if(commentOccurence < COMMENT_OCCURENCE_INDICATOR && commentOccurence > occurence) {
                occurence = commentOccurence;
                comment = commentCandidate;
            }
        }
        return comment;
    }

    private String findCommentCharsCandidate(String line) {
        Character recordsSeparator = (Character) getConfig().get(RECORD_SEPARATOR_PARAM);
        Character qualifier = (Character) getConfig().get(QUALIFIER_PARAM);
        String commentCandidate = new String();
        for (int i = 0; i < line.length(); i++) {
            Character singleChar = line.charAt(i);
            // Leading characters that are not letters, digits, the separator or the quote form the
            // candidate, so leading spaces count unless space is the separator.
            if(!Character.isLetterOrDigit(singleChar) && singleChar != recordsSeparator && singleChar != qualifier) {
                commentCandidate += singleChar;
            } else {
                break;
            }            
        }   
        return commentCandidate;
    }

    @Override
    protected boolean isLineToIgnore(String line) {
        String commentString = (String) getConfig().get(COMMENT_PARAM);
        if (commentString != null && commentString.length() > 0 && line.startsWith(commentString)) {
            return true;
        }
        return false;

    }

    @Override
    protected StringRow processLine(String line, int rowNumber) {
        Character qualifier = (Character) getConfig().get(QUALIFIER_PARAM);
        Character recordsSeparator = (Character) getConfig().get(RECORD_SEPARATOR_PARAM);
        // Without a separator no row is produced.
        if (recordsSeparator == null) {
            return null;
        }
        List<String> tokens = TextFilesHelper.tokenizeLine(line, recordsSeparator, qualifier);
        StringRow row = new StringRow(rowNumber);
        for (String token : tokens) {
            // Outer quotes are removed before doubled ones collapse, so a token of two quotes
            // becomes an empty string, not a lone quote; null tokens pass through unchanged.
            row.add(TokensCache.getToken(TextFilesHelper.reduceDoubleQuotes(TextFilesHelper.removeQualifier(token, qualifier), qualifier)));
        }
        removeEmptyCellsFromRowEnd(row);
        return row;
    }

}
