/*
 * Shows content proposals in a single-column table inside a manually activated JFace tooltip, and
 * reports the proposal the user picks to property change listeners as a SELECTION event. Callers
 * open it with show(Point, Collection), which stores the proposals before the tooltip builds its
 * content. The popup hides itself after AUTO_CLOSE_DELAY milliseconds unless the mouse enters the
 * table. The selection is read when the table is disposed as the tooltip closes.
 */
package pl.edu.agh.cast.ui.importer.type.util;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;

public class SelectionToolTip extends DefaultToolTip implements IPropertyChangeProvider {
	
	/**
	 * 4000 ms, so a list the user never touches disappears four seconds after it appears.
	 */
	private static final int AUTO_CLOSE_DELAY = 4000;
	
	public static final String SELECTION = "Selection_Event";
	
	private Collection<IContentProposal> possibilities;
	
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	
	private Timer timer;
	
	private Composite parent;
	
	public SelectionToolTip(final Control control) {
		// NO_RECREATE keeps the content while the pointer moves within the control, and true turns
		// on manual activation, so the tooltip opens only through show.
		super(control, ToolTip.NO_RECREATE, true);
	}
	
	/**
	 * Any earlier timer is cancelled first, so only the latest popup's countdown can fire. SWT
	 * widgets cannot be touched from the timer thread, so hide runs on the workbench display
	 * through syncExec, and the timer is cancelled there to end its thread.
	 */
	private void triggerAutoClose(int delay) {
		cancelAutoClose();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				autoCloseNow();
			}

			private void autoCloseNow() {
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

					@Override
					public void run() {
						if (parent != null && !parent.isDisposed()) {
							hide();
						}
						timer.cancel();
					}
				});
			}
		}, delay);
	}
	
	private void cancelAutoClose() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite newParent) {
		parent = newParent;
		triggerAutoClose(AUTO_CLOSE_DELAY);
		final Composite composite = new Composite(parent, SWT.NONE);
		final TableColumnLayout layout = new TableColumnLayout();
		composite.setLayout(layout);
		final TableViewer tableViewer = new TableViewer(composite, SWT.SINGLE | SWT.RESIZE | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new ArrayContentProvider());
		TableViewerColumn labelcolumn = new TableViewerColumn(tableViewer, SWT.LEFT);
		labelcolumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				// Elements must be IContentProposal; the table shows the label, not the content.
				return ((IContentProposal) element).getLabel();
			}
			
		});
		// Weight 1 with a minimum width of 150 pixels lets the single column fill the table.
		layout.setColumnData(labelcolumn.getColumn(), new ColumnWeightData(1, 150));
		tableViewer.getTable().addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				// Closing disposes the table, so a selected row is reported at that point; closing
				// with nothing selected fires no event.
				if (!tableViewer.getSelection().isEmpty()) {
					StructuredSelection newSelection = (StructuredSelection) tableViewer.getSelection();
					pcpHelper.firePropertyChange(SELECTION, null, newSelection.getFirstElement());
				}
			}
		});
		tableViewer.setInput(possibilities);
		tableViewer.getTable().addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// Once the pointer enters the list the popup stays open, and leaving the list does
				// not restart the countdown.
				cancelAutoClose();
			}
		});
		return composite;
	}
	
	public void activate() {
	}
	
	public void deactivate() {
	}
	
	/**
	 * Does nothing, so the inherited entry point cannot open the popup without a set of proposals.
	 */
	@Override
	public void show(final Point location) {
	}
	
	public void show(final Point relativePosition, final Collection<IContentProposal> newPossibilities) {
		possibilities = newPossibilities;
		super.show(relativePosition);
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}
	
	
}
