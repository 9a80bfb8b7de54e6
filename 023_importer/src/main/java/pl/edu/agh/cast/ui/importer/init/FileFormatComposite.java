/*
 * Shows the detected format of the chosen import file in a three-column row and lets the user
 * reconfigure it. It listens both to the shared ImportInitConfig, for path and strategy changes,
 * and to a ConcurrentTokenizerMatcher, whose Matching_Finished event carries the recognized
 * tokenizer or null. A path change clears the config's tokenizer and then shows "not chosen",
 * shows "wrong path" or starts matching. The match result updates the labels and is written back
 * to the config as its tokenizer. For XLS and XLSX tokenizers it also installs a
 * SpreadSheetStreamHolderResolver naming the chosen sheet and shows a sheet link; both links open
 * FileParametersDialog.
 */
package pl.edu.agh.cast.ui.importer.init;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerReference;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerRegistry;
import pl.edu.agh.cast.importer.tokenizer.xls.XlsTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xlsx.XlsxTokenizer;
import pl.edu.agh.cast.ui.importer.dialog.FileParametersDialog;
import pl.edu.agh.cast.ui.importer.init.resolver.SpreadSheetStreamHolderResolver;
import pl.edu.agh.cast.ui.importer.init.util.ConcurrentTokenizerMatcher;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.util.StringUtil;

final class FileFormatComposite extends Composite implements PropertyChangeListener {

	private final static Color GRAY_COLOR = ColorUtil.getColor(128, 128, 128);
	private final static TokenizerRegistry REGISTRY = TokenizerRegistry
			.getInstance();

	private final ImportInitConfig config;
	private Label typeImage;
	private Label typeLabel;
	private Link configLink;
	private Link sheetLink;

	private final ImportInitComposite importInitComposite;
	private final ConcurrentTokenizerMatcher tokenizerMatcher;

	/**
	 * Takes the config and the dialog from the parent, so the parent must have set both before it
	 * builds this child.
	 */
	FileFormatComposite(ImportInitComposite parent, int style) {
		super(parent, style);

		importInitComposite = parent;
		this.config = parent.getConfig();

		tokenizerMatcher = new ConcurrentTokenizerMatcher(
				importInitComposite.getDialog(), config);

		// Registers for config and matcher events before the widgets exist; initGUI then draws the
		// initial "file not chosen" state itself.
		config.addPropertyChangeListener(this);
		tokenizerMatcher.addPropertyChangeListener(this);

		initGUI();
	}

	private void initGUI() {
		setLayout(GridLayoutFactory.swtDefaults().margins(0, 0).numColumns(3)
				.create());

		typeImage = new Label(this, SWT.NONE);
		typeImage.setLayoutData(GridDataFactory.swtDefaults().hint(16, 16)
				.create());

		typeLabel = new Label(this, SWT.NONE);

		configLink = new Link(this, SWT.NONE);
		configLink.setText(String.format("( <a>%s</a> )",
				Messages.FileFormatComposite_Configure));
		configLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				configureTypeSelected();
			}
		});

		// Empty cell under the icon column, so that the sheet link, spanning two columns, lines up
		// under the type label and the configure link.
		new Label(this, SWT.NONE); // dummy label for layout correctness

		sheetLink = new Link(this, SWT.NONE);
		sheetLink.setLayoutData(GridDataFactory.swtDefaults().span(2, 1)
				.create());
		sheetLink.setForeground(ColorUtil.getColor(0, 0, 0));
		sheetLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				chooseSheetSelected();
			}
		});

		setFileNotChosen();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Dispatches on the property name. Other config events, such as TOKENIZER_CHANGED and
		// TEMPLATE_CHANGED, are ignored, including the ones this class fires itself through
		// setMatchedTokenizer.
		if (evt.getPropertyName().equals(ImportInitConfig.STRATEGY_CHANGED)) {
			strategyChanged(config.isImportWithTemplateSelected());
		} else if (evt.getPropertyName().equals(
				ImportInitConfig.FILE_PATH_CHANGED)) {
			filePathChanged(config.getFilePath());
		} else if (evt.getPropertyName().equals("Matching_Finished")) {
			// The new value is the matched tokenizer, or null when no format fitted the file.
			tokenizerMatched((IImportTokenizer) evt.getNewValue());
		}
	}

	private void filePathChanged(String path) {
		// The config already holds this path when the event arrives, and
		// ImportInitConfig.setFilePath returns early on an equal value, so this does not fire
		// FILE_PATH_CHANGED again.
		config.setFilePath(path);
		// Clears the tokenizer before matching, so the configuration stays invalid until a new
		// match result arrives.
		setMatchedTokenizer(null);

		if (StringUtil.isNullOrEmpty(path)) {
			setFileNotChosen();
		} else if (config.validateInputFile()) {
			matchTokenizer(path);
		} else {
			setFileNotValid();
		}
	}

	private void tokenizerMatched(IImportTokenizer tokenizer) {
		if (tokenizer != null) {
			setTokenizerRecognized(tokenizer);
		} else {
			setTokenizerNotRecognized();
		}

		setMatchedTokenizer(tokenizer);
	}

	private void strategyChanged(boolean isWithTemplateStrategy) {
		// When a tokenizer is known, the configure link is greyed and disabled while importing by
		// template, because readFileContents then takes the tokenizer from the template.
		if (config.getTokenizer() != null) {
			final Color colorToSet = isWithTemplateStrategy ? GRAY_COLOR
					: null;
			configLink.setEnabled(!isWithTemplateStrategy);
			configLink.setForeground(colorToSet);
		} else {
			typeLabel.setEnabled(true);
		}
	}

	private void matchTokenizer(String path) {
		tokenizerMatcher.match();
	}

	private void setFileNotChosen() {
		typeLabel.setText(Messages.FileFormatComposite_FileNotChosen);
		typeImage.setImage(CommonImages.INFO_ICON);
		typeLabel.setForeground(GRAY_COLOR);
		configLink.setVisible(false);
		sheetLink.setVisible(false);

		layout();
	}

	private void setFileNotValid() {
		typeLabel.setText(Messages.FileFormatComposite_WrongFilePath);
		typeImage.setImage(CommonImages.ERROR_ICON);
		typeLabel.setForeground(GRAY_COLOR);
		configLink.setVisible(false);
		sheetLink.setVisible(false);

		layout();
	}

	private void setTokenizerNotRecognized() {
		typeLabel.setText(Messages.FileFormatComposite_NotRecognized);
		typeImage.setImage(CommonImages.ERROR_ICON);
		typeLabel.setForeground(GRAY_COLOR);
		configLink.setVisible(true);
		sheetLink.setVisible(false);

		layout();
	}

	private void setTokenizerRecognized(IImportTokenizer tokenizer) {
		setTokenizerRecognized(tokenizer, false);
	}

	private void setTokenizerRecognized(IImportTokenizer tokenizer,
			boolean shouldRetrieveDataFromStreamHolder) {
		final TokenizerReference tokenizerRef = REGISTRY
				.getTokenizer(tokenizer.getClass());
		typeLabel.setText(tokenizerRef.getName());
		typeImage.setImage(tokenizerRef.getIcon().createImage());
		typeLabel.setForeground(null);
		
		// Compares exact classes, so subclasses of the spreadsheet tokenizers take the plain
		// branch.
		if (tokenizer.getClass() == XlsTokenizer.class || tokenizer.getClass() == XlsxTokenizer.class) {
			// Right after matching, the index comes from the tokenizer's selected-sheet entry,
			// which must hold an Integer. After the parameters dialog it comes from the existing
			// resolver, if one is set. Example: index 1 with three sheets picks the second sheet's
			// trimmed name.
			final int sheetIndex = shouldRetrieveDataFromStreamHolder ? getSelectedSheetIndex(tokenizer)
					: (Integer) tokenizer.getConfig().get("selected-sheet");
			final String chosenSheetName = retrieveChosenSheet(tokenizer,
					sheetIndex);
			// Later stream holders are resolved through this resolver, so reading targets the
			// chosen sheet rather than the plain file.
			config.setStreamHolderResolver(new SpreadSheetStreamHolderResolver(chosenSheetName, sheetIndex));
			configLink.setVisible(true);
			tokenizer.getRowContainerInfoList();
			sheetLink.setVisible(true);

			// With several sheets the text reads "Name ( <a>Change</a> )", where the anchor is
			// clickable; with a single sheet it is plain text with no anchor.
			if (tokenizer.getRowContainerInfoList().size() > 1) {
				// show change link
				sheetLink.setText(String.format("%s ( <a>%s</a> )",
						chosenSheetName,
						Messages.FileFormatComposite_Change));
			} else {
				// show single sheet information
				sheetLink.setText(chosenSheetName);
			}
		} else { // no resolver is needed
			// Drops any spreadsheet resolver left from a previous file, so resolveStreamHolder
			// falls back to a plain ImporterStreamHolder.
			config.setStreamHolderResolver(null);
			configLink.setVisible(true);
			sheetLink.setVisible(false);
		}

		layout();
	}

	private void configureTypeSelected() {
		openFileConfigDialog();
	}

	private void chooseSheetSelected() {
		openFileConfigDialog();
	}

	/**
	 * Both links share this dialog, which receives the current tokenizer and a stream holder
	 * resolved through the current resolver.
	 */
	private void openFileConfigDialog() {
		final FileParametersDialog dialog = new FileParametersDialog(getShell(),
				config.getTokenizer(), config.resolveStreamHolder());

		if (dialog.open() == Window.OK) {
			// On OK the returned tokenizer is shown with the sheet index read back from the
			// resolver. It is then stored, which fires TOKENIZER_CHANGED so the Next button is
			// re-evaluated.
			setTokenizerRecognized(dialog.getTokenizer(), true);
			setMatchedTokenizer(dialog.getTokenizer());
		}
	}

	private void setMatchedTokenizer(IImportTokenizer tokenizer) {
		config.setTokenizer(tokenizer);
	}

	private String retrieveChosenSheet(IImportTokenizer tokenizer,
			int sheetIndex) {
		return tokenizer.getRowContainerInfoList().get(sheetIndex).getName()
				.trim();
	}

	private Integer getSelectedSheetIndex(IImportTokenizer tokenizer) {
		// Casts without checking, so any resolver present must be the
		// SpreadSheetStreamHolderResolver that setTokenizerRecognized installs for spreadsheet
		// tokenizers.
		final SpreadSheetStreamHolderResolver resolver = (SpreadSheetStreamHolderResolver) config.getStreamHolderResolver();
		return (Integer) (resolver == null ? tokenizer.getConfig().get(
				"selected-sheet") : resolver.getSheetIndex());
	}

}
