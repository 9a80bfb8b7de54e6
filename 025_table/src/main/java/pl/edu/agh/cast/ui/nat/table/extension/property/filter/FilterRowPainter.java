/*
 * Paints each filter-row cell as text with two icons at its right edge, a remove-filter icon and
 * an add-filter icon, all framed by a line border. Each icon painter chooses its image by checking
 * whether the cell's value is a non-empty ColumnFilter. containsFilterImage locates the add-filter
 * icon for mouse hit tests by rebuilding its rectangle from the same padding constants the
 * constructor uses, so the constants and the decorator layout must stay in step.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.CellPainterWrapper;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ImagePainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.CellPainterDecorator;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.LineBorderDecorator;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import pl.edu.agh.cast.ui.nat.table.util.TableStyleHelper;

public class FilterRowPainter extends CellPainterWrapper {

    /**
     * Padding before displaying the image in pixel
     */
    private static final int TOP_IMAGE_PADDING = 2;

    /**
     * Space below the add-filter icon; only that icon gets it, while the remove icon gets none.
     */
    private static final int BOTTOM_IMAGE_PADDING = 5;
    
    /**
     * Right padding for both icons; containsFilterImage subtracts this same value, so changing it
     * here changes the hit area too.
     */
    private static final int RIGHT_IMAGE_PADDING = 0;

    /**
     * ImageDescriptor for the filter
     */
    public static final ImageDescriptor FILTER_IMAGE_DATA = AbstractUIPlugin
            .imageDescriptorFromPlugin("pl.edu.agh.cast.ui.nat.table",
                    "images/filter.gif");

    /**
     * The ImageDescriptor for the blue filter
     */
    static final ImageDescriptor BLUE_FILTER_IMAGE_DATA = AbstractUIPlugin
            .imageDescriptorFromPlugin("pl.edu.agh.cast.ui.nat.table",
                    "images/filter_blue.gif");

    /**
     * Image for filter
     */
    private static final Image FILTER_IMAGE = FILTER_IMAGE_DATA.createImage();

    /**
     * Blue filter image
     */
    private static final Image BLUE_FILTER_IMAGE = BLUE_FILTER_IMAGE_DATA
            .createImage();

    /**
     * The ImagePainter responsible for drawing the image on cell
     */
    private FilterIconPainter addFilterIconPainter = new FilterIconPainter(
            FILTER_IMAGE, BLUE_FILTER_IMAGE);
    
    /**
     * Has no image for the empty state, so the remove icon appears only once the cell holds a
     * non-empty filter.
     */
    private FilterIconPainter removeFilterIconPainter = new FilterIconPainter(null, GUIHelper.getImage("remove_filter"));
    
    /**
     * Constructor.
     */
    public FilterRowPainter() {
    	ICellPainter painter = new TextPainter();
    	
    	// The inner decorator puts the remove icon to the right of the text, and the next one puts
    	// the add icon to the right of all that, so the add icon sits at the cell's right edge,
    	// where containsFilterImage expects it.
    	painter = new CellPainterDecorator(painter, CellEdgeEnum.RIGHT, new PaddingDecorator(removeFilterIconPainter, 
    			TOP_IMAGE_PADDING, RIGHT_IMAGE_PADDING, 0, 0));
        painter = new CellPainterDecorator(painter, CellEdgeEnum.RIGHT,
        		new PaddingDecorator(addFilterIconPainter, TOP_IMAGE_PADDING, RIGHT_IMAGE_PADDING, BOTTOM_IMAGE_PADDING, 0));
        // The border is outermost, so it frames the text and both icons.
        painter = new LineBorderDecorator(painter, TableStyleHelper.DEFAULT_BORDER);
        setWrappedPainter(painter);
    }

    /**
     * Tests whether a point lies on the add-filter icon by measuring back from the cell's right
     * edge. For a cell at x=100 with width 80 and a 16x16 icon, the icon spans x 164 to 180 and y
     * from cell.y+2, clipped to the cell bounds. Returns false when no icon image is chosen.
     */
    public boolean containsFilterImage(int x, int y, ILayerCell cell,
            IConfigRegistry configRegistry) {
        Image image = addFilterIconPainter.getImage(cell, configRegistry);
        if (image == null)
            return false;
        int iconImageWidth = image.getImageData().width;
        int iconImageHeight = image.getImageData().height;
        
        Rectangle cellBounds = cell.getBounds();
        
        Rectangle imageBounds = new Rectangle(cellBounds.x + cellBounds.width - RIGHT_IMAGE_PADDING - iconImageWidth, cellBounds.y + TOP_IMAGE_PADDING,
                iconImageWidth, iconImageHeight).intersection(cellBounds);
        
        return imageBounds.contains(x, y);
    }

    @Override
    public void paintCell(ILayerCell cell, GC gc, Rectangle adjustedCellBounds,
            IConfigRegistry configRegistry) {
       
        super.paintCell(cell, gc, adjustedCellBounds, configRegistry);

    }



    private static class FilterIconPainter extends ImagePainter {

        private Image emptyFilterImage;
        private Image notEmptyFilterImage;

        public FilterIconPainter(Image emptyFilterImage, Image notEmptyFilterImage) {
            this.emptyFilterImage = emptyFilterImage;
            this.notEmptyFilterImage = notEmptyFilterImage;
        }

        protected Image getImage(ILayerCell cell, IConfigRegistry configRegistry) {
        	// Only a non-empty ColumnFilter counts as applied; a null value or a value of any
        	// other type gets the empty-state image.
        	boolean filterApplied = (cell.getDataValue() instanceof ColumnFilter && !((ColumnFilter) cell.getDataValue()).isEmpty());
        	
            return filterApplied ? notEmptyFilterImage : emptyFilterImage;
        }
    }
}
