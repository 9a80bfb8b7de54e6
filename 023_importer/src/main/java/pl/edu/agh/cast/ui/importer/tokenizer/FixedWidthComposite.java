/*
 * Shows a text file in a Courier label inside a scrolled area and lets the user set fixed-width
 * column breaks on it. showFilePreview loads the text and takes a list of break positions given as
 * character indices. Those positions are turned into pixel offsets in breaks and drawn as red
 * one-pixel lines on each paint. Double-clicking toggles a break at the nearest character
 * boundary, then rewrites the caller's list in place with character indices. Conversion both ways
 * relies on charWidth, measured once from the label font in initGUI.
 */
package pl.edu.agh.cast.ui.importer.tokenizer;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class FixedWidthComposite extends Composite {

    /**
     * Pixel width of each drawn break line; getCutRectXCoord centres the line on the break using
     * half of this value.
     */
    private final static int CUT_LINE_WIDTH = 1;

    private ScrolledComposite scrolledComposite;
    private Label fileContentLbl;
    /**
     * Average character width in pixels of the label font, used to turn character indices into
     * pixel offsets and back.
     */
    private int charWidth;
    /**
     * Pixel width of the shown text; clicks past it snap to it, and breaks at it are ignored.
     */
    private int textWidth;

    /**
     * Break positions in label pixels; being a TreeSet keeps them unique and sorted, so
     * updateColumnBreaksIndices writes indices in ascending order.
     */
    private Set<Integer> breaks = new TreeSet<Integer>();
    /**
     * The list handed to showFilePreview, kept by reference; every double-click toggle clears and
     * refills it, so the caller sees the change.
     */
    private List<Integer> cutPoints;

    public FixedWidthComposite(Composite parent, int style) {
        super(parent, style);
        initGUI();
    }

    private void initGUI() {
        GridLayout thisLayout = new GridLayout();
        thisLayout.makeColumnsEqualWidth = true;
        this.setLayout(thisLayout);
        // Initial size only; the grid layout of the parent decides the final size.
        this.setSize(405, 285);
        {
            scrolledComposite = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
            GridLayout scrolledCompositeLayout = new GridLayout();
            GridData scrolledCompositeLData = new GridData();
            scrolledCompositeLData.grabExcessHorizontalSpace = true;
            scrolledCompositeLData.grabExcessVerticalSpace = true;
            scrolledCompositeLData.horizontalAlignment = GridData.FILL;
            scrolledCompositeLData.verticalAlignment = GridData.FILL;
            scrolledComposite.setLayoutData(scrolledCompositeLData);
            scrolledComposite.setLayout(scrolledCompositeLayout);
            // Expanding both ways with setMinSize below means scroll bars appear only once the
            // viewport is smaller than the label text.
            scrolledComposite.setExpandHorizontal(true);
            scrolledComposite.setExpandVertical(true);
            scrolledComposite.setAlwaysShowScrollBars(true);
            scrolledComposite.setShowFocusedControl(true);
            {
                fileContentLbl = new Label(scrolledComposite, SWT.NONE);
                fileContentLbl.setText("");
                scrolledComposite.setContent(fileContentLbl);
                GridData fileContLbLData = new GridData();
                fileContLbLData.grabExcessHorizontalSpace = true;
                fileContLbLData.grabExcessVerticalSpace = true;
                fileContLbLData.horizontalAlignment = GridData.FILL;
                fileContLbLData.verticalAlignment = GridData.FILL;
                fileContentLbl.setLayoutData(fileContLbLData);
                fileContentLbl.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
                // A fixed-pitch font, so every character has the same width and column breaks line
                // up with character boundaries.
                final Font contentFont = new Font(Display.getCurrent(), "Courier", 10, SWT.NORMAL);
                fileContentLbl.setFont(contentFont);
                // SWT fonts hold native resources, so the font is released together with the
                // label.
                fileContentLbl.addDisposeListener(new DisposeListener() {

                    public void widgetDisposed(DisposeEvent e) {
                        contentFont.dispose();
                    }

                });
                fileContentLbl.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseDoubleClick(MouseEvent e) {
                        handleLabelDoubleClick(e.x);
                    }

                });
                fileContentLbl.addPaintListener(new PaintListener() {

                    public void paintControl(PaintEvent e) {
                        handlePaintEvent(e.gc);
                    }

                });
            }
        }
        // Must run after setFont, because the font metrics come from the label's current font.
        charWidth = computeCharWidth();
        this.layout();
    }

    /**
     * Shows preview of the file
     * 
     * @param inputFileLines file representation [list of lines]
     * @param newCutPoints column break indices
     * @param linesLimit number of lines to show
     */
    public void showFilePreview(List<String> inputFileLines, List<Integer> newCutPoints, int linesLimit) {
        // Scrolls back to the top-left corner so the new content starts in view.
        scrolledComposite.getHorizontalBar().setSelection(0);
        scrolledComposite.getVerticalBar().setSelection(0);
        if (inputFileLines == null) {
            fileContentLbl.setText("");
        } else {
            fileContentLbl.setText(linesListToString(inputFileLines, linesLimit));
            // The label's preferred size becomes the scroll minimum, so the whole text can be
            // scrolled to.
            Point labelSize = fileContentLbl.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            scrolledComposite.setMinSize(labelSize);
            textWidth = labelSize.x;
            // Previous breaks are dropped; setColumnBreakIndices below rebuilds them from
            // newCutPoints.
            breaks = new TreeSet<Integer>();
        }

        this.cutPoints = newCutPoints;
        setColumnBreakIndices(newCutPoints);
    }

    private void handleLabelDoubleClick(int x) {
        // Snap the click to the nearest boundary between characters.
        int lineXPos = calculateCutLinePoint(x);

        // do not draw line if not in text limits
        if (lineXPos == textWidth || lineXPos == 0) {
            return;
        }
        if (breaks.contains(lineXPos)) {
            breaks.remove(lineXPos);
        } else {
            breaks.add(lineXPos);
        }
        int cutRectXCoord = getCutRectXCoord(lineXPos);
        // Repaints only the strip the line covers; the paint listener then draws or leaves out the
        // line there.
        fileContentLbl.redraw(cutRectXCoord, 0, CUT_LINE_WIDTH, fileContentLbl.getSize().y, false);
        updateColumnBreaksIndices(this.cutPoints);
    }

    private void handlePaintEvent(GC gc) {
        // The break lines are filled rectangles, so only the background colour matters.
        gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));

        for (Integer pointX : breaks) {
            // draw line for the cut
            gc.fillRectangle(getCutRectXCoord(pointX), 0, CUT_LINE_WIDTH, fileContentLbl.getSize().y);
        }
    }

    /**
     * Rounds x to the nearest multiple of charWidth, with an exact half rounding down. With
     * charWidth 8, x=13 gives mod 5 > 4, so 16; x=12 gives mod 4, so 8. Clicks right of the text
     * return textWidth.
     */
    private int calculateCutLinePoint(int x) {
        int mod = x % charWidth;
        int result = x - mod;
        if (mod > charWidth / 2) {
            result += charWidth;
        }
        if (x > textWidth) {
            result = textWidth;
        }
        return result;
    }

    private int getCutRectXCoord(int lineXCoord) {
        // With CUT_LINE_WIDTH 1 the integer half is 0, so the line starts exactly at the break
        // offset.
        return lineXCoord - (CUT_LINE_WIDTH / 2);
    }

    /**
     * Joins lines, each followed by a newline, stopping after linesLimit lines; a limit of 0 means
     * no limit. With limit 2 and 5 lines, count reaches 3 on the third line and the loop stops.
     */
    private String linesListToString(List<String> lines, int linesLimit) {
        StringBuilder fileContents = new StringBuilder();
        int count = 0;
        for (String line : lines) {
            if (linesLimit != 0 && ++count > linesLimit) {
                break;
            }
            fileContents.append(line);
            fileContents.append('\n');
        }

        return fileContents.toString();
    }

    private int computeCharWidth() {
        // The GC is created only to read the font metrics, and it is disposed straight after.
        GC gc = new GC(fileContentLbl);
        int width = gc.getFontMetrics().getAverageCharWidth();
        gc.dispose();
        return width;
    }

    private void setColumnBreakIndices(List<Integer> indices) {
        breaks = new TreeSet<Integer>();
        for (Integer index : indices) {
            // Character index to pixel offset; with charWidth 8, index 3 becomes 24.
            breaks.add(index * charWidth);
        }
        fileContentLbl.redraw();
    }

    private void updateColumnBreaksIndices(List<Integer> indices) {
        // Clears and refills the list it is given, with the sorted pixel offsets divided by
        // charWidth; with charWidth 8, 16 becomes 2.
        indices.clear();
        for (Integer point : breaks) {
            indices.add(point / charWidth);
        }
    }

}
