/*
 * Arranges CastColorButtons on a framed background and keeps track of one selected color. The
 * first constructor puts one button per color in a single row. The second constructor builds that
 * row from the map's keys, then adds under each key a column of borderless buttons for the colors
 * mapped to it. Every button reports its click to setSelectedColor, which moves the check-mark and
 * notifies the palette's listeners.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.ui.util.ColorUtil;

public class CastColorPalette extends Composite
{
	/**
	 * With a base border of 1, the spacing is 3, the inner frame and the hue separator are 6, and
	 * the outer frame is 1.
	 */
	private final static int PALETTE_SPACING = 3 * CastColorButton.getBaseBorderWidth();

	private final static int PALETTE_INNER_FRAME_WIDTH = 2 * PALETTE_SPACING;

	private final static int PALETTE_OUTER_FRAME_WIDTH = CastColorButton.getButtonOuterBorderWidth();

	private final static int PALETTE_HUE_PART_SEPARATOR_WIDTH = 2 * PALETTE_SPACING;

	private final Color borderColor = ColorUtil.getColor(new HexColor(197, 201, 200));

	private final Color backgroundColor = ColorUtil.getColor(new HexColor(250, 250, 250));

	private int columnsNumber;

	private Color selectedColor = null;

	private Map<Color, CastColorButton> colorToButtonMap = new HashMap<Color, CastColorButton>();

	private Collection<IColorSelectionListener> selectionListeners = new LinkedList<IColorSelectionListener>();

	private Composite colorComposite;

	public CastColorPalette(Composite parent, Collection<Color> colors, int style)
	{
		super(parent, style | SWT.SINGLE);
		// colorComposite must exist before setColumnsNumber runs, because configureLayout sets its
		// layout.
		this.colorComposite = new Composite(this, SWT.SINGLE);
		setColumnsNumber(colors.size());
		setBackground(borderColor);

		for (Color color : colors)
		{
			CastColorButton colorButton = new CastColorButton(color, colorComposite);
			configureColorButton(colorButton);
		}
		pack();
	}

	public CastColorPalette(Composite parent, MultiMap<Color, Color> colors, int style)
	{
		this(parent, colors.getMap().keySet(), style);
		// The hue part gets the same column count as the top row, so each key's column sits under
		// the button for that key.
		Composite hueComposite = configureHueComposite(this, columnsNumber, SWT.SINGLE);
		hueComposite.setLayoutData(GridDataFactory.fillDefaults().span(columnsNumber, 1).create());

		// for each hue put a column with buttons
		for (Color mainColor : colors.getMap().keySet())
		{
			Composite hueColumn = configureHueColumn(hueComposite);

			for (Color color : colors.get(mainColor))
			{
				CastColorButton colorButton = new CastColorButton(color, hueColumn, false);
				configureColorButton(colorButton);
			}
		}

		pack();
	}

	public Color getSelectedColor()
	{
		return selectedColor;
	}

	public void setSelectedColor(Color selectedColor)
	{
		// The button mapped to the previous color is unchecked before the new one is checked.
		if (this.selectedColor != null)
		{
			CastColorButton colorButton = colorToButtonMap.get(this.selectedColor);
			if (colorButton != null)
			{
				colorButton.setSelected(false);
			}
		}

		this.selectedColor = selectedColor;
		// A color with no button, including null, is still stored, but no button is checked and
		// listeners are not called. Choosing the color that is already selected unchecks and
		// re-checks its button and notifies the listeners again.
		CastColorButton colorButton = colorToButtonMap.get(selectedColor);
		if (colorButton != null)
		{
			colorButton.setSelected(true);
			notifyListeners();
		}
	}

	public static int getTrimWidth()
	{
		// 1 + 6 + 1 = 8 pixels, made up of the outer frame, the inner frame and the button's outer
		// border.
		return PALETTE_OUTER_FRAME_WIDTH + PALETTE_INNER_FRAME_WIDTH
				+ CastColorButton.getButtonOuterBorderWidth();
	}

	public int getColumnsNumber()
	{
		return columnsNumber;
	}

	public void setColumnsNumber(int columnsNumber)
	{
		this.columnsNumber = columnsNumber;
		configureLayout();
	}

	private void configureLayout()
	{
		// One column with 1-pixel margins, so the borderColor background of this composite shows
		// as a frame around its children.
		this.setLayout(GridLayoutFactory.fillDefaults().numColumns(1).spacing(0, 0).margins(
				PALETTE_OUTER_FRAME_WIDTH, PALETTE_OUTER_FRAME_WIDTH).create());
		this.colorComposite.setLayout(GridLayoutFactory.fillDefaults()
				.numColumns(getColumnsNumber()).spacing(PALETTE_SPACING, PALETTE_SPACING).margins(
						PALETTE_INNER_FRAME_WIDTH, PALETTE_INNER_FRAME_WIDTH).create());
		this.colorComposite.setBackground(backgroundColor);
	}

	private void configureColorButton(CastColorButton colorButton)
	{
		// Keys follow Color equality, so when two buttons share a color, only the one configured
		// last is kept here.
		colorToButtonMap.put(colorButton.getColor(), colorButton);

		colorButton.addSelectionListener(new CastColorButton.ISelectionListener()
		{

			public void colorButtonSelected(CastColorButton colorButton)
			{
				setSelectedColor(colorButton.getColor());
			}

		});
	}

	private Composite configureHueComposite(Composite parent, int hueColumnsNumber, int style)
	{
		Composite hueComposite = new Composite(parent, style);
		
		hueComposite.setLayout(GridLayoutFactory
				.fillDefaults()
				.numColumns(hueColumnsNumber)
				.spacing(PALETTE_SPACING, PALETTE_SPACING)
				.margins(PALETTE_INNER_FRAME_WIDTH, 0)
				.extendedMargins(0, 0, PALETTE_HUE_PART_SEPARATOR_WIDTH - PALETTE_SPACING,
						PALETTE_INNER_FRAME_WIDTH).create());
		hueComposite.setBackground(backgroundColor);

		return hueComposite;
	}

	private Composite configureHueColumn(Composite parentHueComposite)
	{
		Composite column = new Composite(parentHueComposite, SWT.SINGLE);
		column.setLayout(GridLayoutFactory
				.fillDefaults()
				.numColumns(1)
				.spacing(0, 0)
				.margins(0, 0)
				.extendedMargins(0, 0, CastColorButton.getButtonOuterBorderWidth(),
						CastColorButton.getButtonOuterBorderWidth()).create());
		// The borderColor background of the column shows through its 1-pixel top and bottom
		// margins, framing its stack of buttons.
		column.setBackground(borderColor);

		return column;
	}

	private void notifyListeners()
	{
		for (IColorSelectionListener selectionListener : selectionListeners)
		{
			selectionListener.colorSelected(selectedColor);
		}
	}

	public void addSelectionListener(IColorSelectionListener selectionListener)
	{
		selectionListeners.add(selectionListener);
	}

	public void removeSelectionListener(IColorSelectionListener selectionListener)
	{
		selectionListeners.remove(selectionListener);
	}

	public interface IColorSelectionListener
	{
		void colorSelected(Color selectedColor);
	}

}
