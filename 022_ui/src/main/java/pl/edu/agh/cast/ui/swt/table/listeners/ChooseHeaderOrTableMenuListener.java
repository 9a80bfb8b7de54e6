package pl.edu.agh.cast.ui.swt.table.listeners;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * MenuListener that chooses to use header or table context based on mouse position on input event (click or swt menu key used)
 * 
 */
public class ChooseHeaderOrTableMenuListener implements Listener {

	private final TableViewer tableViewer;
	private final MenuManager headerMM;
	private final MenuManager tableMM;

	public ChooseHeaderOrTableMenuListener(TableViewer tableViewer, MenuManager headerMM, MenuManager tableMM) {
		this.tableViewer = tableViewer;
		this.headerMM = headerMM;
		this.tableMM = tableMM;
	}

	/**
	 * returns true if menu is invoked on table header region, false otherwise
	 * 
	 * @param absolutePoint
	 *            mouse location in display coordinates
	 * @param tViewer
	 *            table viewer
	 * @return true if location is on table header region, false otherwise
	 */
	private boolean isHeaderMenuInvoked(Point absolutePoint, TableViewer tViewer) {

		// the coordinates of mouse pointer
		Point point = Display.getCurrent().map(null, tableViewer.getTable(), absolutePoint);
		// Header rows span from client-area y up to y plus header height, excluding the end. With
		// y 0 and height 20, y 19 is header and y 20 is a row.
		Rectangle clientArea = tViewer.getTable().getClientArea();

		// point lies within the header row
		if ((clientArea.y <= point.y) && (point.y < (clientArea.y + tViewer.getTable().getHeaderHeight()))) {
			return true;
		}
		return false;
	}

	@Override
	public void handleEvent(Event event) {

		// determine where mouse pointer is - in header or somewhere else on the table
		// and set the matching menu on table
		Point absolutePoint = new Point(event.x, event.y);
		// Event x and y are treated as display coordinates. Display.getCurrent() is only non-null
		// on the UI thread, so this must run there.
		boolean header = isHeaderMenuInvoked(absolutePoint, tableViewer);
		// The menu is replaced on every event before SWT opens it, so the last choice stays on the
		// table until the next event.
		tableViewer.getTable().setMenu(header ? headerMM.getMenu() : tableMM.getMenu());
	}

}
