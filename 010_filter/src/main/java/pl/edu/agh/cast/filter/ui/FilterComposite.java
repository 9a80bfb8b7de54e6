/*
 * Holds one filter, the values it is tested against and the subset that passes. It counts matches
 * in a background Eclipse job and reports the results as property change events. setParams must
 * run before createControls, because it supplies the filter, the values and the distinct sorted
 * strings that subclasses offer as hints. On each edit, ChangeFilterListener cancels any running
 * count and assigns the new config. If the filter is then configured, it sets runThread again and
 * calls runMatchingCalculation; otherwise it fires FILTER_NOT_CONFIGURED. The job fills
 * matchingValues and sends the count to listeners on the UI thread.
 */
package pl.edu.agh.cast.filter.ui;

import com.google.common.collect.Lists;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferencePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.util.Messages;
import pl.edu.agh.cast.ui.util.DataComparator;

public abstract class FilterComposite<T, F extends IFilter<T>> extends Composite implements IPropertyChangeProvider {

    /**
     * Shared singleton that decides the order of the distinct string values.
     */
    protected DataComparator dataComparator = DataComparator.getInstance();
    
    /**
     * Set only by setParams and null before that, so widgets and listeners that read it need
     * setParams called first.
     */
    protected F filter;

    /**
     * Never null after setParams, because a null iterable is replaced by an empty set.
     */
    protected Iterable<T> values;

    /**
     * A new synchronized set is made on every setParams call, because the background job writes to
     * it while the UI thread may read it.
     */
    protected Set<T> matchingValues;

    /**
     * List of distinct sorted String representations of given values.
     */
    protected List<String> distinctSortedStringValues;

    /**
     * The most recently scheduled count. It is set back to null when cancelled, so a repeated
     * cancel does nothing until the next run.
     */
    private Job matchingElementsJob;
    
    /**
     * Volatile because the UI thread clears or sets it while the job thread reads it inside its
     * loop.
     */
    protected volatile boolean runThread = true;
    
    /**
     * Sent as the new value of FILTER_NOT_CONFIGURED. setErrorMessage restores it whenever it is
     * given null or an empty string.
     */
    protected String errorMessage = Messages.DefaultFilterComposite_IncorrectFilterConfiguration;

    /**
     * Compared with getPropertyType(). REFERENCE's validator is the one used to turn Identifiable
     * objects into strings.
     */
    private final static PropertyType TEXT = PropertyType.forType(TextPropertyType.class);
    private final static PropertyType REFERENCE = PropertyType.forType(ReferencePropertyType.class);

    protected PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

    /**
     * FILTER_MATCHING_STARTED carries filter.isConfigured(), FILTER_MATCHING_CALCULATED carries
     * the match count, and FILTER_NOT_CONFIGURED carries errorMessage; each is fired with a null
     * old value.
     */
    public static final String FILTER_MATCHING_CALCULATED = "FilterComposite.FilterMatchingCalculated";

    public static final String FILTER_MATCHING_STARTED = "FilterComposite.FilterMatchingStarted";

    public static final String FILTER_NOT_CONFIGURED = "FilterComposite.FilterNotConfigured";
    
    public FilterComposite(Composite parent, int style) {
        super(parent, style);
    }

    protected abstract PropertyType getPropertyType();

    protected List<String> getDistinctSortedStringValues() {
        return distinctSortedStringValues;
    }

    protected Set<T> getMatchingValues() {
        return matchingValues;
    }

    /**
     * Reduces the values to distinct keys, drops null, sorts them with dataComparator, then converts
     * each one to its string form. Values that convert to null are
     * skipped, so the list can be shorter than the distinct set.
     */
    protected List<String> createDistinctStringValues(Iterable<T> valuesIterable) {
    	Set<T> tmpSet = new HashSet<T>();

        for (Iterator<T> iter = valuesIterable.iterator(); iter.hasNext();) {
        	T value = iter.next();
        	// For example, values x, x, y and null collapse here to the set {x, y, null}. The null
        	// is then dropped, leaving two keys to sort.
        	tmpSet.add(getValueToCreateDistinctStringValues(value));
        }

        tmpSet.remove(null);
        List<T> sortedList = Lists.newArrayList(tmpSet);
        Collections.sort(sortedList, dataComparator);
        
        distinctSortedStringValues = new ArrayList<String>();
        for (T value : sortedList) {
            String stringValue;

            // For a TEXT property, an Identifiable is formatted by the reference validator instead
            // of the text validator.
            if (getPropertyType().equals(TEXT) && (value instanceof Identifiable)) {
                stringValue = REFERENCE.getValidator().convertToStringFormat(value);
            } else {
                stringValue = getPropertyType().getValidator().convertToStringFormat(value);
            }

            if (stringValue != null) {
                distinctSortedStringValues.add(stringValue);
            }
        }
        return distinctSortedStringValues;
    }

    /**
     * For TEXT properties, each Identifiable is replaced by its reference string, so two objects
     * with the same string count as one distinct value. Other values are returned unchanged.
     */
    protected T getValueToCreateDistinctStringValues(T value) {
        if (getPropertyType().equals(TEXT) && (value instanceof Identifiable)) {
            // this can be done only with Identifiables
            return (T)REFERENCE.getValidator().convertToStringFormat(value);
        } 
        
        return value;
    }

    @SuppressWarnings("unchecked")
    public void setParams(F properFilter, Iterable<T> valuesIterable, Map<PropertyType, List<String>> propTypeToInputStringsMap) {
        filter = properFilter;
        values = valuesIterable;
        // Fresh per call, so results from an earlier filter or value set do not leak into this
        // one.
        matchingValues = Collections.synchronizedSet(new HashSet<T>());

        if ( values == null ) {
            values = new HashSet<T>();
        }

        // The map is shared between callers: the first composite with a given property type builds
        // the list and stores it, and later ones reuse that same list object. The map must be
        // non-null on this path.
        if (needsUseDistinctStringColumnValues()) {
            // we have to check, whether given map already contains needed
            // string values list
            if (propTypeToInputStringsMap.containsKey(getPropertyType())) {
                // obtain the value
                distinctSortedStringValues = propTypeToInputStringsMap.get(getPropertyType());
            } else {
                // create needed list
                distinctSortedStringValues = createDistinctStringValues(values);
                // put list into the map
                propTypeToInputStringsMap.put(getPropertyType(), distinctSortedStringValues);
            }
        }
    }

    /**
     * Returning false skips building the distinct string list, which then stays null.
     */
    protected boolean needsUseDistinctStringColumnValues() {
        return true;
    }
    
    public void setErrorMessage(String errorMessage) {
    	if(errorMessage != null && errorMessage.length() > 0) {
    		this.errorMessage = errorMessage;
    	}
    	else {
    		this.errorMessage = Messages.DefaultFilterComposite_IncorrectFilterConfiguration;
    	}
    }

    public abstract void createControls();

    protected void runMatchingCalculation() {

        // Fired on the calling thread before the job is scheduled, so listeners see the start
        // before any count arrives.
        pcpHelper.firePropertyChange(FILTER_MATCHING_STARTED, null, filter.isConfigured());

        // matching is calculated in a background job
        matchingElementsJob = new Job(Messages.FilterComposite_MatchingElementsJobName) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // A run waits for the one it replaced to stop, so two runs never fill
                // matchingValues at once.
                synchronized (FilterComposite.this) {
                    int elementsNo = calculateMatchingElements(monitor);

                    // No count is reported if a later change cleared runThread or cancelled this
                    // run.
                    if (runThread && !monitor.isCanceled()) {
                        fireElementsNo(elementsNo);
                    }
                }

                // Returns OK even when the run was cancelled or stopped early.
                return Status.OK_STATUS;
            }
        };

        // Returns at once; the job's run method executes on a worker thread.
        matchingElementsJob.schedule();
    }

    /**
     * An Identifiable is tested, and stored, as its reference string rather than as the object.
     * The count goes up on every match, not on every new set entry: two equal matching values give
     * a count of 2 but a set of size 1.
     */
    protected int calculateMatchingElements(IProgressMonitor monitor) {
    	int count = 0;

        // The set is cleared at the start of each run. If runThread goes false or the run is
        // cancelled, the loop stops early and the set keeps a partial result.
        matchingValues.clear();
        
        for (Iterator<T> iter = values.iterator(); runThread && !monitor.isCanceled() && iter.hasNext();) {
        	T value = iter.next();
                        
            if (value instanceof Identifiable) {
                value = (T) PropertyType.forType(ReferencePropertyType.class).getValidator().convertToStringFormat(value);
            }
                       
            // runThread is checked again here, so a cancel that arrives during an iteration stops
            // this value from being added.
            if ( runThread && filter.select(value) ) {
                matchingValues.add(value);
                count++;
            }
        }
        return count;
    }

    private void fireElementsNo(final int elementsNo) {

        // syncExec blocks the job thread until the listeners have run on the UI thread, where they
        // can touch widgets.
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                pcpHelper.firePropertyChange(FILTER_MATCHING_CALCULATED, null, elementsNo);
            }

        });
    }

    /**
     * Called from ChangeFilterListener on the UI thread. There, syncExec runs the runnable
     * immediately.
     */
    protected void fireNotConfiguredFilter() {
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                pcpHelper.firePropertyChange(FILTER_NOT_CONFIGURED, null, errorMessage);
            }
        });
    }
    
    public boolean isFilterConfigured() {
        return filter.isConfigured();
    }
    
    protected final void cancelCalculateMatchingElements() {
        // Cleared first, so that a loop already running in calculateMatchingElements exits even if
        // the job's state check below is skipped.
        runThread = false;
        
        // Job.NONE means the job is neither waiting nor running, so there is nothing to cancel.
        // For a running job, cancel only marks its monitor, and the loop notices this between
        // values.
        if(matchingElementsJob != null && matchingElementsJob.getState() != Job.NONE) {
            matchingElementsJob.cancel();
            matchingElementsJob = null;
        }
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.removePropertyChangeListener(l);
    }

}
