/*
 * Builds the body of the import start dialog as a two-column grid: a path field with a browse
 * button, the FileFormatComposite beside a filler cell, a spacer row, and the strategy chooser
 * beside the template toolbar. Typing or choosing a path pushes it into the shared
 * ImportInitConfig, whose FILE_PATH_CHANGED event drives format detection in FileFormatComposite.
 * This composite listens to the config only for STRATEGY_CHANGED, and enables the template toolbar
 * when importing by template. If the template manager has not loaded its templates, a background
 * thread loads them and then, on the UI thread, runs template matching and fills the template
 * combo.
 */
package pl.edu.agh.cast.ui.importer.init;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

final class ImportInitComposite extends Composite implements
		PropertyChangeListener {

	private ImportInitConfig config;

	private Text pathText;
	private ToolItem chooseFileItem;

	private TemplateToolBar templateToolBar;

	/** owner */
	private ImportInitDialog dialog;
	/**
	 * Template manager taken from the workbench services; its templates may still be unloaded when
	 * the dialog opens.
	 */
	private final ITemplateManager registry = PlatformUI
			.getWorkbench().getService(ITemplateManager.class);

	ImportInitComposite(ImportInitDialog importInitDialog,
			ImportInitConfig config, Composite parent, int style) {
		super(parent, style);

		// Both fields are set before initGUI because FileFormatComposite reads them from this
		// parent in its constructor.
		this.config = config;
		this.dialog = importInitDialog;

		// Listening starts before initGUI, so STRATEGY_CHANGED can arrive while templateToolBar is
		// still null; importStrategyChanged guards against that.
		config.addPropertyChangeListener(this);

		initGUI();
	}

	private void initGUI() {
		setLayout(GridLayoutFactory.swtDefaults().spacing(4, 4)
				.margins(10, 10).numColumns(2).create());

		pathText = new Text(this, SWT.BORDER | SWT.SINGLE | SWT.SEARCH);
		pathText.setLayoutData(GridDataFactory.fillDefaults()
				.grab(true, false).hint(350, SWT.DEFAULT).create());

		pathText.setMessage(Messages.ImportInitComposite_TypeOrChooseFile);
		pathText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				filePathModified();
			}
		});
		pathText.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent e) {
				// Only a left-button press opens the chooser, and pathTextClicked does so only
				// when the field is empty.
				if (e.button == 1) {
					pathTextClicked();
				}
			};
		});

		ToolBar chooseFileToolBar = new ToolBar(this, SWT.FLAT);

		chooseFileItem = new ToolItem(chooseFileToolBar, SWT.PUSH);
		chooseFileItem.setImage(ImporterImages.FOLDER_GO);
		chooseFileItem.setToolTipText(Messages.ImportInitComposite_ChooseFile);
		chooseFileToolBar.setFocus();
		chooseFileItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				chooseFileSelected();
			}
		});

		FileFormatComposite formatComposite = new FileFormatComposite(this,
				SWT.NONE);
		formatComposite.setLayoutData(GridDataFactory.fillDefaults()
				.grab(true, false).create());

		// Empty cell filling the second column next to the format row.
		new Label(this, SWT.NONE); // jakas atrapa potrzebna

		// Five-pixel spacer spanning both columns, separating the file rows from the strategy row.
		new Label(this, SWT.NONE)
				.setLayoutData(GridDataFactory.swtDefaults().span(2, 1)
						.hint(5, 5).create());

		final StrategyChooseComposite strategyComposite = new StrategyChooseComposite(
				this, SWT.NONE);
		strategyComposite.setLayoutData(GridDataFactory.fillDefaults()
				.grab(true, false).hint(370, SWT.DEFAULT).create());

		templateToolBar = new TemplateToolBar(this, strategyComposite, SWT.NONE);
		templateToolBar.setLayoutData(GridDataFactory.fillDefaults()
				.align(SWT.BEGINNING, SWT.BOTTOM).create());
		// Starts disabled to match the config's default of importing without a template.
		templateToolBar.setEnabled(false); // importing without template

		if (!registry.areTemplatesInitialized()) {
			// Loading runs off the UI thread and each UI update goes through syncExec; the
			// disposed checks skip the work if the composite was disposed in the meantime.
			final Thread thread = new Thread() {
				@Override
				public void run() {
					if (!isDisposed()) {
						getDisplay().syncExec(new Runnable() {
							@Override
							public void run() {
								getDialog()
										.startProgressBar(
												false,
												Messages.ImportInitComposite_InitializingTemplates);
							}
						});
						registry.loadInitialTemplates();
					}
					if (!isDisposed()) {
						getDisplay().syncExec(new Runnable() {
							@Override
							public void run() {
								// Matching and filling the combo wait until loading has finished,
								// since both need the loaded templates.
								strategyComposite.runTemplatesMatching();
								strategyComposite.getTemplateCombo()
										.fillWithTemplates();
								getDialog().stopProgressBar();
							}
						});
					}
				}
			};
			thread.start();
		}

	}

	private void pathTextClicked() {
		if (StringUtil.isNullOrEmpty(pathText.getText())) {
			openChooseFileDialog();
			// transfer focus to choose file button
			chooseFileItem.getParent().setFocus();
		}
	}

	private void chooseFileSelected() {
		openChooseFileDialog();
	}

	private void openChooseFileDialog() {
		// FileDialog.open returns null on cancel, which leaves the field unchanged. Otherwise
		// setText triggers the modify listener and so filePathModified.
		final String filePath = new FileDialog(getShell()).open();

		if (filePath != null) {
			pathText.setText(filePath);
		}
	}

	private void filePathModified() {
		// The full path becomes the tooltip; an empty field clears it.
		pathText
				.setToolTipText(StringUtil.isNullOrEmpty(pathText.getText()) ? null
						: pathText.getText());

		config.setFilePath(pathText.getText());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(ImportInitConfig.STRATEGY_CHANGED)) {
			importStrategyChanged(config.isImportWithTemplateSelected());
		}
	}

	private void importStrategyChanged(boolean importWithTemplate) {
		// template selection is enabled only when import by template selected
		if (templateToolBar != null) {
			templateToolBar.setEnabled(importWithTemplate);
		}
	}

	public ImportInitConfig getConfig() {
		return config;
	}

	public ImportInitDialog getDialog() {
		return dialog;
	}

}
