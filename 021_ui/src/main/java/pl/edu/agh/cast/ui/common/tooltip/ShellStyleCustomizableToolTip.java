package pl.edu.agh.cast.ui.common.tooltip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A tooltip of any content whose shell style can be chosen. It hides when the pointer leaves both
 * the control and the tooltip widened by the hide margins, on a mouse-down in the tooltip (unless
 * turned off) and when the control is disposed. Its content is created anew on every show.
 */
public abstract class ShellStyleCustomizableToolTip {

	private final Control control;

	private final Display display;

	private Shell shell;

	private int shellStyle = SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS;

	private Point shift = new Point(3, 0);

	private boolean hideOnMouseDown = true;

	private int toolTipHideMarginTop;

	private int toolTipHideMarginRight;

	private int toolTipHideMarginBottom;

	private int toolTipHideMarginLeft;

	/**
	 * Shows the tooltip where the pointer rests on the control, while activated.
	 */
	private final Listener hoverListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			show(new Point(event.x, event.y));
		}
	};

	/**
	 * Display filter, added while the tooltip is shown, that hides it.
	 */
	private final Listener hideFilter = new Listener() {
		@Override
		public void handleEvent(Event event) {
			if (shell == null || shell.isDisposed()) {
				hide();
			} else if (event.type == SWT.MouseDown) {
				if (hideOnMouseDown && event.widget instanceof Control && ((Control) event.widget).getShell() == shell) {
					hide();
				}
			} else if (!isInShowArea(display.getCursorLocation())) {
				hide();
			}
		}
	};

	/**
	 * The style is taken for compatibility with JFace tooltips; the content is always recreated.
	 * Without manual activation the tooltip shows when the pointer rests on the control.
	 */
	public ShellStyleCustomizableToolTip(Control control, int style, boolean manualActivation) {
		this.control = control;
		this.display = control.getDisplay();
		control.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				hide();
			}
		});
		if (!manualActivation) {
			activate();
		}
	}

	/**
	 * Creates the content of the tooltip in the given parent (the tooltip shell).
	 */
	protected abstract Composite createToolTipContentArea(Event event, Composite parent);

	/**
	 * Location in display coordinates of the tooltip's top-left corner. By default the event
	 * position (relative to the control) moved by the shift.
	 */
	public Point getLocation(Point tipSize, Event event) {
		return control.toDisplay(event.x + shift.x, event.y + shift.y);
	}

	/**
	 * Shows the tooltip for the given position relative to the control. Nothing happens while it
	 * is already shown.
	 */
	public void show(Point location) {
		if (shell != null && !shell.isDisposed()) {
			return;
		}
		Event event = new Event();
		event.widget = control;
		event.x = location.x;
		event.y = location.y;
		shell = new Shell(control.getShell(), shellStyle);
		shell.setLayout(new FillLayout());
		createToolTipContentArea(event, shell);
		shell.pack();
		shell.setLocation(getLocation(shell.getSize(), event));
		display.addFilter(SWT.MouseMove, hideFilter);
		display.addFilter(SWT.MouseDown, hideFilter);
		shell.setVisible(true);
	}

	/**
	 * Closes the tooltip if it is shown.
	 */
	public void hide() {
		display.removeFilter(SWT.MouseMove, hideFilter);
		display.removeFilter(SWT.MouseDown, hideFilter);
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
		shell = null;
	}

	/**
	 * Starts showing the tooltip when the pointer rests on the control.
	 */
	public void activate() {
		control.addListener(SWT.MouseHover, hoverListener);
	}

	/**
	 * Stops showing the tooltip on its own.
	 */
	public void deactivate() {
		control.removeListener(SWT.MouseHover, hoverListener);
	}

	/**
	 * Style bits of the tooltip shell, used from the next show on.
	 */
	public void setShellStyle(int shellStyle) {
		this.shellStyle = shellStyle;
	}

	public void setShift(Point point) {
		this.shift = point;
	}

	public void setHideOnMouseDown(boolean hideOnMouseDown) {
		this.hideOnMouseDown = hideOnMouseDown;
	}

	/**
	 * Sets all four hide margins to the same number of pixels.
	 */
	public void setToolTipHideMargin(int margin) {
		setToolTipHideMargin(margin, margin, margin, margin);
	}

	public void setToolTipHideMargin(int top, int right, int bottom, int left) {
		toolTipHideMarginTop = top;
		toolTipHideMarginRight = right;
		toolTipHideMarginBottom = bottom;
		toolTipHideMarginLeft = left;
	}

	public int getToolTipHideMarginTop() {
		return toolTipHideMarginTop;
	}

	public void setToolTipHideMarginTop(int toolTipHideMarginTop) {
		this.toolTipHideMarginTop = toolTipHideMarginTop;
	}

	public int getToolTipHideMarginRight() {
		return toolTipHideMarginRight;
	}

	public void setToolTipHideMarginRight(int toolTipHideMarginRight) {
		this.toolTipHideMarginRight = toolTipHideMarginRight;
	}

	public int getToolTipHideMarginBottom() {
		return toolTipHideMarginBottom;
	}

	public void setToolTipHideMarginBottom(int toolTipHideMarginBottom) {
		this.toolTipHideMarginBottom = toolTipHideMarginBottom;
	}

	public int getToolTipHideMarginLeft() {
		return toolTipHideMarginLeft;
	}

	public void setToolTipHideMarginLeft(int toolTipHideMarginLeft) {
		this.toolTipHideMarginLeft = toolTipHideMarginLeft;
	}

	/**
	 * The pointer keeps the tooltip open over the control and over the tooltip widened by the
	 * margins.
	 */
	private boolean isInShowArea(Point cursor) {
		Rectangle bounds = shell.getBounds();
		Rectangle area = new Rectangle(bounds.x - toolTipHideMarginLeft, bounds.y - toolTipHideMarginTop,
				bounds.width + toolTipHideMarginLeft + toolTipHideMarginRight,
				bounds.height + toolTipHideMarginTop + toolTipHideMarginBottom);
		Point origin = control.toDisplay(0, 0);
		Point size = control.getSize();
		return area.contains(cursor) || new Rectangle(origin.x, origin.y, size.x, size.y).contains(cursor);
	}
}
