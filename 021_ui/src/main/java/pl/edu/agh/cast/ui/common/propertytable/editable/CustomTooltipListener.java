/*
 * Shows a table row's Property description in a small on-top tool shell just under the pointer. A
 * hover creates the shell. A key press, or a move onto empty space or a row with a different
 * description, closes it, and a listener on the label closes it when the pointer leaves the label.
 * The open shell and label are kept in fields so later events can find and close them. The label
 * also stores the unwrapped text, so moves within rows with the same description leave it open.
 */
package pl.edu.agh.cast.ui.common.propertytable.editable;

import org.apache.commons.lang.WordUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.property.Property;

/**
 * Umożliwia wyświetlanie okna tooltipów tabeli właściwości
 */
public class CustomTooltipListener implements Listener {
		
	/**
	 * Data key under which the label keeps the unwrapped tooltip text, compared against the
	 * hovered row's description on mouse moves.
	 */
	private static final String TOOLTIPKEY = "_TOOLTIP";
	/**
	 * Line width in characters passed to WordUtils.wrap; longer text is broken at spaces.
	 */
	private static final int MAXWORDLENGTH = 80;
	
	private Table table;
	
	private Shell tooltipShell = null;
	private Listener tooltipShellListener;
	private Label tooltipLabel = null;
	
	public CustomTooltipListener(Table table) {
		
		this.table = table;
		this.tooltipShellListener = createTooltipShellListener();   		
	}
	
	private Listener createTooltipShellListener() {
		return new Listener() {
			@Override
			public void handleEvent(Event event) {
				
				Label label = (Label) event.widget;
				Shell shell = label.getShell();
				
				// sprawdza, czy to zdarzenie myszy
				if (event.type == SWT.MouseExit) {
					shell.dispose();
					// The fields are cleared only when this label's shell is still the one
					// recorded as current.
					if (shell == tooltipShell) {
						tooltipShell = null;
						tooltipLabel = null;
					}
				}
			}
		};		
	}
	
	@Override
	public void handleEvent(Event event) {		
		switch (event.type) {
		case SWT.MouseHover:
			handleMouseHover(event);
			break;
		case SWT.MouseMove:
			// When the move calls for closing, control falls through into the key-down case and
			// closes the tooltip as a key press would.
			if (!handleMouseMove(event)) {
				break;
			}			
		case SWT.KeyDown:
			handleKeyDown(event);
			break;
		default:
		}		
		
	}
	
	private void handleMouseHover(Event event) {
		TableItem item = table.getItem(new Point(event.x, event.y));
		
		if (item != null && item.getData() instanceof Property) {
		
			// Closes any previous tooltip first, so only one stays visible.
			disposeTooltipIfNeeded();
			tryCreateTooltip(event, getTooltip((Property)item.getData()));			
		}
	}
	
	private void tryCreateTooltip(Event event, String tooltipText) {

		// An empty description creates no shell.
		if (tooltipText.length() > 0) {
		
			FillLayout fillLayout = new FillLayout();
			fillLayout.marginHeight = 1;
			fillLayout.marginWidth = 1;
			
			tooltipShell = new Shell(table.getShell(), SWT.ON_TOP | SWT.TOOL);
			tooltipShell.setLayout(fillLayout);
			
			tooltipLabel = new Label(tooltipShell, SWT.WRAP);
			tooltipLabel.setForeground(tooltipShell.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			tooltipLabel.setBackground(tooltipShell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
			tooltipLabel.setData(TOOLTIPKEY, tooltipText);
			tooltipLabel.setText(WordUtils.wrap(tooltipText, MAXWORDLENGTH));
			
			tooltipLabel.addListener(SWT.MouseExit, tooltipShellListener);
			tooltipLabel.addListener(SWT.MouseDown, tooltipShellListener);			
			
			// pobiera wielkość potrzebnego obszaru
			Point size = tooltipShell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			
			Point pt = table.toDisplay(event.x, event.y);
			
			// The 26 pixel offset places the shell below the pointer, in display coordinates.
			tooltipShell.setBounds(pt.x, pt.y + 26, size.x, size.y);
			tooltipShell.setVisible(true);
		}
	}
		
	/**
	 * Gdy powstanie polecenie usunięcia kontekstu tooltipa
	 */
	private void disposeTooltipIfNeeded() {
		if (tooltipShell != null && !tooltipShell.isDisposed()) {
			tooltipShell.dispose();
		}
	}

	private void handleKeyDown(Event event) {
		
		if (tooltipShell == null) {
			return;
		}
		
		tooltipShell.dispose();
		tooltipShell = null;        
		tooltipLabel = null;        
	}
	
	/**
	 * @return true, gdy należy dłużej obsługiwać takie zdarzenie.
	 */
	private boolean handleMouseMove(Event event) {
		
		// With no tooltip open, false stops the fall-through, so plain moves do nothing.
		if (tooltipShell == null) {
			return false;
		}
		
		TableItem item = table.getItem(new Point(event.x, event.y));
		
		if (item != null) {
            Object data = item.getData();
            // A row with the same description keeps the tooltip open; empty space or a row holding
            // a non-Property closes it.
            if (data instanceof Property
            		&& getTooltip((Property) data).equals(tooltipLabel.getData(TOOLTIPKEY))) {
            	return false;
            }
        } 
		
		return true;
	}
	
	private String getTooltip(Property data) {
		// Null data gives an empty string, which tryCreateTooltip treats as no tooltip.
		return data != null ? data.getDescription() : "";
	}

	
}
