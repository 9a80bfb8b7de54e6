package pl.edu.agh.cast.ui.common.viewer;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Tree item interface. Each element of the tree has to implement it.
 * 
 */
public interface ITreeItem {
	/**
	 * May return null; TreeContentProvider treats null as having no children.
	 */
	public List<ITreeItem> getChildren();

	public Image getIcon();

	public void setIcon(Image icon);

	public String getLabel();

	public void setLabel(String label);

	public Object getObject();

	public Object getParent();

	public boolean hasChildren();

	public boolean hasParent();
}
