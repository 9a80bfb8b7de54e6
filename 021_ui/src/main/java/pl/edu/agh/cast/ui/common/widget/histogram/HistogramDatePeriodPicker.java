/*
 * Shows a histogram of date-keyed objects under a menu of two date pickers, back and forward
 * buttons, a level combo and an up button. The constructor takes the earliest and latest keys as
 * the data range, picks a starting level from its length, and rounds the end up to whole units of
 * that level. User edits push begin, end or level into the chart and redraw it. The chart's
 * BEGIN_DATE, END_DATE and LEVEL property events flow back into the widgets, and the move buttons
 * are re-enabled against the data range after each move and each chart event.
 */
package pl.edu.agh.cast.ui.common.widget.histogram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.common.collections.Pair;

public class HistogramDatePeriodPicker<V> extends Composite implements PropertyChangeListener {
    /**
     * LevelOfDetail represents what is the smallest term for date period
     * from which chart may be created.
     */
    enum LevelOfDetail {
        /**
         * Declaration order matters: ordinals double as combo item indexes, since the combo items
         * are added in this same order.
         */
        YEAR, MONTH, WEEK, DAY;
        
        /**
         * Returns the next finer level; DAY, the finest, gives null.
         */
        public static LevelOfDetail getNextLevel(LevelOfDetail currentLevel) {
            LevelOfDetail nextLevel = null;
            
            switch (currentLevel) {
            case YEAR:
                nextLevel = MONTH;
                break;

            case MONTH:
                nextLevel = WEEK;
                break;

            case WEEK:
                nextLevel = DAY;
                break;

            case DAY:
                break;
            }

            return nextLevel;
        }
        
        /**
         * Returns the next coarser level; YEAR, the coarsest, gives null.
         */
        public static LevelOfDetail getPreviousLevel(LevelOfDetail currentLevel) {
            LevelOfDetail prevLevel = null;
            
            switch (currentLevel) {
            case YEAR:
                break;

            case MONTH:
                prevLevel = YEAR;
                break;

            case WEEK:
                prevLevel = MONTH;
                break;

            case DAY:
                prevLevel = WEEK;
                break;
            }

            return prevLevel;           
        }
    }
    
    /**
     * One Calendar shared by every date conversion here. getDateFromDateWidget sets the date
     * fields and resets the time of day to midnight.
     */
    private Calendar cal = Calendar.getInstance();
    
    private final LevelOfDetail defaultLevel = LevelOfDetail.DAY;
    /**
     * Stays DAY when the data span is 20 days or less, because determineStartLevel only overrides
     * it above that.
     */
    private LevelOfDetail startLevel = defaultLevel;
    
    /** UI components */
    private DateTime beginDatePicker;
    private DateTime endDatePicker;
    private Combo chooseLevel;
    
    private Button moveOneTimeUnitBack;
    private Button moveOneTimeUnitForward;
    
    private InteractiveHistogram<V> chart;
    
    /**
     * Earliest and latest keys of the input map; the move buttons may not shift the period past
     * these bounds.
     */
    private Date dataBeginDate;
    private Date dataEndDate;
    private Button goBack;
    
    public HistogramDatePeriodPicker(Composite parent, int style, MultiMap<Date, V> objects) throws ParseException {
        super(parent, style);
        
        // With no dates there is no range to compute, so the composite stays empty and no child
        // widgets, chart or listeners are created.
        if(objects.getMap().isEmpty()) {
            return;
        }
        
        /** Layout and data init */
        Pair<Date, Date> result = getDatePeriod(objects);
        dataBeginDate = result.getFirst();
        dataEndDate = result.getSecond();
        
        Date begin = dataBeginDate;
        Date end = dataEndDate;
        // The chart's initial end is begin advanced by whole units of the chosen level until it is
        // no longer before the last data date.
        end = determineStartLevel(begin, end);
        
        setLayout(new GridLayout(1, true));
        // Created before the chart, so the single-column grid places the menu above it.
        Composite menu = new Composite(this, style);
        menu.setLayout(new FillLayout());
        
        chart = new InteractiveHistogram<V>(this, style, objects, startLevel, begin, end);
        
        beginDatePicker = new DateTime(menu, SWT.DATE | SWT.DROP_DOWN);
        endDatePicker = new DateTime(menu, SWT.DATE | SWT.DROP_DOWN);
        setDateForDateWidget(beginDatePicker, begin);
        setDateForDateWidget(endDatePicker, end);
        
        /** Listeners */
        beginDatePicker.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The begin date must stay strictly before the end date. Otherwise begin is reset
                // to one day before end and the chart follows it.
                if (getDateFromDateWidget(beginDatePicker).before(getDateFromDateWidget(endDatePicker))) {
                    chart.setBegin(getDateFromDateWidget(beginDatePicker));
                    chart.redraw();
                } else {
                    // Begin is reset to one day before end, e.g. end 10 Mar gives begin 9 Mar.
                    setValidDate(beginDatePicker, endDatePicker, -1);
                    chart.setBegin(getDateFromDateWidget(beginDatePicker));
                    chart.redraw();
                }
            }
        });
        
        endDatePicker.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (getDateFromDateWidget(endDatePicker).after(getDateFromDateWidget(beginDatePicker))) {
                    chart.setEnd(getDateFromDateWidget(endDatePicker));
                    chart.redraw();
                } else {
                    // End is reset to one day after begin.
                    setValidDate(endDatePicker, beginDatePicker, 1);
                }
            }
        });
        
        moveOneTimeUnitBack = new Button(menu, SWT.PUSH);
        moveOneTimeUnitBack.setText("<");        
        moveOneTimeUnitBack.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                moveDatePeriod(false);
            }
        });
        
        moveOneTimeUnitForward = new Button(menu, SWT.PUSH);
        moveOneTimeUnitForward.setText(">");
        moveOneTimeUnitForward.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                moveDatePeriod(true);
            }
        });
        
        chooseLevel = new Combo(menu, SWT.READ_ONLY);
        chooseLevel.add(LevelOfDetail.YEAR.name());
        chooseLevel.add(LevelOfDetail.MONTH.name());
        chooseLevel.add(LevelOfDetail.WEEK.name());
        chooseLevel.add(LevelOfDetail.DAY.name());
        chooseLevel.select(startLevel.ordinal());
        chooseLevel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // getLevel reads the combo, so the chart switches to exactly the level just
                // chosen.
                chart.setCurrentLevel(getLevel());
                chart.redraw();
            }
        });
        
        chooseLevel.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // YEAR has no coarser level, so the up button is disabled there.
                if (getLevel().equals(LevelOfDetail.YEAR)) {
                    goBack.setEnabled(false);
                } else {
                    goBack.setEnabled(true);
                }
            }
        });
        
        goBack = new Button(menu, SWT.PUSH);
        goBack.setText("^");
        goBack.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                chart.goToPreviousSeries();
                chart.redraw();
            }
        });
        
        // The modify listener only fires on later changes, so the initial YEAR case is handled
        // here.
        if (startLevel.equals(LevelOfDetail.YEAR)) {
            goBack.setEnabled(false);
        }
        
        GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(menu);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(chart);
        
        // Key presses on this composite are forwarded to the chart, which acts as the listener.
        this.addListener(SWT.KeyDown, chart);
        
        // Lets navigation inside the chart (its begin, end and level changes) update the pickers
        // and combo through propertyChange.
        chart.getPropertyChangeSupport().addPropertyChangeListener(this);
        
        changeMoveButtonsState();
    }
    
    /**
     * Calendar and SWT DateTime both count months from zero, so the fields pass through unchanged.
     */
    private void setDateForDateWidget(DateTime control, Date d) {
        cal.setTime(d);
        control.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * Overwrites the shared Calendar and zeroes the time of day, so comparisons between picker
     * dates work on whole days.
     */
    private Date getDateFromDateWidget(DateTime control) {
        cal.set(Calendar.YEAR, control.getYear());
        cal.set(Calendar.MONTH, control.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, control.getDay());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
    
    private void setValidDate(DateTime control, DateTime reference, int diff) {
        // Calendar.add carries across month ends: 1 Mar with diff -1 gives 28 or 29 Feb.
        cal.setTime(getDateFromDateWidget(reference));
        cal.add(Calendar.DAY_OF_MONTH, diff);
        control.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }
    
    private LevelOfDetail getLevel() {
        // The read-only combo always has a selection from construction on, and its index equals
        // the enum ordinal.
        return LevelOfDetail.values()[chooseLevel.getSelectionIndex()];
    }
    
    /**
     * Shifts both ends by one unit of the current level: at MONTH, 15 Jan–20 Mar forward becomes
     * 15 Feb–20 Apr. The dates are read back from the pickers so the chart receives midnight
     * values.
     */
    private void moveDatePeriod(boolean forward) {
        Date begin = HistogramDateUtil.getNextDateByTimeUnit(getDateFromDateWidget(beginDatePicker), getLevel(), forward);
        Date end = HistogramDateUtil.getNextDateByTimeUnit(getDateFromDateWidget(endDatePicker), getLevel(), forward);
        setDateForDateWidget(beginDatePicker, begin);
        setDateForDateWidget(endDatePicker, end);
        chart.setBeginAndEnd(getDateFromDateWidget(beginDatePicker), getDateFromDateWidget(endDatePicker));
        chart.redraw();
        changeMoveButtonsState();
    }
    
    /**
     * Forward is disabled when begin plus one unit passes the last data date. Back is disabled
     * when end minus one unit is not after the first data date. At DAY with data 1–31 Jan and
     * begin 31 Jan, 1 Feb is after the end, so forward turns off.
     */
    private void changeMoveButtonsState() {
        Date begin = getDateFromDateWidget(beginDatePicker);
        Date end = getDateFromDateWidget(endDatePicker);
        if (HistogramDateUtil.getNextDateByTimeUnit(begin, getLevel(), true).after(dataEndDate)) {
            moveOneTimeUnitForward.setEnabled(false);
        } else  {
            moveOneTimeUnitForward.setEnabled(true);
        }
        
        if (!HistogramDateUtil.getNextDateByTimeUnit(end, getLevel(), false).after(dataBeginDate)) {
            moveOneTimeUnitBack.setEnabled(false);
        } else {
            moveOneTimeUnitBack.setEnabled(true);
        }
    }
    
    /**
     * Sorting the keys gives the range ends; the constructor has already ensured there is at least
     * one key.
     */
    private Pair<Date, Date> getDatePeriod(MultiMap<Date, V> objects) {
        List<Date> dates = new ArrayList<Date>(objects.getMap().keySet());
        Collections.sort(dates);
        return new Pair<Date, Date>(dates.get(0), dates.get(dates.size() - 1));
    }
    
    private Date determineStartLevel(Date begin, Date end) {
        Calendar start = Calendar.getInstance();
        start.setTime(begin);
        Calendar finish = Calendar.getInstance();
        finish.setTime(end);
        
        // The difference in milliseconds divided by a day and rounded up: 24.5 days gives 25.
        int daysDiff = (int) Math.ceil(((float) (finish.getTimeInMillis() - start.getTimeInMillis() ) / 86400000));
        
        // For example, 600 days gives YEAR, 200 gives MONTH, 30 gives WEEK, and 20 keeps DAY.
        if (daysDiff > 550) {
            startLevel = LevelOfDetail.YEAR;
        } else if (daysDiff > 140) {
            startLevel = LevelOfDetail.MONTH;
        } else if (daysDiff > 20) {
            startLevel = LevelOfDetail.WEEK;
        }
        
        Date calculatedEnd = begin;
        
        // At WEEK, begin 1 Jan and end 25 Jan step through 8, 15, 22 and 29 Jan, so the result is
        // 29 Jan. When begin equals end the loop never runs and begin is returned.
        while (calculatedEnd.before(end)) {
            calculatedEnd = HistogramDateUtil.getNextDateByTimeUnit(calculatedEnd, startLevel);
        }
        
        return calculatedEnd;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("BEGIN_DATE")) {
            setDateForDateWidget(beginDatePicker, (Date) event.getNewValue());
        } 
        
        if (event.getPropertyName().equals("END_DATE")) {
            setDateForDateWidget(endDatePicker, (Date) event.getNewValue());
        }
        
        // The combo is reselected only when the chart's level differs from the current selection.
        if (event.getPropertyName().equals("LEVEL") 
                && chooseLevel.getSelectionIndex() != ((LevelOfDetail) event.getNewValue()).ordinal()) {
            chooseLevel.select(((LevelOfDetail) event.getNewValue()).ordinal());
        }
        
        // Runs for every event, because any begin, end or level change can move the period
        // relative to the data bounds.
        changeMoveButtonsState();
    }
}
