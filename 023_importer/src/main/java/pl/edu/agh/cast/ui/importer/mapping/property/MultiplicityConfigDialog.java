/*
 * Shows a modal dialog for editing an element's multiplicity. Three radio buttons choose SINGLE,
 * MULTIPLE or DIVIDE_BY, and one checkbox for each non-hidden property marks the properties to
 * divide by. The checkboxes are enabled only while DIVIDE_BY is selected. The dialog is created
 * only through the static open method, which loads the widgets from the element's current
 * MultiplicityConfig. It returns a new config built in okPressed, or null when OK was not pressed.
 * The element itself is never modified here; applying the result is left to the caller.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import com.google.common.collect.Sets;

import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.importer.multiplicity.MultiplicityConfig;
import pl.edu.agh.cast.importer.multiplicity.MultiplicityType;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;

public final class MultiplicityConfigDialog extends Dialog {

	private final ElementConfig elementConfig;

	private Button singleItem;
	private Button multipleItem;
	private Button divideByItem;

	/**
	 * Each checkbox carries its PropertyConfig as widget data, which is read back when loading and
	 * saving.
	 */
	private final Set<Button> divideByChecks = Sets.newHashSet();
	/**
	 * Shared by the radios and the checkboxes; each click re-evaluates which checkboxes are
	 * enabled.
	 */
	private final SelectionListener multiplicitySelectionListener = new SelectionAdapter() {
		@Override public void widgetSelected(SelectionEvent e) {
			updateDivadeTable();
		}
	};

	/**
	 * Stays null unless OK is pressed, which is how open reports a cancel.
	 */
	private MultiplicityConfig resultConfig;

	private MultiplicityConfigDialog(Shell parentShell, ElementConfig elementConfig) {
		super(parentShell);
		this.elementConfig = elementConfig;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		createMultiplicityChooser(composite);
		createColumnDistinction(composite);
		// Must run after both builders, because it sets the selection on widgets they create.
		initializeUIWithModel();
		return composite;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.MultiplicityConfigDialog_Title);
	}

	@Override protected Control createContents(Composite parent) {
		Control result = super.createContents(parent);
		getButton(IDialogConstants.OK_ID).setFocus();  //otherwise focus is on one of radio buttons and can catch typed character !
		// INHERIT_FORCE makes all children, including the radios and the checkboxes, draw with the
		// parent's background.
		parent.setBackgroundMode(SWT.INHERIT_FORCE);
		return result;
	}

	@Override protected void okPressed() {
		Set<String> toDivide = Sets.newHashSet();
		// Checked boxes are collected even when disabled, so the set can hold names while the
		// strategy is SINGLE or MULTIPLE.
		for (Button check : divideByChecks) {
			if (check.getSelection())
				toDivide.add(((PropertyConfig) check.getData()).getName());
		}

		MultiplicityType chosenStrategy;
		// DIVIDE_BY is the fallback when neither of the other two radios is selected.
		if (singleItem.getSelection())
			chosenStrategy = MultiplicityType.SINGLE;
		else if (multipleItem.getSelection())
			chosenStrategy = MultiplicityType.MULTIPLE;
		else
			chosenStrategy = MultiplicityType.DIVIDE_BY;

		// The new config is stored before super.okPressed closes the dialog with the OK code.
		resultConfig = new MultiplicityConfig(chosenStrategy, toDivide);

		super.okPressed();
	}

	private void createMultiplicityChooser(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.MultiplicityConfigDialog_ChooseMulitplicity);
		label.setLayoutData(GridDataFactory.fillDefaults().span(2, -1).create());

		singleItem = creteToolItem(composite, MultiplicityType.SINGLE, ImporterImages.SINGLE_BIG);
		multipleItem = creteToolItem(composite, MultiplicityType.MULTIPLE, ImporterImages.MULTIPLE_BIG);
		divideByItem = creteToolItem(composite, MultiplicityType.DIVIDE_BY, ImporterImages.DIVIDEBY_BIG);
	}

	private void createColumnDistinction(Composite composite) {
		for (PropertyConfig prop : elementConfig.getProperties()) {
			// Hidden properties get no row, so they can never be chosen for dividing.
			if (elementConfig.getHiddenProperties().contains(prop.getName()))
				continue;
			//add dummy button that receives selection when other radiobuttons are disabled
			new Button(composite, SWT.RADIO).setVisible(false);
			// add  divide by columns checks
			Button check = new Button(composite, SWT.CHECK);
			check.setText(prop.getLabel());
			check.setData(prop);
			check.addSelectionListener(multiplicitySelectionListener);
			divideByChecks.add(check);
		}
	}

	private void initializeUIWithModel() {
		// Only the radio matching the current strategy ends up selected.
		singleItem.setSelection(elementConfig.getMultiplicity().getStrategy() == MultiplicityType.SINGLE);
		multipleItem.setSelection(elementConfig.getMultiplicity().getStrategy() == MultiplicityType.MULTIPLE);
		divideByItem.setSelection(elementConfig.getMultiplicity().getStrategy() == MultiplicityType.DIVIDE_BY);

		for (Button check : divideByChecks) {
			// A checkbox starts checked when its property name is in the current divideBy set.
			check.setSelection(elementConfig.getMultiplicity().getDivideBy().contains(((PropertyConfig) check.getData()).getName()));
		}
		// Run once here so the checkboxes' enabled state matches the loaded strategy before the
		// user clicks anything.
		updateDivadeTable();
	}

	private void updateDivadeTable() {
		for (Button check : divideByChecks) {
			check.setEnabled(divideByItem.getSelection());
		}
	}

	/**
	 * Label, image and tooltip all come from the given type, and each radio spans both columns.
	 */
	private Button creteToolItem(Composite parent, MultiplicityType multiplicity, Image image) {
		Button item = new Button(parent, SWT.RADIO);
		item.setLayoutData(GridDataFactory.fillDefaults().span(2, -1).create());
		item.setText(multiplicity.getLabel());
		item.setImage(image);
		item.setToolTipText(multiplicity.getDescription());
		item.addSelectionListener(multiplicitySelectionListener);
		return item;
	}

	public MultiplicityConfig getConfig() {
		return resultConfig;
	}

	/**
	 * The element is only read here; the caller decides whether to apply the returned config.
	 */
	public static MultiplicityConfig open(Shell shell, ElementConfig element) {
		MultiplicityConfigDialog dialog = new MultiplicityConfigDialog(shell, element);
		dialog.open();
		return dialog.getConfig();
	}
}
