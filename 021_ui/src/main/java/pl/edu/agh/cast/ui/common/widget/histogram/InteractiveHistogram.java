package pl.edu.agh.cast.ui.common.widget.histogram;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.Chart;
import org.swtchart.IBarSeries;
import org.swtchart.ISeries;
import org.swtchart.LineStyle;
import org.swtchart.Range;
import org.swtchart.internal.axis.Axis;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.format.SupportedDateFormat;
import pl.edu.agh.cast.ui.common.widget.histogram.HistogramDatePeriodPicker.LevelOfDetail;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Histogram widget.
 * 
 * It consists of bars and tick labels. Every bar has an actual date and height, based on the count of events that
 * occurred within certain time span. This time span depends on the histogram's current level of detail.
 * 
 * A bar can be selected by clicking it; the selection can then be widened by dragging its left or right handle.
 * Double-clicking the selection shows it at the next level of detail, backspace goes back to the previous one.
 */
public class InteractiveHistogram<V> extends Chart {

	/** Current selection object */
	private SelectionRectangle selection;

	/** Indicates if currently the selection bar is being resized or not */
	private boolean resize;

	/** Tick labels date list */
	private List<Date> tickDates;

	/** <code>X</code> axis */
	private Axis xAxis;

	/** <code>Y</code> axis */
	private Axis yAxis;

	/** SWTChart's series */
	private IBarSeries series;

	/** Date formatter */
	private SupportedDateFormat df = SupportedDateFormat.getDefaultFormat();

	/** Default tick color */
	private Color defaultColor;

	/** Default bar color */
	private Color defaultBarColor;

	/** Padding between bars */
	private static final int DEFAULT_BAR_PADDING = 5;

	/** Fraction of bar width for spacing tick labels */
	private static final double PADDING_RATIO = 0.02631578947368421;

	/** Property name for begin date property */
	public static final String BEGIN_DATE_PROPERTY = "BEGIN_DATE";

	/** Property name for end date property */
	public static final String END_DATE_PROPERTY = "END_DATE";

	/** Property name for level property */
	public static final String LEVEL_PROPERTY = "LEVEL";

	/** Tick label cache */
	private Map<String, List<Date>> tickCache;

	/** Previous level cache */
	private Map<LevelOfDetail, Pair<Date, Date>> previousLevel;

	/** Source data units - all elements to be displayed on the histogram */
	private MultiMap<Date, V> allData;

	/** Current level of detail */
	private LevelOfDetail currentLevel;

	/** Beginning date of the histogram */
	private Date begin;

	/** Ending date of the histogram */
	private Date end;

	/** Property change support object. Notifies about changed properties of the histogram (level, dates, etc.). */
	private PropertyChangeSupport propertyChangeSupport;

	/** Plot area */
	private Composite plot;

	/**
	 * Default constructor
	 */
	public InteractiveHistogram(Composite parent, int style, MultiMap<Date, V> input, LevelOfDetail level, Date begin,
			Date end) {
		super(parent, style);

		this.tickCache = new HashMap<String, List<Date>>();
		this.previousLevel = new HashMap<LevelOfDetail, Pair<Date, Date>>();
		this.defaultColor = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
		this.defaultBarColor = ColorUtil.getColor(new HexColor(205, 220, 250));

		this.allData = input;
		this.currentLevel = level;

		this.begin = begin;
		this.end = end;

		propertyChangeSupport = new PropertyChangeSupport(this);

		// Fields must be assigned before init(), because init() builds the first series from the
		// data, range and level.
		init();

	}

	/**
	 * Initialize the histogram
	 */
	private void init() {
		xAxis = (Axis) getAxisSet().getXAxis(0);
		yAxis = (Axis) getAxisSet().getYAxis(0);

		// hide the title
		xAxis.getTitle().setVisible(false);
		// hide grids
		xAxis.getGrid().setStyle(LineStyle.NONE);
		// set ticks color
		xAxis.getTick().setForeground(defaultColor);

		// hide the title
		yAxis.getTitle().setVisible(false);
		// hide grids
		yAxis.getGrid().setStyle(LineStyle.NONE);
		// set ticks color
		yAxis.getTick().setForeground(defaultColor);

		// hide legend
		getLegend().setVisible(false);
		// hide title
		getTitle().setVisible(false);

		tickDates = new ArrayList<Date>();

		selection = new SelectionRectangle();

		plot = getPlotArea();
		plot.addListener(SWT.Resize, this);

		plot.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Backspace returns to the previous level of detail; any other key only triggers a
				// redraw.
				if (e.keyCode == SWT.BS) {
					goToPreviousSeries();
				}
				redraw();
			}
		});

		final MouseMoveListener moveListener = new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				// Moves count only while a handle is being dragged. The first bar's width is the
				// minimum selection width.
				if (resize && selection.isValidResize(e.x, series.getBounds()[0].width)) {

					// The right handle moves the end point at the plot bottom and the left handle
					// moves the start point at the plot top, so the rectangle stays full height.
					if (!selection.isLeftMoving()) {
						selection.setEndPoint(e.x, plot.getBounds().height);
					} else {
						selection.setStartPoint(e.x, 0);
					}

					redraw();

				}

			}
		};

		plot.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				handleMouseDown(e, moveListener);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				handleMouseUp(e, moveListener);
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				handleDoubleClick(e, moveListener);
			}

		});

		PaintListener labelPaintListener = new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				drawLabels(e.gc);

			}
		};

		PaintListener selectionPaintListener = new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {

				// While dragging, the rectangle follows the mouse. Otherwise it is rebuilt from
				// the tick indices, so it snaps to bar edges and follows the bars after a resize.
				if (resize) {
					selection.draw(e.gc);
				} else {
					if (!selection.isDisposed()) {

						Rectangle startRect = series.getBounds()[selection.getSelectionStartTick()];
						// The end tick is exclusive, hence the last selected bar is at end - 1.
						Rectangle endRect = series.getBounds()[selection.getSelectionEndTick() - 1];

						selection.setStartPoint(startRect.x, 0);
						selection.setEndPoint(endRect.x + endRect.width, plot.getBounds().height);
						selection.draw(e.gc);
					}

				}

			}
		};

		plot.addPaintListener(selectionPaintListener);
		addPaintListener(labelPaintListener);

		newSeries();

	}

	/**
	 * Handle mouse down
	 */
	private void handleMouseDown(MouseEvent event, MouseMoveListener moveListener) {
		// Only the primary button selects or resizes.
		if (event.button != 1) {
			return;
		}

		// Grabbing a handle starts a resize. Otherwise a click on a bar outside the selection selects
		// that single bar as [tick, tick + 1). A click inside the selection or outside all bars keeps
		// the previous selection.
		if (selection.isDisposed() || !selection.resize(event.x, event.y)) {
			int tick = 0;
			boolean insideSelection = !selection.isDisposed() && selection.inSelection(event.x, event.y);
			for (Rectangle rect : series.getBounds()) {
				if (!insideSelection && event.x >= rect.x && event.x <= (rect.x + rect.width) && event.y >= rect.y
						&& event.y <= (rect.y + rect.height)) {
					selection.setSelectionStartTick(tick);
					selection.setSelectionEndTick(tick + 1);
					redraw();
				}

				tick++;
			}

		} else {
			resize = true;
		}

		// The listener is added in both branches, but mouseMove ignores moves until resize is set.
		// It is removed on mouse up and on double click.
		plot.addMouseMoveListener(moveListener);

	}

	/**
	 * Handle mouse up
	 */
	private void handleMouseUp(MouseEvent event, MouseMoveListener moveListener) {
		// After a drag, the pixel rectangle is turned back into bar indices. The first bar whose
		// top-left corner lies inside starts the selection, and the first bar after it that lies
		// outside ends it (exclusive).
		if (event.button == 1 && resize) {
			int tick = 0;
			int selectionStart = -1;
			int selectionEnd = -1;
			boolean inSelection = false;
			for (Rectangle rect : series.getBounds()) {

				if (selection.inSelection(rect.x, rect.y) && !inSelection) {
					selectionStart = tick;
					inSelection = true;
				}

				if (!selection.inSelection(rect.x, rect.y) && inSelection) {
					selectionEnd = tick;
					break;
				}

				tick++;
			}

			// The selection reached the last bar, so the end is the bar count.
			if (selectionEnd < 0) {
				selectionEnd = tick;
			}
			selection.setSelectionStartTick(selectionStart);
			selection.setSelectionEndTick(selectionEnd);
		}

		plot.removeMouseMoveListener(moveListener);
		resize = false;

		redraw();

	}

	/**
	 * Handle double click
	 */
	private void handleDoubleClick(MouseEvent event, MouseMoveListener moveListener) {
		LevelOfDetail nextLevel = LevelOfDetail.getNextLevel(currentLevel);

		plot.removeMouseMoveListener(moveListener);
		resize = false;

		// Zooming only happens when getNextLevel returns a level. tickDates.get(endTick) is valid
		// because tickDates holds one more entry than there are bars; it is the end date of the
		// last selected bar.
		if (nextLevel != null && selection.inSelection(event.x, event.y)) {
			changeProperties(tickDates.get(selection.getSelectionStartTick()),
					tickDates.get(selection.getSelectionEndTick()), nextLevel, true);
			redraw();
		}

	}

	/**
	 * Create new bar series based on current properties
	 */
	private void newSeries() {

		// The key identifies a series by range and level, so a revisited range reuses its hidden
		// series and cached ticks.
		String key = new StringBuilder(df.format(begin)).append(df.format(end)).append(currentLevel.name()).toString();
		series = (IBarSeries) getSeriesSet().getSeries(key);

		if (series == null) {
			series = (IBarSeries) getSeriesSet().createSeries(ISeries.SeriesType.BAR, key);
			series.setBarPadding(DEFAULT_BAR_PADDING);
			series.setBarColor(defaultBarColor);

			List<Double> values = new ArrayList<Double>();

			tickDates = new ArrayList<Date>();

			// Sorting lets the bins be filled in a single pass.
			List<Date> dates = new ArrayList<Date>(allData.getMap().keySet());
			Collections.sort(dates);

			int height = 0;

			// Each bar counts the items in [currentDate, nextDate).
			Date currentDate = begin;
			Date nextDate = HistogramDateUtil.getNextDateByTimeUnit(begin, currentLevel);

			// Example with a one-hour unit, begin 0h, end 4h, 2 items at 0.5h and 1 at 2.5h:
			// values [2, 0, 1, 0], tickDates [0h, 1h, 2h, 3h, 4h].
			for (Date d : dates) {
				if (d.before(begin)) {
					continue;
				}

				if (!d.before(end)) {
					break;
				}

				if (!d.before(currentDate) && d.before(nextDate)) {
					height += allData.get(d).size();
				} else {
					values.add((double) height);
					height = allData.get(d).size();

					tickDates.add(currentDate);
					currentDate = nextDate;
					nextDate = HistogramDateUtil.getNextDateByTimeUnit(nextDate, currentLevel);

					// empty bars for time spans without any data
					while (!nextDate.after(d)) {
						values.add(0D);
						tickDates.add(currentDate);
						currentDate = nextDate;
						nextDate = HistogramDateUtil.getNextDateByTimeUnit(nextDate, currentLevel);
					}

				}

			}

			// Closes the last bar. With no data in range this yields a single bar of 0.
			values.add((double) height);

			tickDates.add(currentDate);

			while (nextDate.before(end)) {
				tickDates.add(nextDate);
				values.add(0D);
				nextDate = HistogramDateUtil.getNextDateByTimeUnit(nextDate, currentLevel);
			}
			// The end date closes the last bar, so tickDates.size() is always values.size() + 1.
			tickDates.add(end);

			tickCache.put(key, tickDates);

			series.setYSeries(ArrayUtils.toPrimitive(values.toArray(new Double[0])));

		} else {
			series.setVisible(true);
			tickDates = tickCache.get(key);
		}

		// Category labels are blank because drawLabels paints dates at bar edges instead.
		String[] cats = new String[series.getXSeries().length];
		Arrays.fill(cats, 0, series.getXSeries().length, "");

		xAxis.setCategorySeries(cats);
		xAxis.enableCategory(true);
		xAxis.adjustRange();
		yAxis.adjustRange();
		// One unit of headroom above the tallest bar.
		yAxis.setRange(new Range(yAxis.getRange().lower, yAxis.getRange().upper + 1));

		// The old tick indices refer to the previous series.
		selection.dispose();

	}

	/**
	 * Change properties and fire associated property change events
	 */
	private void changeProperties(Date newBegin, Date newEnd, LevelOfDetail level) {
		changeProperties(newBegin, newEnd, level, false);
	}

	/**
	 * Change properties and fire associated property change events. Also forces the histogram to create a new series.
	 * 
	 * @param fromDoubleClick
	 *            if true, the current range is remembered for the current level; otherwise remembered ranges are
	 *            cleared
	 */
	private void changeProperties(Date newBegin, Date newEnd, LevelOfDetail level, boolean fromDoubleClick) {

		// Events are fired before the fields change, so the old values come from the fields.
		getPropertyChangeSupport().firePropertyChange(BEGIN_DATE_PROPERTY, begin, newBegin);
		getPropertyChangeSupport().firePropertyChange(END_DATE_PROPERTY, end, newEnd);
		getPropertyChangeSupport().firePropertyChange(LEVEL_PROPERTY, currentLevel, level);

		// Explicit setters drop the history. A double click remembers the range of the level being
		// left, so backspace can restore it.
		if (!fromDoubleClick) {
			previousLevel.clear();
		} else {
			previousLevel.put(currentLevel, new Pair<Date, Date>(begin, end));
		}

		begin = newBegin;
		end = newEnd;
		currentLevel = level;

		// Hidden rather than removed, so newSeries can reuse it by key.
		series.setVisible(false);
		newSeries();

	}

	public void setBegin(Date begin) {
		changeProperties(begin, end, currentLevel);
	}

	public void setEnd(Date end) {
		changeProperties(begin, end, currentLevel);
	}

	public void setCurrentLevel(LevelOfDetail level) {
		changeProperties(begin, end, level);
	}

	public void setBeginAndEnd(Date begin, Date end) {
		changeProperties(begin, end, currentLevel);
	}

	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	/**
	 * Draw tick labels
	 * 
	 * @param gc
	 *            graphics context to draw on
	 */
	private void drawLabels(GC gc) {
		gc.setForeground(defaultColor);
		Rectangle r = xAxis.getTick().getBounds();
		Rectangle[] barBounds = series.getBounds();

		for (int i = 0; i < tickDates.size(); i++) {
			String label = df.format(tickDates.get(i));
			int textWidth = gc.textExtent(label).x;
			int x;

			// Tick i sits at the left edge of bar i, shifted left by the padding. The last tick
			// sits at the right edge of the last bar. PADDING_RATIO is 1/38, so a 76 px bar gives
			// 2 px.
			if (i < tickDates.size() - 1) {
				int padding = (int) (barBounds[i].width * PADDING_RATIO);
				x = (int) ((r.x + barBounds[i].x + padding * (-1)) - (double) textWidth / 2);
			} else {
				int padding = (int) (barBounds[i - 1].width * PADDING_RATIO);
				x = (int) ((r.x + barBounds[i - 1].x + padding + barBounds[i - 1].width) - (double) textWidth / 2);
			}

			// Labels are drawn 10 px below the top of the tick area.
			gc.drawText(label, x, r.y + 10);

		}
	}

	public void goToPreviousSeries() {
		LevelOfDetail prev = LevelOfDetail.getPreviousLevel(currentLevel);
		if (prev != null) {
			// Restores the range remembered for the coarser level; otherwise the same range is
			// shown at the coarser level.
			if (previousLevel.get(prev) != null) {
				changeProperties(previousLevel.get(prev).getFirst(), previousLevel.get(prev).getSecond(), prev, true);
			} else {
				changeProperties(begin, end, prev);
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
