package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.ui.util.FontUtil;

/**
 * The label sits on top in a one-column grid, and the content created by the subclass goes below
 * it.
 */
public abstract class AbstractLabeledComposite extends Composite
{
	protected abstract void createInternalComposite(Composite holder, int styleBits);
	
	protected Label label;

	/**
	 * This constructor should be used ONLY if you want to set the text of the label manually (using
	 * {@link #setLabelText(String)}).
	 * @param parent
	 * @param styleBits
	 */
	public AbstractLabeledComposite(Composite parent, int styleBits)
	{
		// createInternalComposite and getLabelTextFontStyle run inside this constructor, before
		// subclass field initializers, so overrides must not rely on subclass fields.
		super(parent, styleBits);
		GridLayout layout = new GridLayout();
		// 2 px between label and content, no top margin, and 3 px below.
		layout.verticalSpacing = 2;
		layout.marginHeight = 0;
		layout.marginBottom = 3;
		setLayout(layout);
		this.label = new Label(this, SWT.NONE);
		FontData[] fontData = label.getFont().getFontData();
		// Only the first FontData entry is restyled and used.
		fontData[0].setStyle(getLabelTextFontStyle());
		label.setFont(FontUtil.getFont(fontData[0]));
		// Subclasses put their content below the label.
		createInternalComposite(this, styleBits);
	}

	protected int getLabelTextFontStyle()
	{
		return SWT.ITALIC;
	}
	
	/**
	 * This constructor should be used if you want to set the text of the label.
	 * @param parent
	 * @param styleBits
	 */
	public AbstractLabeledComposite(Composite parent, int styleBits, String labelText)
	{
		this(parent, styleBits);
		// The text is set after the content has been created.
		setLabelText(labelText);
	}
	
	@Override
	public void setBackground(Color color)
	{
		super.setBackground(color);
		// The label follows the composite's resulting background.
		label.setBackground(getBackground());
	}

	/**
	 * @param labelText must not be null.
	 */
	public void setLabelText(String labelText)
	{
		label.setText(labelText);
	}

}
