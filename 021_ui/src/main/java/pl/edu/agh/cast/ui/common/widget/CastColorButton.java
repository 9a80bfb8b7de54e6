/*
 * Draws a small square in a given color that acts as a button. Hovering shows a highlighted frame,
 * and releasing the mouse on the square shows a check-mark and tells the registered listeners.
 * Three nested layers make the frame. The background of this composite shows through its layout
 * margins as the outer ring, the background of buttonComposite shows through its margins as the
 * inner ring, and the colored label fills the middle. layoutButtonHighlighted switches between the
 * plain and highlighted looks only by changing these margins and backgrounds.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.ui.util.ColorUtil;

public class CastColorButton extends Composite
{
	private final static int BASE_BORDER_WIDTH = 1;

	private final static int BUTTON_BORDER_WIDTH = 2 * BASE_BORDER_WIDTH;

	private final static int BUTTON_INNER_BORDER_WIDTH = BASE_BORDER_WIDTH;

	private final static int BUTTON_OUTER_BORDER_WIDTH = BASE_BORDER_WIDTH;

	/**
	 * With BASE_BORDER_WIDTH 1 the box is 7 * 1 + 7 = 14 pixels wide.
	 */
	private final static int COLOR_BOX_SIZE = 7 * BASE_BORDER_WIDTH + 7;

	/**
	 * 14 + 2 * 1 = 16, which is the color box plus the inner ring on both sides.
	 */
	private final static int BUTTON_COMPOSITE_SIZE = COLOR_BOX_SIZE + 2 * BUTTON_INNER_BORDER_WIDTH;

	private final Color selectionColor = ColorUtil.getColor(new HexColor(241, 106, 45));

	private final Color selectionInnerColor = ColorUtil.getColor(new HexColor(255, 146, 61));

	private final Color borderColor = ColorUtil.getColor(new HexColor(197, 201, 200));

	/**
	 * A system cursor belongs to the display and is not disposed here.
	 */
	private final Cursor handCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND);

	/**
	 * Each button creates its own copy of the check-mark image and disposes it with itself.
	 */
	private final Image selectImage = AbstractUIPlugin.imageDescriptorFromPlugin(
			"pl.edu.agh.cast.ui.common", "images/select.png").createImage();

	/**
	 * Because this is a LinkedList, a listener added twice is notified twice, in the order added.
	 */
	private Collection<ISelectionListener> selectionListeners = new LinkedList<ISelectionListener>();

	/**
	 * Composite for holding the button - it contains the button and the border
	 * around it (which can change).
	 */
	private Composite buttonComposite;

	private FillLayout buttonBorderCompositeLayout;

	private FillLayout buttonCompositeLayout;

	/**
	 * Here is stored color for shown in this button.
	 */
	private final Color color;

	/*
	 * Button components. Almost whole button area is covered by the label.
	 */
	private Label button;

	private boolean border;

	public CastColorButton(Color color, Composite parent)
	{
		this(color, parent, true);
	}
	
	public CastColorButton(Color color, Composite parent, boolean border)
	{
		super(parent, SWT.NONE);
		this.color = color;
		this.border = border;
		initialLayout();
		addDisposeListener(e -> selectImage.dispose());
	}

	private void initialLayout()
	{
		// The size hint and the minimum are both 16 x 16, and grab lets the cell widen
		// horizontally.
		GridDataFactory.fillDefaults().grab(true, false).minSize(BUTTON_COMPOSITE_SIZE,
				BUTTON_COMPOSITE_SIZE).hint(BUTTON_COMPOSITE_SIZE, BUTTON_COMPOSITE_SIZE).applyTo(
				this);

		buttonComposite = new Composite(this, SWT.NONE);
		{
			this.buttonBorderCompositeLayout = new FillLayout();
			this.buttonBorderCompositeLayout.marginWidth = BASE_BORDER_WIDTH;
			// The outer layout always keeps 1 pixel of margin at the sides, so the left and right
			// edges of the outer ring show even when the button is not highlighted.
			this.setLayout(buttonBorderCompositeLayout);

			this.buttonCompositeLayout = new FillLayout();
			this.buttonComposite.setLayout(buttonCompositeLayout);
			this.buttonComposite.setBackground(selectionInnerColor);

			this.button = configureButtonColorLabel();
		}
		layoutButtonHighlighted(false);
	}

	/**
	 * @param mouseOver true if layout should use colors as if mouse is hover
	 *            this button.
	 */
	private void layoutButtonHighlighted(boolean mouseOver)
	{
		Color backgroundColorParam;
		if (mouseOver)
		{
			backgroundColorParam = selectionColor;
			// Opening 1-pixel inner margins lets the selectionInnerColor of buttonComposite show
			// as a ring around the color box, inside the selectionColor outer ring.
			buttonCompositeLayout.marginHeight = BUTTON_INNER_BORDER_WIDTH;
			buttonCompositeLayout.marginWidth = BUTTON_INNER_BORDER_WIDTH;
			buttonBorderCompositeLayout.marginHeight = BASE_BORDER_WIDTH;
		}
		else
		{
			backgroundColorParam = borderColor;
			buttonCompositeLayout.marginHeight = 0;
			buttonCompositeLayout.marginWidth = 0;
			// Without a border, the top and bottom margins close and only the side edges in
			// borderColor remain.
			if (border)
			{
				buttonBorderCompositeLayout.marginHeight = BASE_BORDER_WIDTH;
			}
			else
			{
				buttonBorderCompositeLayout.marginHeight = 0;
			}
		}
		setBackground(backgroundColorParam);
		// Both composites are laid out because the margins of both layouts may have changed, and
		// laying out this composite alone does not redo the layout of its children.
		buttonComposite.layout();
		layout();
	}

	private Label configureButtonColorLabel()
	{
		Label buttonColorLabel = new Label(buttonComposite, SWT.CENTER);
		buttonColorLabel.setSize(COLOR_BOX_SIZE, COLOR_BOX_SIZE);
		buttonColorLabel.setCursor(handCursor);
		buttonColorLabel.addMouseTrackListener(new MouseTrackAdapter()
		{

			@Override
			public void mouseEnter(MouseEvent e)
			{
				layoutButtonHighlighted(true);
				super.mouseEnter(e);
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				layoutButtonHighlighted(false);
				super.mouseExit(e);
			}

		});
		buttonColorLabel.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseUp(MouseEvent e)
			{
				// Selection happens on a release over the label and always sets the check-mark;
				// the check-mark is cleared only through setSelected(false).
				setSelected(true);
				notifyListeners();
			}

		});
		buttonColorLabel.setBackground(color);

		return buttonColorLabel;
	}

	/**
	 * @return the color
	 */
	public Color getColor()
	{
		return color;
	}

	/**
	 * @return the size of the button (assuming square)
	 */
	public static int getButtonCompositeSize()
	{
		return BUTTON_COMPOSITE_SIZE;
	}

	/**
	 * @return the base width of border
	 */
	public static int getBaseBorderWidth()
	{
		return BASE_BORDER_WIDTH;
	}

	/**
	 * @return the width of the button border
	 */
	public static int getButtonOuterBorderWidth()
	{
		return BUTTON_OUTER_BORDER_WIDTH;
	}

	/**
	 * Shows the check-mark image on the color box when selected and removes it otherwise;
	 * listeners are not notified here.
	 */
	public void setSelected(boolean isSelected)
	{
		if (isSelected)
		{
			button.setImage(selectImage);
		}
		else
		{
			button.setImage(null);
		}
	}

	private void notifyListeners()
	{
		for (ISelectionListener selectionListener : selectionListeners)
		{
			selectionListener.colorButtonSelected(this);
		}
	}

	public void addSelectionListener(ISelectionListener selectionListener)
	{
		selectionListeners.add(selectionListener);
	}

	public void removeSelectionListener(ISelectionListener selectionListener)
	{
		selectionListeners.remove(selectionListener);
	}

	public interface ISelectionListener
	{
		public void colorButtonSelected(CastColorButton colorButton);
	}
}
