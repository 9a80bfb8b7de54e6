/*
 * Computes the most frequent values in a column. Each non-empty item is trimmed and counted in a
 * HashMap. The counts are then reordered through a TreeMap whose ValueComparator sorts by count
 * descending and breaks ties by string ascending. The leading entries that share the highest count
 * are joined into the result. Empty input, or input with only null or empty items, gives an empty
 * string.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import pl.edu.agh.cast.data.model.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Summary based on top frequent value. If there are few values that occur equally often,
 * it adds how many times there are more values that occur equally often. Case sensitive.
 */
@XStreamAlias(value = "TopFrequentValueSummaryComputer")
public class TopFrequentValueSummaryComputer extends AbstractSummaryComputer implements IDisplaySummaryComputer {

    public static final String ID = "top-frequent-value";

    @Override
    public String getName() {
        return Messages.TopFrequentValueSummaryComputer_name;
    }

    @Override
    public Object compute(Collection<String> items) {
        Preconditions.checkNotNull(items);
        String result = "";
        Map<String, Integer> countMap = new HashMap<String, Integer>();

        for (String item : items) {
            if (!StringUtil.isNullOrEmpty(item)) {
                // Trimming before counting means "a" and " a " add to the same key; matching stays
                // case sensitive.
                Integer howMany = countMap.get(item.trim());
                countMap.put(item.trim(), howMany == null ? 1 : howMany.intValue() + 1);
            }
        }
        if (countMap.size() == 0)
            return result;

        ValueComparator valComp = new ValueComparator(countMap);
        // The comparator reads counts from countMap, and ties fall back to string order, so two
        // distinct keys never compare as 0 and putAll drops none of them.
        Map<String, Integer> sortedMap = new TreeMap<String, Integer>(valComp);
        sortedMap.putAll(countMap);
        // The first key in comparator order holds the highest count.
        int topOccurence = sortedMap.get(sortedMap.keySet().toArray()[0]).intValue();

        LinkedList<String> topValues = new LinkedList<String>();
        for (String item : sortedMap.keySet()) {
            // Counts arrive in descending order, so the first lower count ends the tied group.
            if (!(sortedMap.get(item).intValue() < topOccurence))
                topValues.add(item);
            else
                break;
        }
        // With counts a=3, b=3, c=1 the tied group is [a, b], and the result is "a, b".
        if (topValues.size() <= 3) {
            for (String item : topValues) {
                result += item + "," + " ";
            }
            // Cuts the trailing ", " that the loop appended after the last value.
            result = result.substring(0, result.length() - 2);
        } else {
            for (int i = 0; i < 3; i++) {
                result += topValues.get(i) + "," + " ";
            }
            // With five tied values a..e the text is "a, b, c, 2 " followed by the localized
            // "more" label and "...".
            result += topValues.size() - 3 + " " + Messages.TopFrequentValueSummaryComputer_more + "...";
        }
        return result;
    }

    /**
     * Orders keys by their count in base, highest first, then by natural String order; every
     * compared key must be present in base.
     */
    class ValueComparator implements Comparator<Object> {
        private Map<String, Integer> base;

        public ValueComparator(Map<String, Integer> base) {
            this.base = base;
        }

        public int compare(Object a, Object b) {

            int res = base.get(b).compareTo(base.get(a));
            if (res == 0)
                return ((String)a).compareTo((String)b);
            else
                return res;
        }
    }

}
