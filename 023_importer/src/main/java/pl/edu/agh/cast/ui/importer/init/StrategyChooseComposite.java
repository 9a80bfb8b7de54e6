/*
 * Lets the user choose whether an import runs with or without a template, stores that choice and
 * the selected template in the shared ImportInitConfig, and marks the template combo with a
 * warning, information or error decoration. Radio and combo events go through
 * strategySelectionChanged and updateTemplateDecoration. Matching runs on a
 * ConcurrentTemplateMatcher, and its finish or cancel events, like the config's tokenizer change,
 * come back through propertyChange. The matcher is created last, after the without-template state
 * is in place, because runTemplatesMatching needs it.
 */
package pl.edu.agh.cast.ui.importer.init;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.template.matcher.TemplateMatchResult;
import pl.edu.agh.cast.ui.importer.common.TemplateCombo;
import pl.edu.agh.cast.ui.importer.template.util.ConcurrentTemplateMatcher;
import pl.edu.agh.cast.ui.importer.util.Messages;

final class StrategyChooseComposite extends Composite implements
		PropertyChangeListener {

	private final ImportInitConfig config;

	private Button withoutTemplateRadio;

	private Button withTemplateRadio;

	private TemplateCombo templateCombo;

	private ControlDecoration decoration;

	private final ImportInitComposite importInitComposite;

	private ConcurrentTemplateMatcher templateMatcher;

	StrategyChooseComposite(ImportInitComposite parent, int style) {
		super(parent, style);
		this.importInitComposite = parent;
		this.config = parent.getConfig();
		config.addPropertyChangeListener(this);
		initGUI();
	}

	private void initGUI() {
		setLayout(GridLayoutFactory.swtDefaults().numColumns(2).margins(0, 0)
				.create());
		{
			withoutTemplateRadio = new Button(this, SWT.RADIO);
			withoutTemplateRadio
					.setText(Messages.ImportTypeComposite_WithoutTemplate);
			withoutTemplateRadio.setLayoutData(GridDataFactory.swtDefaults()
					.span(2, 1).create());
			withoutTemplateRadio.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					withoutTemplateSelected();
				}
			});
		}
		{
			withTemplateRadio = new Button(this, SWT.RADIO);
			withTemplateRadio
					.setText(Messages.ImportTypeComposite_WithTemplate);
			withTemplateRadio.setLayoutData(GridDataFactory.swtDefaults()
					.span(2, 1).create());
			withTemplateRadio.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					withTemplateSelected();
				}
			});
		}
		{
			// The wrapper composite indents the combo 17 pixels under the radios, and the mouse
			// listener below is attached to it rather than to the combo.
			Composite templateComboComposite = new Composite(this, SWT.NONE);
			templateComboComposite.setLayout(new FillLayout());
			GridDataFactory.fillDefaults().span(2, 1).indent(17, 0)
					.grab(true, false).applyTo(templateComboComposite);
			templateCombo = new TemplateCombo(templateComboComposite,
					SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
			templateCombo.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					templateComboSelected();
				}
			});
			// Filled once here; TemplateToolBar refills it after templates are imported or the
			// preference page closes.
			templateCombo.fillWithTemplates();
			// clicking the (possibly disabled) combo area switches to the template strategy
			templateComboComposite.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseDown(MouseEvent e) {
					// SWT setSelection fires no selection event, so both radios are set by hand
					// and withTemplateSelected is called directly.
					withoutTemplateRadio.setSelection(false);
					withTemplateRadio.setSelection(true);
					withTemplateSelected();
				}
			});
			decoration = new ControlDecoration(templateCombo, SWT.TOP
					| SWT.LEFT);
		}
		// The initial state writes false to the config and leaves the combo disabled.
		withoutTemplateRadio.setSelection(true);
		withoutTemplateSelected();
		templateMatcher = new ConcurrentTemplateMatcher(importInitComposite.getDialog(), templateCombo, config);
		templateMatcher.addPropertyChangeListener(this);
	}

	/**
	 * Called on combo selection, after matching finishes, and by TemplateToolBar after a single
	 * template is imported; the decoration is refreshed before the selected pair, possibly null,
	 * is stored in the config.
	 */
	void templateComboSelected() {
		updateTemplateDecoration();
		config.setTemplate(templateCombo.getSelectedTemplate());
	}

	private void updateTemplateDecoration() {
		if (!config.validateInputFile() || withoutTemplateRadio.getSelection()) {
			decoration.hide();
			return;
		}
		decoration.show();
		String message;
		Image image;
		Pair<ImportTemplate, TemplateMatchResult> templateResult = templateCombo
				.getSelectedTemplate();
		// A null pair means nothing is selected (warning), a pair with a match result is a
		// matching template (information), and a pair whose result is null did not match the file
		// (error).
		if (templateResult == null) {
			message = Messages.StrategyChooseComposite_TemplateNotChosen;
			FieldDecorationRegistry registry = FieldDecorationRegistry
					.getDefault();
			image = registry.getFieldDecoration(
					FieldDecorationRegistry.DEC_WARNING).getImage();
		} else if (templateResult.getSecond() != null) {
			message = Messages.StrategyChooseComposite_TemplateMatched;
			FieldDecorationRegistry registry = FieldDecorationRegistry
					.getDefault();
			image = registry.getFieldDecoration(
					FieldDecorationRegistry.DEC_INFORMATION).getImage();
		} else {
			message = Messages.StrategyChooseComposite_TemplateDoesntMatch;
			FieldDecorationRegistry registry = FieldDecorationRegistry
					.getDefault();
			image = registry.getFieldDecoration(
					FieldDecorationRegistry.DEC_ERROR).getImage();
		}
		decoration.setImage(image);
		decoration.setDescriptionText(message);
	}

	private void withoutTemplateSelected() {
		strategySelectionChanged(true);
	}

	/**
	 * SWT radio buttons also fire a selection event when they lose selection, so only a selected
	 * radio starts matching and a deselected one just refreshes the decoration.
	 */
	private void withTemplateSelected() {
		strategySelectionChanged(false);
		if (withTemplateRadio.getSelection()) {
			runTemplatesMatching();
		} else {
			updateTemplateDecoration();
		}
	}

	/**
	 * Passing false keeps the combo disabled even under the with-template strategy, so it stays
	 * locked while matching runs until Matching_Finished enables it.
	 */
	private void strategySelectionChanged(boolean updateTemplateCombo) {
		config.setImportWithTemplateSelected(withTemplateRadio.getSelection());
		templateCombo.setEnabled(updateTemplateCombo
				&& withTemplateRadio.getSelection());
	}

	/**
	 * Without a valid input file or tokenizer, matchTemplates gets a null first argument and the
	 * decoration is refreshed at once instead of waiting for a matcher event.
	 */
	void runTemplatesMatching() {
		if (config.validateInputFile() && config.getTokenizer() != null) {
			templateMatcher.match();
		} else {
			templateCombo.matchTemplates(null, config.getTokenizer());
			updateTemplateDecoration();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Tokenizer changes rerun matching only under the with-template strategy, and a cancelled
		// match falls back to the without-template strategy.
		if ("TOKENIZER_CHANGED".equals(evt.getPropertyName())) {
			tokenizerMatched();
		} else if (evt.getPropertyName().equals("Matching_Finished")) {
			templateCombo.setEnabled(true);
			templateCombo.setEnabled(withTemplateRadio.getSelection());
			templateComboSelected();
		} else if (evt.getPropertyName().equals("Matching_Cancelled")) {
			withTemplateRadio.setSelection(false);
			withoutTemplateRadio.setSelection(true);
			withoutTemplateSelected();
			updateTemplateDecoration();
		}
	}

	private void tokenizerMatched() {
		if (withTemplateRadio.getSelection()) {
			runTemplatesMatching();
		}
	}

	TemplateCombo getTemplateCombo() {
		return templateCombo;
	}

}
