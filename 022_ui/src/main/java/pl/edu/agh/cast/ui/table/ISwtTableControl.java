package pl.edu.agh.cast.ui.table;

import org.eclipse.jface.action.MenuManager;

/**
 * Extends ITableControl with showing columns, counting shown columns and installing the header and
 * table context menus.
 */
public interface ISwtTableControl extends ITableControl {

	/**
	 * show column by it's index on table
	 * 
	 * @param columnIndex
	 *            index of column to show
	 */
	void showColumn(int columnIndex);

	/**
	 * returns the number of shown columns
	 * 
	 * @return the number of shown columns
	 */
	int getShowedColumnsCount();

	/**
	 * shows all columns on table
	 */
	void showAllColumns();

	/**
	 * sets the menu manager for header
	 * 
	 * @param headerMenuManager
	 *            header menu manager
	 * @param useMenuForHeaderOnly
	 *            true - use tableMenuManager only for table header, false use it for both header and table
	 */
	void useMenuManagers(MenuManager headerMenuManager, MenuManager tableMenuManager,
			boolean showContributedActions, boolean useMenuForHeaderOnly);
}
