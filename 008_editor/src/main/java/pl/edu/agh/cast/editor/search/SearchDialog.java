/*
 * SWT dialog for editor search that only builds widgets and forwards each find and Enter event to
 * a SearchPresenter. The presenter reads the phrase and options back through the getters, and
 * pushes in history, status text and supported features. initialize and setSupportedFeatures must
 * come before createContents, because createContents and updateFindButtons read supportedFeatures.
 * createContents must come before open, which uses the shell. Disposing the shell notifies the
 * presenter.
 */
package pl.edu.agh.cast.editor.search;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.editor.util.Messages;
import pl.edu.agh.cast.ui.util.SWTHelper;

public class SearchDialog extends Dialog {

	private static final int STYLE = SWT.DIALOG_TRIM;

	private Shell shell;
	private Label phraseLabel;
	private Combo phraseCombo;
	private Button wholeWordCheckBox;
	private Button caseSensitiveCheckBox;
	private Button findPrevButton;
	private Button findNextButton;
	private Button closeButton;
	private Label summaryLabel;
	private Button findAllButton;
	/**
	 * Set by initialize; every handler and the dispose listener call through it, so it must be set
	 * before any event fires.
	 */
	private SearchPresenter presenter = null;
	/**
	 * Decides which find buttons and options are enabled; the presenter swaps it as editors change
	 * and then calls updateFindButtons.
	 */
	private Set<SearchFeature> supportedFeatures;

	public SearchDialog(Shell parent) {
		super(parent, STYLE);
	}

	public void initialize(SearchPresenter searchPresenter) {
		presenter = searchPresenter;
	}

	/**
	 * The dispose listener is added after the shell opens so the presenter is told however the
	 * dialog goes away, whether by the Close button or the window trim.
	 */
	public void open() {
		shell.open();
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				presenter.onDialogCloseEvent();
			}
		});
		SWTHelper.waitForClose(shell);
	}

	public void createContents() {
		shell = new Shell(getParent(), STYLE);
		shell.setText(Messages.SearchDialog_0);
		shell.layout();

		// Three equal-width columns: the first two hold the label, combo, options group and
		// summary, and the third holds the find buttons and Close.
		GridLayout mainLayout = new GridLayout();
		mainLayout.numColumns = 3;
		mainLayout.makeColumnsEqualWidth = true;
		shell.setLayout(mainLayout);

		phraseLabel = new Label(shell, SWT.NONE);
		phraseLabel.setText(Messages.SearchDialog_0 + ": "); //$NON-NLS-1$
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.LEFT;
		gridData.horizontalSpan = 2;
		phraseLabel.setLayoutData(gridData);

		findAllButton = new Button(shell, SWT.PUSH);
		findAllButton.setText(Messages.SearchDialog_1);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		findAllButton.setLayoutData(gridData);
		findAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleFindAllButtonSelection();
			}
		});

		phraseCombo = new Combo(shell, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalAlignment = SWT.FILL;
		phraseCombo.setLayoutData(gridData);
		phraseCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				handlePhraseComboModify();
			}
		});
		phraseCombo.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Enter runs find next only when the current strategy supports it, matching the
				// enabled state of the Find next button.
				if (e.character == SWT.CR && supportedFeatures.contains(SearchFeature.FIND_NEXT)) {
					handleFindNextButtonSelection();
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		findNextButton = new Button(shell, SWT.PUSH);
		findNextButton.setText(Messages.SearchDialog_7);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		findNextButton.setLayoutData(gridData);
		findNextButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleFindNextButtonSelection();
			}
		});

		Group optionsGroup = new Group(shell, SWT.NONE);
		optionsGroup.setLayout(new RowLayout(SWT.VERTICAL));
		optionsGroup.setText(Messages.SearchDialog_3);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.horizontalSpan = 2;
		// The options group spans two rows, so the find-previous button and a blank label fill the
		// third column beside it.
		gridData.verticalSpan = 2;
		optionsGroup.setLayoutData(gridData);

		wholeWordCheckBox = new Button(optionsGroup, SWT.CHECK);
		wholeWordCheckBox.setText(Messages.SearchDialog_4);

		caseSensitiveCheckBox = new Button(optionsGroup, SWT.CHECK);
		caseSensitiveCheckBox.setText(Messages.SearchDialog_5);

		findPrevButton = new Button(shell, SWT.PUSH);
		findPrevButton.setText(Messages.SearchDialog_6);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		findPrevButton.setLayoutData(gridData);
		findPrevButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleFindPrevButtonSelection();
			}
		});

		// This placeholder fills the third column of the options group's second row, which keeps
		// Close on the next row beside the summary label.
		new Label(shell, SWT.NONE);

		summaryLabel = new Label(shell, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalAlignment = SWT.LEFT;
		summaryLabel.setLayoutData(gridData);

		closeButton = new Button(shell, SWT.PUSH);
		closeButton.setText(Messages.SearchDialog_8);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		closeButton.setLayoutData(gridData);
		closeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleCloseButtonSelection();
			}
		});

		// Tab order starts at the phrase and visits the three find buttons before the options; the
		// labels are left out.
		Control[] tabList = new Control[] { phraseCombo, findAllButton, findNextButton, findPrevButton, optionsGroup,
				closeButton };
		shell.setTabList(tabList);

		// Enables controls from supportedFeatures before packing, so with an empty set every find
		// button and option starts disabled.
		updateFindButtons();
		phraseCombo.setFocus();
		shell.pack();
	}

	/**
	 * Each control's enabled state follows whether its feature is in supportedFeatures; the set
	 * must be non-null by the time this runs.
	 */
	public void updateFindButtons() {
		findAllButton.setEnabled(supportedFeatures.contains(SearchFeature.FIND_ALL));
		findNextButton.setEnabled(supportedFeatures.contains(SearchFeature.FIND_NEXT));
		findPrevButton.setEnabled(supportedFeatures.contains(SearchFeature.FIND_PREV));
		wholeWordCheckBox.setEnabled(supportedFeatures.contains(SearchFeature.WHOLE_WORDS));
		caseSensitiveCheckBox.setEnabled(supportedFeatures.contains(SearchFeature.CASE_SENSITIVE));
	}

	/**
	 * The presenter passes history newest first, so selecting index 0 puts the latest phrase in
	 * the text field.
	 */
	public void setPhraseComboHistory(String[] history) {
		phraseCombo.setItems(history);
		phraseCombo.select(0);
	}

	public void setSearchInfo(String info) {
		summaryLabel.setText(info);
		// Resizes the label to its new text's preferred size, because the shell layout is not
		// rerun after createContents packed it.
		summaryLabel.setSize(summaryLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	private void handleFindAllButtonSelection() {
		presenter.onFindAllButtonSelectionEvent();
	}

	private void handleCloseButtonSelection() {
		// Closing the shell disposes it, which fires the dispose listener registered in open.
		shell.close();
	}

	private void handleFindNextButtonSelection() {
		presenter.onFindNextButtonSelectionEvent();
	}

	private void handleFindPrevButtonSelection() {
		presenter.onFindPrevButtonSelectionEvent();
	}

	private void handlePhraseComboModify() {
		updateFindButtons();
	}

	/**
	 * These getters read the live widget state when called, so a request always reflects what is
	 * on screen at that moment.
	 */
	public String getSearchPhrase() {
		return phraseCombo.getText();
	}

	public boolean isWholeWordChecked() {
		return wholeWordCheckBox.getSelection();
	}

	public boolean isCaseSensitiveChecked() {
		return caseSensitiveCheckBox.getSelection();
	}

	public void setSupportedFeatures(Set<SearchFeature> supportedFeatures) {
		this.supportedFeatures = supportedFeatures;
	}
}
