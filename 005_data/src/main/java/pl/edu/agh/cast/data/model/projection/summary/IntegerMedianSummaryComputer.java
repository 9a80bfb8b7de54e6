/*
 * Returns the lower median of the non-null Integer items, found by median-of-medians selection
 * instead of a full sort, or Integer 0 when there are none. Unlike the text-returning computers,
 * the result is an Integer, and any other non-null type throws.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.data.model.util.Messages;

/**
 * 
 * Computes median of values from given list of Integer objects.
 * 
 */
@XStreamAlias("IntegerMedianSummaryComputer")
public class IntegerMedianSummaryComputer extends AbstractSummaryComputer
        implements IObjectSummaryComputer {

    @Override
    public String getName() {
        return Messages.IntegerMedianSummaryComputer_Name;
    }

    @Override
    public Object compute(Collection<Object> items) {
        Preconditions.checkNotNull(items);
        ArrayList<Integer> newItems = new ArrayList<Integer>();
        for (Object item : items) {
            if (item == null) { 
                continue;
            }
            if (item instanceof Integer) {
                newItems.add((Integer) item);
            } else {
                throw new IllegalArgumentException(
                    "Given collection has to contain only integer values");
            } 
        }
        int position;
        if (newItems.isEmpty()) {
            return new Integer(0);
        } else {
            // (size+1)/2 is the 1-based rank of the median, with the lower middle taken for even
            // sizes: 7, 3, null, 9, 1 keeps four values, so rank 2 of the sorted 1, 3, 7, 9 gives
            // 3.
            position = (newItems.size() + 1) / 2;

            return select(newItems, position); // PICK - MEDIAN OF MEDIANS
        }
    }

    /**
     * Returns the k-th smallest value (1-based) and sorts or pads the given list in place, so
     * callers must pass a list they own; k must lie between 1 and the list's size.
     */
    public Integer select(List<Integer> list, int k) {
        ArrayList<Integer> medians;
        Integer med;
        ArrayList<Integer> less;
        ArrayList<Integer> equal;
        ArrayList<Integer> greater;
        int n = list.size();
        
        if (n <= 10) {
            Collections.sort(list);
            
            return list.get(k - 1);
        }
        medians = new ArrayList<Integer>();
        // The Integer.MAX_VALUE pads complete the last group of five and sort above the real
        // values, so the k asked for is unaffected; for example, 12 items become 15 in three
        // groups.
        while (n % 5 != 0) {
            list.add(Integer.MAX_VALUE);
            ++n;
        }

        for (int i = 0; i < list.size(); i += 5) {
            medians.add(select(list.subList(i, i+5), 3)); // PICK - MEDIAN OF MEDIANS
        }
        
        med = select(medians, (medians.size()+1)/2); // PICK - MEDIAN OF MEDIANS
        less = new ArrayList<Integer>();
        equal = new ArrayList<Integer>();
        greater = new ArrayList<Integer>();
        
        for (Integer i : list) {     
            if (i < med) {
                less.add(i);
            } else if (i > med) {
                greater.add(i);
            } else {
                equal.add(i);
            }
        }
        
        // The pivot splits the ranks: k inside the lower part recurses there, k past the lower and
        // equal parts recurses into the upper part with k reduced by their sizes, and otherwise
        // the pivot is the answer.
        if (less.size() >= k) {
            med = select(less, k);            // PICK - MEDIAN OF MEDIANS 
        } else if (less.size() + equal.size() < k) {
            med = select(greater, k - less.size() - equal.size());
        }
        
        return med;
    }
}
