/*
 * Checks the data set group that the navigator contributes through the tree item provider
 * extension point, and how AbstractUiNavigatorCommand picks the one data set descriptor to rename
 * from an execution event's selection. The group test loads the registry of two plug-ins and swaps
 * in a proxy persistence provider; the rename tests build events whose application context holds
 * only a selection variable.
 */
package pl.edu.agh.cast.ui.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.persistence.IPersistenceProvider;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.tests.TestRegistry;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.common.viewer.TreeItem;
import pl.edu.agh.cast.ui.common.viewer.provider.ITreeItemProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.TreeItemProviderUtil;
import pl.edu.agh.cast.ui.navigator.command.AbstractUiNavigatorCommand;

/**
 * Navigator: the data set group listed from the tree item provider extension point, and the
 * selection rules of renaming.
 */
public class NavigatorTest {

	private static final DataSetDescriptor TABLE_A = new DataSetDescriptor(Type.fromClass(ImportedDataSet.class), "a");

	private static final DataSetDescriptor TABLE_B = new DataSetDescriptor(Type.fromClass(ImportedDataSet.class), "b");

	/**
	 * A descriptor of another type, which the imported data set group must leave out.
	 */
	private static final DataSetDescriptor OTHER = new DataSetDescriptor(Type.fromClass(IDataSet.class), "o");

	@Test
	public void dataSetGroupListsTheProjectsDataSetsOfItsType() {
		TestRegistry.load("021_ui", "026_navigator");
		// The proxy answers getDataSetDescriptors with A, OTHER, B and null to every other call.
		CoreServiceLocator.getPersistenceProvider().setActualProvider((IPersistenceProvider) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IPersistenceProvider.class },
				(proxy, method, args) -> "getDataSetDescriptors".equals(method.getName())
						? Arrays.asList(TABLE_A, OTHER, TABLE_B) : null));

		Collection<ITreeItemProvider> providers = TreeItemProviderUtil
				.getTreeItemProviders("pl.edu.agh.cast.group.dataSetProvider");

		assertEquals(1, providers.size());
		ITreeItemProvider group = providers.iterator().next();
		assertEquals("Data sets", group.getLabel());
		List<ITreeItem> items = group.getChildren();
		// OTHER is dropped by its type, and A and B keep the order the persistence provider gave;
		// each item is labelled with the descriptor name and has the group as its parent.
		assertEquals(2, items.size());
		assertSame(TABLE_A, items.get(0).getObject());
		assertSame(TABLE_B, items.get(1).getObject());
		assertEquals("b", items.get(1).getLabel());
		assertSame(group, items.get(1).getParent());
	}

	@Test
	public void renameTakesTheOnlySelectedDataSet() {
		assertSame(TABLE_A, AbstractUiNavigatorCommand.getOnlyOneSelectedDataSetDescriptors(event(item(TABLE_A))));
	}

	@Test
	public void renameIgnoresSelectionsWithoutTreeItems() {
		// A selection whose element is not a tree item gives null instead of an exception.
		assertNull(AbstractUiNavigatorCommand.getOnlyOneSelectedDataSetDescriptors(event("text")));
	}

	@Test(expected = IllegalStateException.class)
	public void renameRefusesSeveralDataSets() {
		AbstractUiNavigatorCommand.getOnlyOneSelectedDataSetDescriptors(event(item(TABLE_A), item(TABLE_B)));
	}

	@Test(expected = IllegalStateException.class)
	public void renameRefusesItemsOtherThanDataSets() {
		AbstractUiNavigatorCommand.getOnlyOneSelectedDataSetDescriptors(event(item("group")));
	}

	@Test(expected = IllegalStateException.class)
	public void renameRefusesAnEmptySelection() {
		AbstractUiNavigatorCommand.getOnlyOneSelectedDataSetDescriptors(event());
	}

	/**
	 * A root tree item labelled with the object's toString.
	 */
	private static TreeItem item(Object object) {
		return new TreeItem(object, object.toString(), null);
	}

	/**
	 * Wraps the elements in a structured selection set as the selection variable of the event's
	 * application context, which is where the command reads it; the command, parameters and
	 * trigger are left empty.
	 */
	private static ExecutionEvent event(Object... selected) {
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable("selection", new StructuredSelection(selected));
		return new ExecutionEvent(null, Collections.emptyMap(), null, context);
	}
}
