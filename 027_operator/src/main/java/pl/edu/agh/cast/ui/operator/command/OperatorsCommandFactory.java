/*
 * Builds the operators menu contributed to the workbench: one menu per root category in label
 * order, each holding its subcategories and a push item for every operator the registry matches to
 * the category. Each item fires RunOperatorCommand with the operator's unique name and the
 * category id as parameters. An item is visible only when the current selection consists of data
 * sets whose types the operator specification accepts. Categories come from
 * OperatorCategoryRegistry and operators from OperatorRegistry, and labels are ordered with the
 * default locale's Collator.
 */
package pl.edu.agh.cast.ui.operator.command;

import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IEvaluationService;
import org.eclipse.ui.services.IServiceLocator;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.ui.common.viewer.TreeItem;
import pl.edu.agh.cast.ui.operator.OperatorReference;
import pl.edu.agh.cast.ui.operator.OperatorRegistry;
import pl.edu.agh.cast.ui.operator.category.OperatorCategory;
import pl.edu.agh.cast.ui.operator.category.OperatorCategoryRegistry;

public class OperatorsCommandFactory extends ExtensionContributionFactory {
	
	public void createContributionItems(IServiceLocator serviceLocator,
			IContributionRoot additions) {
		// Root menus are added to the contribution root here; nested menus are reached through
		// their parent menu.
		for (OperatorCategory category : getSortedRootCategories()) {
			additions.addContributionItem(addCategoryMenuManager(category, serviceLocator, additions), null);
		}
	}
	
	private MenuManager addCategoryMenuManager(final OperatorCategory category,
			IServiceLocator serviceLocator, IContributionRoot additions) {
		// The third argument is the menu id, which is left null.
		MenuManager manager = new MenuManager(category.getLabel(), category.getIcon(), null);
		// the visibility of the operators is evaluated again each time the menu shows
		manager.addMenuListener(IMenuManager::markDirty);
		// Subcategories are kept ordered by label with the locale's Collator.
		Collection<OperatorCategory> subCategories = new TreeSet<OperatorCategory>(new Comparator<OperatorCategory>() {

			@Override
			public int compare(OperatorCategory o1, OperatorCategory o2) 
			{
				return Collator.getInstance().compare(o1.getLabel(), o2.getLabel());
			}
		});
		subCategories.addAll(OperatorCategoryRegistry.getInstance().getChildCategories(category));
		
		// leaf sub categories are inlined, separated; others become nested menus
		if(!subCategories.isEmpty()) {
			for (OperatorCategory subCategory : subCategories) {
				if (OperatorCategoryRegistry.getInstance().getChildCategories(subCategory).isEmpty()) {
					fillMenuWithCommands(subCategory, serviceLocator, additions,
							manager);
					manager.add(new Separator());
				} else {
					manager.add(addCategoryMenuManager(subCategory, serviceLocator, additions));
				}
			}
		}
		
		// The category's own operators come after all subcategory content.
		fillMenuWithCommands(category, serviceLocator, additions, manager);

		// Root managers are added by createContributionItems, so only nested ones are registered
		// here, with no visibility expression.
		if (!category.isRootCategory()) {
			additions.registerVisibilityForChild(manager, null);
		}

		return manager;
	}
	
	private void fillMenuWithCommands(final OperatorCategory category,
			IServiceLocator serviceLocator, IContributionRoot additions,
			MenuManager manager) {
		for (final OperatorReference converter : getSortedOperators(category)) {
			addCommandMenuItem(category, serviceLocator, additions, converter,
					manager);
		}
	}
	
	private void addCommandMenuItem(final OperatorCategory category,
			final IServiceLocator serviceLocator, IContributionRoot additions,
			final OperatorReference converter, MenuManager manager) {
		CommandContributionItemParameter param = new CommandContributionItemParameter(
				serviceLocator, null, RunOperatorCommand.ID, SWT.PUSH);
		// Label and tooltip come from the operator specification, but the icon is the category's,
		// so every item in a category shows the same icon.
		param.label = converter.getFactory().getSpecification().getLabel();
		param.icon = category.getIcon();
		param.tooltip = converter.getFactory().getSpecification().getDescription();
		param.parameters = new HashMap<String, String>();
		// RunOperatorCommand reads these two parameters to find the operator and the category
		// whose run configuration applies.
		param.parameters.put(RunOperatorCommand.OPERATOR_REFERENCE_PARAMETER,
				converter.getFactory().getSpecification().getUniqueName());
		param.parameters.put(RunOperatorCommand.OPERATOR_CATEGORY_PARAMETER,
				category.getId());
		final Expression visibleWhen = new Expression() {
			@Override
			public EvaluationResult evaluate(IEvaluationContext context) throws CoreException {
				Object variable = context.getDefaultVariable();
				// Only an iterable default variable, taken here as the selection, can make the
				// item visible; anything else hides it.
				if (variable instanceof Iterable<?>) {
					return OperatorRegistry.isMatching(converter
							.getFactory().getSpecification(), getSelectedDataSetTypes((Iterable<?>) variable)) ? EvaluationResult.TRUE
							: EvaluationResult.FALSE;
				}
				return EvaluationResult.FALSE;
			}
		};
		// the workbench evaluates no visibility of items nested in a menu, so the item does it itself
		CommandContributionItem item = new CommandContributionItem(param) {
			@Override
			public boolean isVisible() {
				try {
					// Reads the evaluation service's current state on each call, so visibility
					// follows the latest selection; an evaluation error hides the item.
					return visibleWhen.evaluate(serviceLocator.getService(IEvaluationService.class).getCurrentState()) == EvaluationResult.TRUE;
				} catch (CoreException e) {
					return false;
				}
			}
		};
		manager.add(item);
		// The same expression is also registered with the contribution root for this item.
		additions.registerVisibilityForChild(item, visibleWhen);
	}
	
	@SuppressWarnings("rawtypes")
	private List<Type> getSelectedDataSetTypes(Iterable selection) {
		List<Type> dsTypes = new LinkedList<Type>();
		// All or nothing: any element that is not a TreeItem wrapping a DataSetDescriptor turns
		// the result into an empty list. For example, two selected data sets give their two types,
		// adding any other node gives an empty list, and an empty selection also gives an empty
		// list.
		for (Object element : selection) {
			if (!(element instanceof TreeItem)
					|| !(((TreeItem) element).getObject() instanceof DataSetDescriptor)) {
				return Collections.emptyList();
			}
			dsTypes.add(((DataSetDescriptor) ((TreeItem) element).getObject())
					.getType());
		}
		return dsTypes;
	}
	
	private static List<OperatorCategory> getSortedRootCategories() {
		// Copied before sorting, because the registry returns an unmodifiable collection.
		List<OperatorCategory> result = new LinkedList<OperatorCategory>(
				OperatorCategoryRegistry.getInstance().getRootCategories());
		Collections.sort(result, new Comparator<OperatorCategory>() {
			public int compare(OperatorCategory o1, OperatorCategory o2) {
				return Collator.getInstance().compare(o1.getLabel(),
						o2.getLabel());
			}
		});
		return result;
	}
	
	private static List<OperatorReference> getSortedOperators(
			OperatorCategory category) {
		List<OperatorReference> result = OperatorRegistry.getInstance()
				.getMatchingOperators(category);
		// The list returned by the registry is sorted in place by the specification label.
		Collections.sort(result, new Comparator<OperatorReference>() {
			public int compare(OperatorReference o1, OperatorReference o2) {
				return Collator.getInstance().compare(
						o1.getFactory().getSpecification().getLabel(),
						o2.getFactory().getSpecification().getLabel());
			}
		});
		return result;
	}
	
}
