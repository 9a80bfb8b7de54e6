package pl.edu.agh.cast.ui.property.widget.handler;

/**
 * Callback pair for widgets whose items can each be selected or unselected, identified by index.
 */
public interface AdvancedSelectionListener {
	/**
	 * Method will be called when an item is selected.
	 * 
	 * @param itemIndex
	 *            Index of the item that was selected
	 */
	public void itemSelected(int itemIndex);

	/**
	 * Method will be called when an item was unselected.
	 * 
	 * @param itemIndex
	 *            Index of the item that was unselected
	 */
	public void itemUnselected(int itemIndex);
}
