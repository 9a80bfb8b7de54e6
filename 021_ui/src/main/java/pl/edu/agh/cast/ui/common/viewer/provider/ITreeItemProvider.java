package pl.edu.agh.cast.ui.common.viewer.provider;

import java.util.List;

import pl.edu.agh.cast.ui.common.viewer.ITreeItem;

/**
 * Tree element which may provide children.
 * 
 */
public interface ITreeItemProvider extends ITreeItem {

	public List<ITreeItem> getItems();

	public void setLabel(String label);

	public int getPriority();
	
	public boolean isDynamic();

	/**
	 * Load all the children of this tree item.
	 */
	public void loadItems();

	/**
	 * TreeItemProviderUtil sets this from the extension's priority attribute, or 100 when it is
	 * missing or not a number.
	 */
	public void setPriority(int parseInt);
}
