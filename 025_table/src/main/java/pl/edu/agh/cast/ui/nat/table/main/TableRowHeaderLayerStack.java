/*
 * Builds the row-header layer stack: a DataLayer over the given provider feeds a RowHeaderLayer
 * that follows the body stack's rows and selection, and this transform delegates to that header
 * layer. The header's bindings come from a custom configuration that allows only vertical row
 * resizing, checked through RowResizeEventMatcherFixed.
 */
package pl.edu.agh.cast.ui.nat.table.main;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.config.DefaultRowHeaderLayerConfiguration;
import org.eclipse.nebula.widgets.nattable.painter.layer.GridLineCellLayerPainter;
import org.eclipse.nebula.widgets.nattable.resize.action.AutoResizeRowAction;
import org.eclipse.nebula.widgets.nattable.resize.action.RowResizeCursorAction;
import org.eclipse.nebula.widgets.nattable.resize.mode.RowResizeDragMode;
import org.eclipse.nebula.widgets.nattable.ui.action.ClearCursorAction;
import org.eclipse.nebula.widgets.nattable.ui.action.NoOpMouseAction;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.swt.graphics.Point;

import pl.edu.agh.cast.ui.nat.table.main.configuration.RowResizeEventMatcherFixed;
import pl.edu.agh.cast.ui.nat.table.util.TableStyleHelper;

/**
 * Class that defines stack of layers for row headers.
 */

public class TableRowHeaderLayerStack extends AbstractLayerTransform {

	private DataLayer dataLayer;
	
	public TableRowHeaderLayerStack(IDataProvider dataProvider, TableBodyLayerStack<?> bodyLayer, Point dimesion) {
		// dimesion.x is the default column width and dimesion.y is the default row height of the
		// header's DataLayer.
		dataLayer = new DataLayer(dataProvider, dimesion.x, dimesion.y);
		// Passing false skips the RowHeaderLayer default configuration, so all header bindings and
		// styling come from the configuration added below; the body stack supplies row positions
		// and the selection layer links header rows to body selection.
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(dataLayer, bodyLayer, bodyLayer. getSelectionLayer(), false,
				new GridLineCellLayerPainter(TableStyleHelper.DEFAULT_BORDER.getColor()));
		rowHeaderLayer.addConfiguration(new DefaultRowHeaderLayerConfiguration() {

			// only up/down resizing for rowHeader
			@Override
			protected void addRowHeaderUIBindings() {
				// Replaces the default row-header UI bindings with a nested configuration whose
				// configureUiBindings registers the row-resize bindings directly.
				addConfiguration(new DefaultRowHeaderLayerConfiguration() {

					// Matchers built with button 0 accept any button, which the mouse-move
					// bindings need. Button 1 limits drag, double-click and single click to the
					// left button. Every matcher also requires no modifier keys and a resizable
					// row edge under the cursor.
					@Override
					public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
						// changing cursor when resizable
						uiBindingRegistry.registerFirstMouseMoveBinding(new RowResizeEventMatcherFixed(0, 0), new RowResizeCursorAction());
						// default cursor otherwise
						uiBindingRegistry.registerMouseMoveBinding(new MouseEventMatcher(), new ClearCursorAction());
						// resizing when dragging
						uiBindingRegistry.registerFirstMouseDragMode(new RowResizeEventMatcherFixed(0, 1), new RowResizeDragMode());
						// auto-resizing height when double clicked
						uiBindingRegistry.registerDoubleClickBinding(new RowResizeEventMatcherFixed(0, 1), new AutoResizeRowAction());
						// no action on single click at the resize edge
						uiBindingRegistry.registerSingleClickBinding(new RowResizeEventMatcherFixed(0, 1), new NoOpMouseAction());
					}
				});

			}

		});

		// Without this the transform has no underlying layer to delegate to.
		setUnderlyingLayer(rowHeaderLayer);
	}

	public DataLayer getDataLayer() {
		return dataLayer;
	}

}
