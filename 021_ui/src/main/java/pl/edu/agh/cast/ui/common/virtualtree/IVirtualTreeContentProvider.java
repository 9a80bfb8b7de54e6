package pl.edu.agh.cast.ui.common.virtualtree;

/**
 * Enables content providers to use custom algorithm for element expending
 * instead of using {@link VirtualTree#setElementExpanded(Object, boolean)}
 * method.
 * 
 */
public interface IVirtualTreeContentProvider {

	/**
	 * Checks if passed element should be expanded.
	 * @param tree Virtual tree which ask for expansion.
	 * @param element Element to check.
	 * @return True if given element should be expanded, false otherwise.
	 */
	boolean isExpanded(VirtualTree tree, Object element);

}
