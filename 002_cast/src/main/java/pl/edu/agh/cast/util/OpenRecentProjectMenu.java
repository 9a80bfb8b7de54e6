/*
 * Rebuilds a menu section from the user's most recently used projects each time the workbench asks
 * for its items. Each project becomes a push item bound to the open-recent command, labelled with
 * the project name and carrying the project's index in the preference list as a parameter. An
 * empty list yields a single item bound to the no-recent command instead.
 */
package pl.edu.agh.cast.util;

import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.project.MostRecentlyUsedProject;

/**
 * A compound contribution item that dynamically builds its sub-items from a list of most reccently used projects.
 * 
 */
public class OpenRecentProjectMenu extends CompoundContributionItem {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.actions.CompoundContributionItem#getContributionItems()
	 */
	@Override
	protected IContributionItem[] getContributionItems() {
		List<MostRecentlyUsedProject> list = UserPreferences.getInstance().getMostRecentlyUsedProjects();

		IContributionItem[] contributionList;
		
		if(!list.isEmpty()){
			contributionList = new IContributionItem[list.size()];
			// The index i is stored as text, so the first project sends "0" and the third sends
			// "2"; whatever reads the parameter must use the same list order.
			for(int i = 0; i < list.size(); i++){
				MostRecentlyUsedProject mrup = list.get(i);
	
				CommandContributionItemParameter p = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "",
						"pl.edu.agh.cast.command.project.open-recent", CommandContributionItem.STYLE_PUSH);
				p.label = mrup.getName();
				p.parameters = new HashMap<String, String>();
				p.parameters.put("pl.edu.agh.cast.command.project.open-recent.parameter.number", 
						new Integer(i).toString());
				
				contributionList[i] = new CommandContributionItem(p);
			}
		}else{
			// recent project list is empty, insert dummy item
			contributionList = new IContributionItem[1];
			CommandContributionItemParameter p = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "",
					"pl.edu.agh.cast.command.project.no-recent", CommandContributionItem.STYLE_PUSH);
			CommandContributionItem item = new CommandContributionItem(p);
			contributionList[0] = item;
		}

		return contributionList;
	}

}
