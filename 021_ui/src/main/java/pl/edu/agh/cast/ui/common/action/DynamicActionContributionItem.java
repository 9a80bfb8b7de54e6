/*
 * Wraps a JFace action in a contribution item whose isDynamic always answers true, so its
 * container treats it as changeable.
 */
package pl.edu.agh.cast.ui.common.action;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;

public class DynamicActionContributionItem extends ActionContributionItem {
	
	public DynamicActionContributionItem(IAction action) {
		super(action);
	}
	@Override
	public boolean isDynamic() {
		return true;
	}
}
