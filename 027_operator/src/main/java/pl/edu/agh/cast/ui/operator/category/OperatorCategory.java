/*
 * Immutable value holder for one operator category read from plugin extensions: an id, a display
 * label, an optional icon and the id of a parent category, which together form a tree whose roots
 * are the categories without a parent.
 */
package pl.edu.agh.cast.ui.operator.category;

import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.util.StringUtil;

public class OperatorCategory {

	private String id;
	
	private String label;

	private ImageDescriptor icon;

	private String parentId;
	
	public OperatorCategory(String id, String label, ImageDescriptor icon, String parentId) {
		super();
		this.id = id;
		this.label = label;
		this.icon = icon;
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public ImageDescriptor getIcon() {
		return icon;
	}
	
	public String getParentId() {
		return parentId;
	}

	public boolean isRootCategory() {
		return StringUtil.isNullOrEmpty(parentId);
	}
	
	@Override
	public String toString() {
		// Used in the provider's debug log; a null field prints as the text null.
		return String.format("%s:%s:%s:%s", id, parentId, label, icon);
	}
	
}
