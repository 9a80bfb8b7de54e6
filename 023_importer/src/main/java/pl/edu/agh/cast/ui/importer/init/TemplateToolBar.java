/*
 * A two-button tool bar next to the template controls. One button imports templates through
 * ImportTemplateUtil, and the other opens the template preference page. After an import that added
 * templates, or once the preference dialog returns, it reruns matching on the
 * StrategyChooseComposite and refills the TemplateCombo it shares with that composite.
 */
package pl.edu.agh.cast.ui.importer.init;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.PreferencesUtil;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.ui.importer.common.TemplateCombo;
import pl.edu.agh.cast.ui.importer.template.util.AbstractAfterImportTemplateAction;
import pl.edu.agh.cast.ui.importer.template.util.ImportTemplateUtil;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.CommonImages;

class TemplateToolBar extends Composite {

	private final TemplateCombo templateCombo;

	private ToolBar toolBar;

	private StrategyChooseComposite strategyComposite;

	private final ImportTemplateUtil importTemplateUtil;

	TemplateToolBar(final ImportInitComposite parent, StrategyChooseComposite stategyComposite, int style) {
		super(parent, style);
		this.strategyComposite = stategyComposite;
		templateCombo = stategyComposite.getTemplateCombo();
		// The first Runnable shows the progress bar before importing; the after-import action
		// stops it in both branches, and only when something was imported does it rerun matching
		// and refill the combo.
		this.importTemplateUtil = new ImportTemplateUtil(this,
				new Runnable() {
					public void run() {
						parent.getDialog().startProgressBar(false,
								Messages.TemplateToolBar_ImportingTemplates);
					}
				}, new AbstractAfterImportTemplateAction() {
					public void run() {
						if (!action.noneImported()) {
							parent.getDialog().stopProgressBar();
							strategyComposite.runTemplatesMatching();
							templateCombo.fillWithTemplates();
							Set<String> imported = action.getImported().keySet();
							// a single imported template gets selected right away
							if(imported.size() == 1){
								// The imported key is looked up by name in the refilled combo, and
								// templateComboSelected is called explicitly so the decoration and
								// config follow the new selection.
								templateCombo.select(templateCombo.indexOf(imported.iterator().next()));
								strategyComposite.templateComboSelected();
							}
						} else {
							parent.getDialog().stopProgressBar();
						}
					}
				});
		initGUI();
	}

	private void initGUI() {
		setLayout(new FillLayout());
		toolBar = new ToolBar(this, SWT.FLAT);
		{
			ToolItem addItem = new ToolItem(toolBar, SWT.PUSH);
			addItem
					.setToolTipText(Messages.ImportSelectionComposite_TemplateAddButton);
			addItem.setImage(CommonImages.ADD_ICON);
			addItem.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					addItemSelected();
				}
			});
		}
		{
			ToolItem configureItem = new ToolItem(toolBar, SWT.PUSH);
			configureItem
					.setToolTipText(Messages.ImportInitComposite_ManageTemplates);
			configureItem.setImage(CommonImages.CONFIG_ICON);
			configureItem.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// The dialog is limited to the template page; once open() returns, matching
					// reruns and the combo is refilled to pick up changes made there.
					PreferencesUtil.createPreferenceDialogOn(CastApplication
							.getActiveShell(),
							"pl.edu.agh.cast.importer.template.preferencePage",
							new String[] { "pl.edu.agh.cast.importer.template.preferencePage" },
							null).open();
					new Runnable() {
						public void run() {
							strategyComposite.runTemplatesMatching();
							templateCombo.fillWithTemplates();
						}
					}.run();
				}
			});
		}

	}
	
	@Override
	public void setEnabled(boolean enabled){
		// Composite.setEnabled leaves the children's own enabled state unchanged, so the tool bar
		// is switched as well.
		super.setEnabled(enabled);
		toolBar.setEnabled(enabled);
	}

	private void addItemSelected() {
		importTemplateUtil.importTemplates();
	}

}
