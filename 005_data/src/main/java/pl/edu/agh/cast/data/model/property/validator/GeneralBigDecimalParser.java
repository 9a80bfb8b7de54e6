/*
 * Parses a number that may use '.', ',', space, apostrophe or backtick as thousands separators,
 * '.' or ',' as the decimal separator, and one '+' or '-' at either end. The result comes from a
 * BigDecimal-parsing DecimalFormat. The constructor strips leading signs, runs
 * GeneralBigDecimalAnalyzer over the rest and builds the formatter. parse then validates with
 * checkParsability and rewrites the text in cleanUp into a signed form with no thousands
 * separators and '.' as the decimal point. That text is handed to the formatter, and any broken
 * rule raises ParseException.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.CharMatcher;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.property.validator.GeneralBigDecimalAnalyzer.AnalysisResult;
import pl.edu.agh.cast.data.model.property.validator.GeneralBigDecimalAnalyzer.DecimalAndThousandSeparators;
import pl.edu.agh.cast.data.model.property.validator.GeneralBigDecimalAnalyzer.Occurrences;

final class GeneralBigDecimalParser {

    private static final Character STANDARIZED_DECIMAL_SEPARATOR = '.';

    private static final Set<Character> THOUSAND_SEPARATORS = ImmutableSet.of('.', ',', ' ', '\'', '`');
    private static final Set<Character> DECIMAL_SEPARATORS = ImmutableSet.of('.', ',');
    private static final Character POSITIVE_SIGN = '+';
    private static final Set<Character> SPECIAL_CHARS = ImmutableSet.of('-', POSITIVE_SIGN);
    /**
     * Holds '.', ',', space, apostrophe and backtick, since the decimal set adds nothing new;
     * iteration follows insertion order, which decides how ties in separator counts are ordered.
     */
    private static final Set<Character> SEPARATORS = new ImmutableSet.Builder<Character>().addAll(THOUSAND_SEPARATORS).addAll(DECIMAL_SEPARATORS).build();
    private static final Set<Character> SEPARATORS_AND_SPECIAL = new ImmutableSet.Builder<Character>().addAll(SEPARATORS).addAll(SPECIAL_CHARS).build();

    private final DecimalFormat decimalFormat;
    private final AnalysisResult analysisResult;
    private final String analyzedText;

    private GeneralBigDecimalParser(String analyzedText) {
        // Separator places are counted on text without the leading sign, so "-1,000" gives ',' at
        // 1, not 2.
        String textToAnalyze = removeLeadingSigns(analyzedText);
        this.analysisResult = GeneralBigDecimalAnalyzer.analyze(textToAnalyze, SEPARATORS);
        this.analyzedText = analyzedText;
        this.decimalFormat = getDecimalParser();
    }

    public static Number parse(final String input) throws ParseException {
        GeneralBigDecimalParser bigDecimalParser = new GeneralBigDecimalParser(input);
        return bigDecimalParser.parse();
    }
    
    private String removeLeadingSigns(String text) {
        String textToAnalyze = new String(text);
        for (Character ch : SPECIAL_CHARS)
        textToAnalyze = CharMatcher.is(ch).trimLeadingFrom(textToAnalyze);
        return textToAnalyze;
    }

    private DecimalFormat getDecimalParser() {
        DecimalFormat formatter = new DecimalFormat();
        // Parsing to BigDecimal keeps every decimal digit instead of going through double.
        formatter.setParseBigDecimal(true);
        return standarizeForAllCountries(formatter);
    }

    private DecimalFormat standarizeForAllCountries(DecimalFormat formatter) {
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        // cleanUp always produces '.' as the decimal point, so the formatter must read it that way
        // whatever the default locale.
        symbols.setDecimalSeparator(STANDARIZED_DECIMAL_SEPARATOR);
        formatter.setDecimalFormatSymbols(symbols);
        return formatter;
    }

    private Number parse() throws ParseException {
        checkParsability();
        String cleanedUpTokens = cleanUp();
        // Empty input passes every check and arrives here as "", where DecimalFormat throws
        // ParseException because no number can be read.
        return decimalFormat.parse(cleanedUpTokens);
    }

    private void checkParsabilty(boolean expression, String message) throws ParseException {
        if (!expression)
            throw new ParseException(message, 0);
    }

    private void checkParsability() throws ParseException {
        //can only contain digits, separators and signs
        checkParsabilty(hasOnlyValidCharacters(), "input has invalid tokens");
        //can be sign only on start or end
        checkParsabilty(isSignAtRighPlace(), "input has sign in wrong place");
        //can have one or two separators 
        checkParsabilty(analysisResult.getSeparatorsCount() <= 2, "input has three or more separators");
        //when one separator, it can be thousand or decimal

        if (analysisResult.getSeparatorsCount() == 1) {
            oneSeparatorCheck();
        } else if (analysisResult.getSeparatorsCount() == 2) {
            twoSeparatorsCheck();
        }
    }

    private void oneSeparatorCheck() throws ParseException {
        Occurrences separator = analysisResult.getSortedOccurrencesElement(0);
        // A single occurrence needs no check: a '.' or ',' is treated as decimal, any other as a
        // thousands separator. A repeated separator can only be a thousands separator.
        if (separator.getQuantity() > 1) {
            Occurrences thousandSeparator = separator;
            // separator places are counted without the sign
            String unsignedText = CharMatcher.anyOf(Joiner.on("").join(SPECIAL_CHARS)).trimFrom(analyzedText);
            checkIfThousandSeparatorIsValid(thousandSeparator, unsignedText);
        }
    }

    private void twoSeparatorsCheck() throws ParseException {
        DecimalAndThousandSeparators separators = new DecimalAndThousandSeparators(analysisResult);
        int decimalSeparatorQuantity = separators.getDecimalSeparator().getQuantity();
        //there must be only one instance of decimal separator
        checkParsabilty(decimalSeparatorQuantity == 1, "decimal separator occures many times");
        int decimalSeparatorRightMostPlace = separators.getDecimalSeparator().getRightmostPlace();
        int thousandSeparatorRightMostPlace = separators.getThousandSeparator().getRightmostPlace();
        //thousand separator must be before decimal separator
        checkParsabilty(thousandSeparatorRightMostPlace < decimalSeparatorRightMostPlace, "thousand separator is after decimal separator");

        // The decimal place is counted on the unsigned text, but only this substring's length is
        // used, so a leading sign does not shift the check: "-1,234.5" gives length 5, and place 1
        // == 5 - 4.
        String integerPart = analyzedText.substring(0, decimalSeparatorRightMostPlace);
        checkIfThousandSeparatorIsValid(separators.getThousandSeparator(), integerPart);
    }

    private boolean isSignAtRighPlace() {
        String specialChars = Joiner.on("").join(SPECIAL_CHARS);
        CharMatcher signCharactersMatcher = CharMatcher.anyOf(specialChars);
        boolean manySigns = signCharactersMatcher.countIn(analyzedText) > 1;
        if (manySigns)
            return false;
        // indexIn gives -1 when no sign occurs, so "<= 0" covers both no sign and a sign at the
        // start; "5-" passes through the end check, while "5-3" fails both.
        boolean signAtfirstCharOrNoSign = signCharactersMatcher.indexIn(analyzedText) <= 0;
        boolean signAtlastChar = signCharactersMatcher.lastIndexIn(analyzedText) == analyzedText.length() - 1;
        if (!signAtfirstCharOrNoSign && !signAtlastChar)
            return false;
        return true;
    }

    private boolean hasOnlyValidCharacters() {
        String separatorsAndSpecial = Joiner.on("").join(SEPARATORS_AND_SPECIAL);
        CharMatcher onlyValidCharactes = CharMatcher.DIGIT.or(CharMatcher.anyOf(separatorsAndSpecial));
        int validCharactersCount = onlyValidCharactes.countIn(analyzedText);
        // Every character must be a digit, separator or sign; "12a" counts 2 valid of 3 and fails.
        if (validCharactersCount == analyzedText.length())
            return true;
        else
            return false;
    }

    private void checkIfThousandSeparatorIsValid(Occurrences thousandSeparator, String integerPart) throws ParseException {
        boolean isValidThousandSeparator = isValidThousandSeparator(thousandSeparator, integerPart);
        checkParsabilty(isValidThousandSeparator, "thousand separator is invalid");
    }

    /**
     * The first separator must be at index 1..3 (one to three leading digits). Each following one
     * must be exactly 4 positions later, and the last one at length - 4 so that three digits
     * follow it. For "1,234,567" the places are 1 and 5 and the length is 9; 5 == 9 - 4, so it is
     * valid. "12,34" fails.
     */
    private boolean isValidThousandSeparator(Occurrences thousandSeparator, String integerPart) {
        //first separator must follow one to three leading digits
        if (thousandSeparator.getOccurencePlaces().get(0) > 3 || thousandSeparator.getOccurencePlaces().get(0) < 1)
            return false;
        Iterator<Integer> succSepOccurenceIter = thousandSeparator.getOccurencePlaces().iterator();
        Iterator<Integer> predSepOccurenceIter = thousandSeparator.getOccurencePlaces().iterator();
        succSepOccurenceIter.next(); //skip first element
        // succ is one step ahead of pred, so each loop condition compares a place with the one
        // before it; when succ runs out, pred.next() yields the last place, and a single
        // occurrence goes straight to that last-place check.
        do {
            if (!succSepOccurenceIter.hasNext()) {
                if (predSepOccurenceIter.next() == integerPart.length() - 4) {
                    return true;
                } else {
                    return false;
                }
            }
        } while (succSepOccurenceIter.next() - predSepOccurenceIter.next() == 4);
        return false;
    }

    /**
     * Returns string that would be parsed after it correctly by decimal format.
     * 
     * Should be called after check parsability
     */
    public String cleanUp() {
        // "1.234,5-" becomes "-1.234,5"; text without a trailing sign comes out unchanged because
        // the empty group 2 adds nothing.
        String withSignAtStart = moveSignFromEndToStart(analyzedText); //at end allowed
        String withoutPositiveSign = removeOptionalPositiveSign(withSignAtStart);
        if (analysisResult.getSeparatorsCount() == 1) {
            return withOneSeparatorTransformation(withoutPositiveSign);
        } else if (analysisResult.getSeparatorsCount() == 2) {
            return withTwoSeparatorsTransformation(withoutPositiveSign);
        } else
            return withoutPositiveSign;
    }
    
    private Pattern createMoveSignFromEndToStartPattern()
    {
        String specialChars = Joiner.on("").join(SPECIAL_CHARS);
        // Group 1 is one character of any kind plus a run of non-sign characters, and group 2 is
        // an optional final sign; taking one character up front keeps a leading sign inside group
        // 1.
        String pattern = new StringBuilder().append("(.[^").append(specialChars).append("]*)")
                .append("([").append(specialChars).append("])?$")
                .toString();
        return Pattern.compile(pattern);
    }

    private String moveSignFromEndToStart(String analyse) {
        return createMoveSignFromEndToStartPattern().matcher(analyse).replaceAll("$2$1");
    }

    private String removeOptionalPositiveSign(String analyse) {
        // Only a leading '+' is removed, because a trailing one was moved to the front just
        // before.
        return CharMatcher.is(POSITIVE_SIGN).trimLeadingFrom(analyse);
    }

    private String withOneSeparatorTransformation(String withoutPositiveSign) {
        // A '.' or ',' occurring once is decimal even when three digits follow it: "1,234" yields
        // 1.234, while "1,000,000" yields 1000000.
        Occurrences separatorOccurences = analysisResult.getSortedOccurrencesElement(0);
        char separator = separatorOccurences.getSeparator();
        if (separatorOccurences.getQuantity() == 1 && DECIMAL_SEPARATORS.contains(separator)) {
            //decimal separator
            return replaceDecimalSeparators(separator, withoutPositiveSign);
        } else {
            //thousand separator
            return removeThousandSeparators(separator, withoutPositiveSign);
        }
    }

    private String withTwoSeparatorsTransformation(String withoutPositiveSign) {
        DecimalAndThousandSeparators separators = new DecimalAndThousandSeparators(analysisResult);
        // Thousands separators go first: if '.' were the thousands separator and the decimal were
        // replaced first, the new '.' would be removed too; "-1.234,5" becomes "-1234,5" and then
        // "-1234.5".
        String withRemovedThousandSeparators = 
                removeThousandSeparators(separators.getThousandSeparatorCharacter(), withoutPositiveSign);
        String decimalSeparatorPrepared = 
                replaceDecimalSeparators(separators.getDecimalSeparatorCharacter(), withRemovedThousandSeparators);
        return decimalSeparatorPrepared;
    }

    private String replaceDecimalSeparators(char decimalSeparator, String source) {
        CharMatcher fromSeparatorMatcher = CharMatcher.is(decimalSeparator);
        return fromSeparatorMatcher.replaceFrom(source, STANDARIZED_DECIMAL_SEPARATOR);
    }

    private String removeThousandSeparators(char thousandSeparator, String source) {
        CharMatcher thousandSeparatorMatcher = CharMatcher.is(thousandSeparator);
        return thousandSeparatorMatcher.removeFrom(source);
    }

}
