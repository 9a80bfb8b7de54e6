/*
 * Tree node for the picker holding an object, label and icon, plus an optional parent and child
 * list. Child lists passed in are copied into a new LinkedList, so later edits to the caller's
 * list don't show here. Label and icon are fixed after construction, as their setters do nothing.
 */
package pl.edu.agh.cast.ui.common.picker;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

import pl.edu.agh.cast.ui.common.viewer.ITreeItem;

public class CheckboxTreeItem implements ITreeItem {

	private List<ITreeItem> children;
	private final Image image;
	private final String label;
	private final Object object;
	private ITreeItem parent;

	/**
	 * Copies icon, object, label and parent but not children; the source's parent must be an
	 * ITreeItem or the cast throws.
	 */
	public CheckboxTreeItem(ITreeItem element) {
		super();
		this.image = element.getIcon();
		this.object = element.getObject();
		this.label = element.getLabel();
		this.parent = (ITreeItem) element.getParent();
	}

	public CheckboxTreeItem(Object object, String label, Image image) {
		super();
		this.object = object;
		this.label = label;
		this.image = image;
	}

	public CheckboxTreeItem(ITreeItem parent, Object object, String label, Image image) {
		this(object, label, image);
		this.parent = parent;
	}

	/**
	 * Group node whose object is null; a null list leaves it childless.
	 */
	public CheckboxTreeItem(ITreeItem parent, List<ITreeItem> children, String label, Image image) {
		this(null, label, image);
		this.parent = parent;
		if (children != null) {
			this.children = new LinkedList<ITreeItem>(children);
		}
	}

	@Override
	public List<ITreeItem> getChildren() {
		return children;
	}

	@Override
	public Image getIcon() {
		return image;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public Object getObject() {
		return object;
	}

	@Override
	public Object getParent() {
		return parent;
	}

	public void setParent(ITreeItem parent) {
		this.parent = parent;
	}

	@Override
	public void setIcon(Image icon) {
		// no need to set
		return;
	}

	@Override
	public void setLabel(String label) {
		// no need to set
		return;
	}

	/**
	 * A null list is ignored, keeping any children already set.
	 */
	public void setChildren(List<ITreeItem> children) {
		if (children != null) {
			this.children = new LinkedList<ITreeItem>(children);
		}
	}

	/**
	 * True whenever a list is set, even an empty one.
	 */
	@Override
	public boolean hasChildren() {
		if (children != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasParent() {
		if (parent != null) {
			return true;
		}
		return false;
	}

}
