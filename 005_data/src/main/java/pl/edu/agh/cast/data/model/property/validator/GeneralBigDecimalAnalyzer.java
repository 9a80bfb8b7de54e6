/*
 * Finds, for each candidate separator character, every index where it occurs in a text, and keeps
 * only the characters that occur at least once. Each kept character becomes an Occurrences holding
 * its ascending positions. AnalysisResult orders these by occurrence count, most frequent first.
 * When exactly two remain, DecimalAndThousandSeparators takes the one whose last occurrence lies
 * further right as the decimal separator and the other as the thousands separator. For "1 234
 * 567,89", the space occurs at 1 and 5 and the comma at 9, so the comma is decimal.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

final class GeneralBigDecimalAnalyzer {

    /**
     * 
     * Contains result of analysis.
     * Can return:
     *      count of separators
     *      sorted Occurrences for element
     */
    static class AnalysisResult {
        
        private final List<Occurrences> sortedStatistics;

        public AnalysisResult(List<Occurrences> statistics) {
            this.sortedStatistics = sortStatistics(statistics);
        }

        private List<Occurrences> sortStatistics(List<Occurrences> statisticsCollection) {
            // Sorts the given list in place, descending by quantity; Collections.sort is stable,
            // so equal counts keep the order in which the separators set was iterated.
            Collections.sort(statisticsCollection, new Comparator<Occurrences>() {
                @Override
                public int compare(Occurrences o1, Occurrences o2) {
                    if (o1.getQuantity() < o2.getQuantity())
                        return 1;
                    else if (o1.getQuantity() == o2.getQuantity())
                        return 0;
                    else
                        return -1;
                }
            });
            return statisticsCollection;            
        }

        public int getSeparatorsCount() {
            return sortedStatistics.size();
        }
        
        public Occurrences getSortedOccurrencesElement(int index) {
            // Index 0 is the most frequent separator; an index at or beyond getSeparatorsCount
            // throws.
            return sortedStatistics.get(index);
        }
        
    }
    
    /**
     * Contains occurrence number, places 
     */
    static class Occurrences {
        
        private final int rightmostPlace;
        private final int quantity;
        private final char separator;
        private final List<Integer> occurencePlaces;

        public Occurrences(char separator, List<Integer> occurencePlaces) {
            // An empty list has no rightmost place, so it is rejected; analyze never passes one.
            Preconditions.checkArgument(!occurencePlaces.isEmpty(), "Occurrences places cannot be empty");
            this.quantity = occurencePlaces.size();
            this.separator = separator;
            this.occurencePlaces = occurencePlaces;
            // Places are added by a left-to-right scan, so the last element is the largest index.
            this.rightmostPlace = Iterables.getLast(occurencePlaces);
        }
        
        public int getRightmostPlace() {
            return rightmostPlace;
        }

        public int getQuantity() {
            return quantity;
        }

        public char getSeparator() {
            return separator;
        }

        public List<Integer> getOccurencePlaces() {
            return occurencePlaces;
        }

    }

    /**
     * Assume that characters are separators, and there are only 2 separators.
     * If It isn't true, the behavior is not predictable!
     */
    static class DecimalAndThousandSeparators {

        private final Occurrences decimalSeparator;
        private final Occurrences thousandSeparator;

        public DecimalAndThousandSeparators(AnalysisResult analysisResult) {
            // Fails with IllegalArgumentException when the text has fewer or more than two
            // separator characters.
            Preconditions.checkArgument(analysisResult.getSeparatorsCount() == 2, "there must be two separators");
            Occurrences firstGreatestSeperator = analysisResult.getSortedOccurrencesElement(0);
            Occurrences secondGreatestSeparator = analysisResult.getSortedOccurrencesElement(1);
            // Quantity plays no part here; in "1.234,5" both occur once, and ',' at 5 lies right
            // of '.' at 1, so ',' becomes decimal.
            if (firstGreatestSeperator.getRightmostPlace() > secondGreatestSeparator.getRightmostPlace()) {
                this.decimalSeparator = firstGreatestSeperator;
                this.thousandSeparator = secondGreatestSeparator;
            } else {
                this.decimalSeparator = secondGreatestSeparator;
                this.thousandSeparator = firstGreatestSeperator;
            }
        }
        
        public char getDecimalSeparatorCharacter() {
            return decimalSeparator.getSeparator();
        }
        
        public char getThousandSeparatorCharacter() {
            return thousandSeparator.getSeparator();
        }
        
        public Occurrences getDecimalSeparator() {
            return decimalSeparator;
        }
        
        public Occurrences getThousandSeparator() {
            return thousandSeparator;
        }
    }

    private final String analyzedText;
    private final Set<Character> separators;

    private GeneralBigDecimalAnalyzer(String analyzedText, Set<Character> separators) {
        this.analyzedText = analyzedText;
        this.separators = separators;
    }

    public static AnalysisResult analyze(String input, Set<Character> separators) {
        // A fresh instance per call holds the text and candidate set; nothing is kept between
        // calls.
        return new GeneralBigDecimalAnalyzer(input, separators).analyze();
    }
    
    private AnalysisResult analyze() {
        List<Occurrences> statistics = new LinkedList<>();
        for (Character separator : separators) {
            List<Integer> separatorOccurencePlaces = getSeparatorOccurences(analyzedText, separator);
            if (separatorOccurencePlaces.size() > 0) { // don't want to collect non-separators
                Occurrences occurencesOfSeparator = new Occurrences(separator, separatorOccurencePlaces);
                statistics.add(occurencesOfSeparator);
            }
        }
        return new AnalysisResult(statistics);
    }

    private List<Integer> getSeparatorOccurences(String value, char hipotheticSep) {
        List<Integer> occurencesPlaces = new LinkedList<>();
        char[] valueCharacters = value.toCharArray();
        // Compares UTF-16 chars, so the places are char indexes into the string.
        for (int i = 0; i < valueCharacters.length; i++) {
            if (valueCharacters[i] == hipotheticSep) {
                occurencesPlaces.add(i);
            }
        }
        return occurencesPlaces;
    }

}
