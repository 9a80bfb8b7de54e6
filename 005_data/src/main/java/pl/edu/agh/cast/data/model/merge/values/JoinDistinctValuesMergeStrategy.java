/*
 * Joins the input values into one string, sorted by the default-locale Collator and separated by
 * the separator, and reports that string as the result, never as a conflict. For example, "b",
 * "a", "b" with "/" give "a/b". Each value must be a String; the TreeSet drops values the collator
 * ranks as equal.
 */
package pl.edu.agh.cast.data.model.merge.values;

import com.google.common.base.Preconditions;

import java.text.Collator;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import pl.edu.agh.cast.util.StringUtil;

/**
 * Strategy joins collection of values of name displays
 * using separator and removes duplicates.
 */
public class JoinDistinctValuesMergeStrategy implements IValuesMergeStrategy {
    private final String separator;

    public JoinDistinctValuesMergeStrategy() {
        this("/");
    }

    /**
     * @param separator can't be empty nor null
     */
    public JoinDistinctValuesMergeStrategy(String separator) {
        Preconditions.checkArgument(!StringUtil.isNullOrEmpty(separator));
        this.separator = separator;
    }

    @Override
    public ValuesMergeReport merge(Collection<Object> values) {
        SortedSet<String> displayNames = new TreeSet<String>(Collator.getInstance());
        // add
        displayNames.addAll((Collection<? extends String>)(Collection<?>)values);

        // iterate & join
        String result = "";
        // An empty input gives "". An empty name that sorts first leaves result empty, so the next
        // name is put in without a separator.
        for (String name : displayNames) {
            if (result.isEmpty()) {
                result = name;
            } else {
                result += (separator + name);
            }
        }
        return new ValuesMergeReport(result);
    }
}
