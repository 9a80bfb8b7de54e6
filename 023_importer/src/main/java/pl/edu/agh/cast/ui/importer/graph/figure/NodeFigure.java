/*
 * Draws a node as an optional icon above a centred text block, in a single-column grid with no
 * margins or spacing. The text shows the model label, or the node name in italics when the label
 * is empty, while the raw label is kept for getLabel. The name also serves as the tooltip. The
 * icon is looked up by resource id and scaled to the given size, and it is recoloured and merged
 * with a pin resource when the resource defines an icon grid colour. Painting dims the node while
 * no label is set.
 */
package pl.edu.agh.cast.ui.importer.graph.figure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

import pl.edu.agh.cast.common.Dimension;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceContentProvider;
import pl.edu.agh.cast.resources.MergeResourceContentProvider;
import pl.edu.agh.cast.resources.util.ResourcesUtil;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.util.ImageUtil;

/**
 * A {@link Figure} representation for a network node.
 */
public class NodeFigure extends Figure implements ILabeledFigure {

	/**
	 * Stays null when the figure is built without an icon id.
	 */
	private ImageFigure icon;
	private final TextFlow textFlow;
	private final FlowPage flowPage;
	private GridLayout layout;
	private final Label tooltip = new Label();
	private final Dimension iconSize;
	private final String name;
	private String modelLabel;

	private final static String PIN_RESOURCE_ID = "pl.edu.agh.cast.map.editor.pin";

	public NodeFigure(String name, String label, String iconId, Dimension iconSize) {
		this.iconSize = iconSize;
		this.name = name;

		flowPage = new FlowPage();
		// This initial text is replaced by setLabel below, which also picks the font.
		textFlow = new TextFlow(label);

		setOpaque(true);

		flowPage.add(textFlow);
		flowPage.setHorizontalAligment(PositionConstants.CENTER);

		flowPage.setBackgroundColor(ColorConstants.listBackground);

		// The icon is added before the flow page, so it takes the first grid row above the text.
		if (iconId != null) {
			icon = new ImageFigure(constructIconImage(iconId));
			add(icon);
		}

		add(flowPage);

		// The icon layout sets a constraint on the icon, so it is built only after the icon
		// exists.
		if (iconId != null) {
			createLayoutManagerForIconAndText();
		} else {
			createLayoutForTextOnly();
		}

		setLayoutManager(layout);

		setLabel(label);

		tooltip.setText(name);
		setToolTip(tooltip);
	}
	
	private final static IResourceContentProvider PIN_MERGE_RESOURCE_CONTENT_PROVIDER = new MergeResourceContentProvider(PIN_RESOURCE_ID);;

	private Image constructIconImage(String iconId) {
		Image image = null;
		IResource resource = ResourcesUtil.getResource(iconId);
		// Only a resource with an icon grid colour takes the recolouring path, where the
		// modifiable and foreground colours are the same value.
		if (ResourcesUtil.getIconGridColor(resource) != null) {
			RGB modifiableForegroundColor = ResourcesUtil.getModifiableForegroundColor(resource);
			RGB foregroundColor = modifiableForegroundColor;
			image = ImageUtil.getImage(resource, iconSize.width, iconSize.height, modifiableForegroundColor,
					foregroundColor, PIN_MERGE_RESOURCE_CONTENT_PROVIDER);
		} else {
			image = ImageUtil.getImage(resource, iconSize.width, iconSize.height);
		}
		return image;
	}

	private void createLayoutManagerForIconAndText() {
		layout = new GridLayout(1, false);
		// The icon is pinned to the top and the text to the bottom, and both grab extra space, so
		// spare height is shared between them.
		layout.setConstraint(icon, new GridData(SWT.CENTER, SWT.TOP, true, true));

		layout.setConstraint(flowPage, new GridData(SWT.CENTER, SWT.BOTTOM, true, true));
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
	}

	private void createLayoutForTextOnly() {
		layout = new GridLayout(1, false);

		// Without an icon, the text cell fills the whole height.
		layout.setConstraint(flowPage, new GridData(SWT.CENTER, SWT.FILL, true, true));
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
	}

	@Override
	public void paint(Graphics graphics) {
		FigureUtil.decorateFigure(graphics, this);
		super.paint(graphics);
	}

	public void setIcon(String iconId) {
		// The old image is disposed after the replacement is installed, because SWT images hold
		// system resources that only dispose frees.
		Image oldImage = icon.getImage();
		icon.setImage(constructIconImage(iconId));
		oldImage.dispose();
	}

	@Override
	public void setStatus(PropertyStatus status) {
		// A status with no matching colour sets a null background.
		setBackgroundColor(FigureUtil.statusToColor(status));
	}

	@Override
	public String getLabel() {
		return this.modelLabel;
	}

	@Override
	public void setLabel(String label) {
		this.modelLabel = label;
		FigureUtil.setLabel(this.textFlow, label, this.name);
	}

	@Override
	public Figure getLabelFigure() {
		return flowPage;
	}

}
