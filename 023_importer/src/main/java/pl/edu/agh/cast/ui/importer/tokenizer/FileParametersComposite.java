/*
 * A two-column SWT panel that lets the user pick an import format and a charset for a file held by
 * an IImporterStreamHolder, shows up to 1000 parsed rows on the left and shows format-specific
 * options on the right. Formats come from the TokenizerRegistry list, and the combo index maps
 * directly into that list. Each format choice builds a fresh tokenizer, auto-configures it against
 * the stream, reads preview rows into shared fields, then swaps the top controls of two
 * StackLayouts. Preview and parameter composites are built reflectively once per class and cached;
 * their listeners are cleared and re-added on each refresh. The stream holder's "selected-sheet"
 * entry is shared by the spreadsheet preview, its parameter panel and row reading, and
 * initialieCompositeWithTokenizerData must run after construction to do the first load.
 */
package pl.edu.agh.cast.ui.importer.tokenizer;

import com.google.common.collect.Maps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.importer.data.IRowContainerInfo;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.ack.AckTokenizer;
import pl.edu.agh.cast.importer.tokenizer.csv.CsvTokenizer;
import pl.edu.agh.cast.importer.tokenizer.fixedwidth.FixedWidthTokenizer;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerReference;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerRegistry;
import pl.edu.agh.cast.importer.tokenizer.xls.XlsTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xlsx.XlsxTokenizer;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.importer.util.ImportDataRetriever;
import pl.edu.agh.cast.ui.importer.dialog.FileParametersDialog;
import pl.edu.agh.cast.ui.importer.preview.PreviewTableComposite;
import pl.edu.agh.cast.ui.importer.util.ComboWithInfoComposite;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.SimpleCharset;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Composite for choosing import file parameters. On the left there is a
 * content preview composite. On the right there are a file format chooser and
 * a file encoding chooser (encoding is understood as a charset), with the
 * tokenizer-specific parameters composite below them.
 */
public class FileParametersComposite extends Composite implements IPropertyChangeProvider {

	/**
	 * Row cap per read; for spreadsheet formats it applies to each sheet separately, because
	 * retrieveRowsByTableProvider is called once per sheet.
	 */
	private static final int ROWS_PREVIEW_LIMIT = 1000;

	/**
	 * Holds the listeners registered through this composite's IPropertyChangeProvider methods.
	 */
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

	/**
	 * Items are display names of the SimpleCharset values, plus any charset that
	 * setSelectedEncoding appended because it was not in that list.
	 */
	private final Combo fileEncodingCombo;

	/**
	 * Item i corresponds to tokenizerRefList.get(i); createTokenizerInstance and
	 * findTokenizerIndex both rely on that shared order.
	 */
	private final ComboWithInfoComposite fileFormatComboComposite;

	private final Composite basicParamsComposite;

	/**
	 * Its top control is the parameter panel for the current tokenizer type, or null when no
	 * branch in refreshParamsComposite matches.
	 */
	private final StackLayout paramsStack;

	/**
	 * Its top control is either noPreviewLabel or the cached preview composite that matches the
	 * tokenizer type.
	 */
	private final StackLayout contentPreviewStack;

	private final List<TokenizerReference> tokenizerRefList;

	/**
	 * Keyed by fully qualified class name, so each composite class is instantiated at most once
	 * for the life of this panel.
	 */
	private final Map<String, Composite> compositeMap = new HashMap<String, Composite>();

	private final Composite paramsComposite;

	private final Composite contentPreviewContainerComposite;

	/**
	 * Column projection for the Ack/CSV table preview, filled by retrieveRows.
	 */
	private PropertyContainerProjection projection;

	private Collection<IPropertyContainer> rows;

	/**
	 * One entry per sheet, index-aligned with projectionList and with the tokenizer's row
	 * container list.
	 */
	private final List<Collection<IPropertyContainer>> rowsList = new LinkedList<Collection<IPropertyContainer>>();

	private final List<PropertyContainerProjection> projectionList = new LinkedList<PropertyContainerProjection>();

	/**
	 * Raw lines for the fixed-width preview; stays null until a fixed-width read succeeds.
	 */
	private List<String> lines = null;

	private final IImporterStreamHolder streamHolder;

	/**
	 * Replaced on every format selection; whatever is here is what getTokenizer hands back.
	 */
	private IImportTokenizer tokenizer;

	/**
	 * Overwritten on each read, so it always belongs to the most recent tokenizer and stream read.
	 */
	private ImportDataRetriever dataRetriever;

	/**
	 * Shown in the preview area when no rows could be read or the tokenizer failed to
	 * auto-configure.
	 */
	private final Label noPreviewLabel;

	private final Logger log = Logger.getLogger(FileParametersComposite.class);

	/**
	 * Receives progress-bar start and stop calls and OK-button enablement.
	 */
	private final FileParametersDialog dialog;

	/**
	 * Creates the composite and sets its layout. Composites are: <br>
	 * contentPreviewContainerComposite, <br>
	 * basicParamsComposite, <br>
	 * fileFormatComboComposite, <br>
	 * fileEncodingCombo, <br>
	 * paramsComposite.
	 *
	 * @param parent
	 *            The parent element containing this composite
	 * @param dialog
	 *            parameters dialog that contains this composite
	 * @param tokenizer
	 *            tokenizer whose format is initially selected
	 * @param streamHolder
	 *            The stream holding file data to import
	 */
	public FileParametersComposite(final Composite parent, final FileParametersDialog dialog, final IImportTokenizer tokenizer, final IImporterStreamHolder streamHolder) {
		super(parent, SWT.NONE);
		this.dialog = dialog;
		this.streamHolder = streamHolder;
		// The registry order fixes the combo order; the two arrays below are filled in parallel
		// from it.
		this.tokenizerRefList = TokenizerRegistry.getInstance().getTokenizers();

		final String[] formats = new String[tokenizerRefList.size()];
		final String[] formatDescriptions = new String[tokenizerRefList.size()];

		for (int i = 0; i < formats.length; i++) {
			formats[i] = tokenizerRefList.get(i).getName();
			formatDescriptions[i] = tokenizerRefList.get(i).getDescription();
		}

		setLayout(GridLayoutFactory.fillDefaults().numColumns(2).create());

		// Content preview container
		contentPreviewContainerComposite = new Composite(this, SWT.NONE);
		// Spans two grid rows vertically, so the format/encoding block and the parameter panel
		// stack in the right column beside it; the hint asks for a 650 by 270 preferred size.
		contentPreviewContainerComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).span(SWT.DEFAULT, 2).hint(650, 270).create());
		contentPreviewStack = new StackLayout();
		contentPreviewContainerComposite.setLayout(contentPreviewStack);

		// Created as a child of the stack container so that it can become the stack's top control.
		noPreviewLabel = new Label(contentPreviewContainerComposite, SWT.NONE);
		noPreviewLabel.setForeground(ColorUtil.getColor(128, 128, 128));
		noPreviewLabel.setText(Messages.FileParametersConfigComposite_CannotUseTokenizer);

		// Basic parameters
		this.basicParamsComposite = new Composite(this, SWT.NONE);

		final RowLayout basicParamsLayout = new RowLayout(SWT.VERTICAL);
		basicParamsLayout.marginBottom = 15;
		basicParamsComposite.setLayout(basicParamsLayout);
		basicParamsComposite.setLayoutData(GridDataFactory.fillDefaults().create());

		final Label fileFormatLabel = new Label(basicParamsComposite, SWT.WRAP);
		fileFormatLabel.setText(Messages.FileParametersConfigComposite_FileFormat);

		fileFormatComboComposite = new ComboWithInfoComposite(basicParamsComposite, SWT.NONE, "");
		fileFormatComboComposite.setItems(formats, formatDescriptions);
		// Receives -1 when the given tokenizer's class is not in the registry.
		fileFormatComboComposite.select(findTokenizerIndex(tokenizer));

		// A format change rebuilds the tokenizer and rereads preview rows synchronously on the UI
		// thread.
		fileFormatComboComposite.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				reloadCompositesAfterChangingTokenizer();
			}
		});

		new Label(basicParamsComposite, SWT.WRAP).setText(Messages.FileParametersConfigComposite_Encoding);

		// No item is selected at first, so getSelectedEncoding returns null until a selection is
		// made or setSelectedEncoding picks one.
		fileEncodingCombo = new Combo(basicParamsComposite, SWT.READ_ONLY);

		String[] encodings = getAvailableCharsets();
		fileEncodingCombo.setItems(encodings);

		fileEncodingCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Requires a tokenizer to exist already, created by
				// initialieCompositeWithTokenizerData or by a format selection.
				setEncodingForTokenizer(getSelectedEncoding());
			}
		});

		// As the third child in the two-column grid, it lands in the right column below
		// basicParamsComposite, next to the spanning preview.
		paramsComposite = new Composite(this, SWT.NONE);
		paramsComposite.setLayoutData(GridDataFactory.fillDefaults().create());
		paramsStack = new StackLayout();
		paramsComposite.setLayout(paramsStack);
		paramsComposite.layout();
	}

	/**
	 * Creates and initializes basic data composites for tokenizer: <br>
	 * - content preview composite, <br>
	 * - specific parameters settings composite
	 *
	 */
	public void initialieCompositeWithTokenizerData(final IImportTokenizer tokenizerToShow) {
		// The tokenizer class follows the combo selection, not tokenizerToShow's class; only
		// tokenizerToShow's config is carried over below.
		tokenizer = createTokenizerInstance();

		dialog.startProgressBar(false, Messages.ImportInitDialog_AnalyzingData);

		// Auto-configuration and row reading run off the UI thread; widget updates are pushed back
		// through syncExec.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					try {
						autoconfigureTokenizer();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}

					// A copy of the given tokenizer's config replaces whatever auto-configuration
					// produced, so the caller's settings take precedence.
					tokenizer.setConfig(Maps.newHashMap(tokenizerToShow.getConfig()));
					getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// A missing "encoding" entry yields null, which leaves the combo
							// unchanged.
							setSelectedEncoding((Charset) tokenizerToShow.getConfig().get("encoding"));
						}
					});
					// Fills the shared preview fields on this background thread; the result is
					// applied to widgets only inside the following syncExec.
					final boolean dataLoaded = retrieveRows();
					getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							changeCompositesForTokenizer(dataLoaded);
						}
					});
					// Called from the worker thread on both the success path and the failure path.
					dialog.stopProgressBar();
				} catch (Exception e) {
					log.error("Unexpected error while reading file content", e);
					dialog.stopProgressBar();
				}
			}
		}).start();
	}

	/**
	 * OK is re-enabled first so that an earlier failure does not keep it disabled. On
	 * auto-configuration failure, the parameter panel still switches to the new format, but the
	 * preview shows the label and OK is disabled.
	 */
	private void reloadCompositesAfterChangingTokenizer() {
		dialog.setOKButtonEnabled(true);
		tokenizer = createTokenizerInstance();

		try {
			autoconfigureTokenizer();
		} catch (IOException e) {
			refreshParamsComposite();
			contentPreviewStack.topControl = noPreviewLabel;
			contentPreviewContainerComposite.layout();

			dialog.setOKButtonEnabled(false);
			log.warn(String.format("Tokenizer exception occured: %s", e.getMessage()));
			return;
		}

		// Rereads rows synchronously on the UI thread, then refreshes both stacks.
		changeCompositesForTokenizer();
	}

	/**
	 * Each call binds a new retriever to the current tokenizer and stream, reads at most
	 * ROWS_PREVIEW_LIMIT rows and wraps them in a table provider.
	 */
	private TableContentProvider retrieveRowsByTableProvider() throws IOException {
		dataRetriever = new ImportDataRetriever(streamHolder, tokenizer);

		List<IStringRow> readRows = dataRetriever.readRows(ROWS_PREVIEW_LIMIT);
		return new TableContentProvider(readRows, false);
	}

	/*
	 * Retrieves rows from streamHolder and stores them in the fields used by
	 * the preview of the current tokenizer. If not possible to read rows there,
	 * method returns false.
	 */
	private boolean retrieveRows() {
		// Holds the largest row count seen; for spreadsheets it is the maximum over all sheets, so
		// one non-empty sheet is enough to return true.
		int previewRowsNo = 0;
		try {
			// A tokenizer type matching none of the branches leaves the count at 0, so the method
			// returns false.
			if (tokenizer instanceof AckTokenizer || tokenizer instanceof CsvTokenizer) {
				TableContentProvider provider = retrieveRowsByTableProvider();
				this.projection = provider.getProjection();
				this.rows = provider.getContainers();
				previewRowsNo = rows.size();

			} else if (tokenizer instanceof FixedWidthTokenizer) {
				dataRetriever = new ImportDataRetriever(streamHolder, tokenizer);
				this.lines = dataRetriever.readRowsAsStringList(ROWS_PREVIEW_LIMIT);
				previewRowsNo = lines.size();
			} else if (tokenizer instanceof XlsTokenizer || tokenizer instanceof XlsxTokenizer) {
				// Cleared first so that both lists stay aligned with the current sheet list after
				// a reread.
				rowsList.clear();
				projectionList.clear();
				// The current selection is saved because the loop overwrites the key for each
				// sheet; with no selection, nothing is read.
				final Object sheetIndex = streamHolder.getData("selected-sheet");
				if (sheetIndex == null) {
					return false;
				}
				for (IRowContainerInfo rowInfo : tokenizer.getRowContainerInfoList()) {
					// The retriever reads the sheet named by this key, so the key is pointed at
					// each sheet in turn.
					streamHolder.setData("selected-sheet", rowInfo.getIndex());
					TableContentProvider provider = retrieveRowsByTableProvider();
					projectionList.add(provider.getProjection());
					final List<IPropertyContainer> propContList = provider.getContainers();
					rowsList.add(propContList);
					if (propContList.size() > previewRowsNo) {
						previewRowsNo = propContList.size();
					}
				}
				// Restores the user's sheet after all sheets have been read.
				streamHolder.setData("selected-sheet", (Integer) sheetIndex);
			}

			// For example, a CSV file whose read produces 0 rows gives false, and the caller then
			// shows noPreviewLabel.
			if (previewRowsNo == 0) {
				return false;
			} else {
				return true;
			}
		} catch (IOException e) {
			// A read failure is treated as the file not fitting this format and reported as false.
			log.debug("Wrong format for given tokenizer");
			return false;
		}
	}

	/**
	 * Any exception is wrapped as IOException so callers can treat it as a format mismatch; finish
	 * runs afterwards whether configuration succeeded or not.
	 */
	private void autoconfigureTokenizer() throws IOException {
		try {
			tokenizer.autoConfigure(streamHolder);
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			tokenizer.finish();
		}
	}

	/**
	 * Returns encoding currently chosen from Charset combo box.
	 *
	 * @return The Charset chosen.
	 */
	public Charset getSelectedEncoding() {
		final String[] availableEncodings = fileEncodingCombo.getItems();
		final int selectedIndex = fileEncodingCombo.getSelectionIndex();
		// -1 means no item is selected.
		if (selectedIndex == -1)
			return null;

		final String selectedCharsetName = fileEncodingCombo.getItem(selectedIndex);

		// The lookup map is keyed by canonical charset names while the items hold displayName
		// values, so a name not found there yields null.
		for (final String encoding : availableEncodings) {
			if (selectedCharsetName.equals(encoding)) {
				return Charset.availableCharsets().get(selectedCharsetName);
			}
		}
		return null;
	}

	private void setEncodingForTokenizer(final Charset encoding) {
		// Writes into the tokenizer's live config map, and the immediate reread below picks up the
		// change.
		tokenizer.getConfig().put("encoding", encoding);
		changeCompositesForTokenizer();
	}

	private int findTokenizerIndex(IImportTokenizer givenTokenizer) {
		for (int i = 0; i < tokenizerRefList.size(); i++) {
			// Needs an exact class match; a subclass of a registered tokenizer gives -1.
			if (givenTokenizer.getClass().equals(tokenizerRefList.get(i).getClazz())) {
				return i;
			}
		}
		return -1;
	}

	private void setSelectedEncoding(final Charset charset) {
		// A null charset leaves the current selection untouched.
		if (charset == null) {
			return;
		}
		final String[] availableEncodings = fileEncodingCombo.getItems();
		boolean charsetPresent = false;

		for (int encodingIndex = 0; encodingIndex < availableEncodings.length; encodingIndex++) {
			if (charset.displayName().equals(availableEncodings[encodingIndex])) {
				fileEncodingCombo.select(encodingIndex);
				charsetPresent = true;
				break;
			}
		}
		// A charset missing from the list is appended and selected as the last item, so a later
		// call finds it by name.
		if (!charsetPresent) {
			fileEncodingCombo.add(charset.displayName());
			fileEncodingCombo.select(fileEncodingCombo.getItems().length - 1);
		}
	}

	private String[] getAvailableCharsets() {
		List<String> availableCharsets = new LinkedList<String>();
		// Names follow SimpleCharset declaration order, which sets the combo order.
		for (SimpleCharset simpleCharset : SimpleCharset.values()) {
			availableCharsets.add(simpleCharset.getCharset().displayName());
		}
		String[] simpleCharsetsArray = new String[availableCharsets.size()];
		return availableCharsets.toArray(simpleCharsetsArray);
	}

	/*
	 * Reloads the rows and refreshes the content preview composite and params
	 * composite.
	 */
	private void changeCompositesForTokenizer() {
		// Reads synchronously on the calling thread before refreshing, unlike the background path
		// in initialieCompositeWithTokenizerData.
		changeCompositesForTokenizer(retrieveRows());
	}

	/*
	 * Executes refreshing of the content preview composite and params
	 * composite.
	 */
	private void changeCompositesForTokenizer(final boolean dataLoaded) {

		// The parameter panel is refreshed in both cases; only the preview depends on whether rows
		// were loaded.
		if (dataLoaded) {
			refreshPreviewComposite(false);
			refreshParamsComposite();
		} else {
			contentPreviewStack.topControl = noPreviewLabel;
			contentPreviewContainerComposite.layout();
			refreshParamsComposite();
		}

	}

	/*
	 * Changes the preview file content data embedded in the location of
	 * contentPreviewContainerComposite.
	 */
	private void refreshPreviewComposite(final boolean withStructureChange) {

		// Stays null for an unrecognized tokenizer type, which leaves the preview stack with no
		// top control.
		Composite previewComposite = null;

		if (tokenizer instanceof AckTokenizer || tokenizer instanceof CsvTokenizer) {
			final PreviewTableComposite tableComposite = (PreviewTableComposite) getCachedComposite(PreviewTableComposite.class, contentPreviewContainerComposite);

			// A full setInput happens when a structure change is requested, there is no projection
			// yet or the column count changed. Otherwise only the rows are replaced and the
			// existing columns are kept.
			if (withStructureChange || (tableComposite.getProjection() == null) || (projection.getColumns().size() != tableComposite.getProjection().getColumns().size())) {
				// For example, a projection with 5 columns against a table showing 4 takes this
				// branch and rebuilds the columns.
				tableComposite.setInput(projection, rows);
			} else {
				tableComposite.setOnlyInput(rows);
			}
			previewComposite = tableComposite;
		} else if (tokenizer instanceof FixedWidthTokenizer) {
			final FixedWidthComposite fixedWidthPreviewComposite = (FixedWidthComposite) getCachedComposite(FixedWidthComposite.class, contentPreviewContainerComposite);
			// Shows the raw lines with the cut points found during auto-configuration.
			fixedWidthPreviewComposite.showFilePreview(lines, ((FixedWidthTokenizer) tokenizer).getSuggestedCutPoints(), 0);
			previewComposite = fixedWidthPreviewComposite;
		} else if (tokenizer instanceof XlsTokenizer || tokenizer instanceof XlsxTokenizer) {
			final XlsSheetTabFolderComposite tabPreviewComposite = (XlsSheetTabFolderComposite) getCachedComposite(XlsSheetTabFolderComposite.class, contentPreviewContainerComposite);
			// The sheet list, projections and rows are index-aligned, as built by retrieveRows.
			tabPreviewComposite.setInput(tokenizer.getRowContainerInfoList(), projectionList, rowsList);
			tabPreviewComposite.selectSheet((Integer) streamHolder.getData("selected-sheet"));
			// Clearing first keeps repeated refreshes from stacking duplicate listeners on the
			// cached composite.
			tabPreviewComposite.removeAllPropertyChangeListeners();
			tabPreviewComposite.addPropertyChangeListener(new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// A tab change in the preview updates the sheet parameter panel and the stream
					// holder; for spreadsheet formats, refreshParamsComposite has put the
					// XlsParamsComposite on top of paramsStack.
					final XlsParamsComposite xlsParamsComposite = (XlsParamsComposite) paramsStack.topControl;
					final Integer newSelectedSheet = (Integer) evt.getNewValue();
					xlsParamsComposite.selectElement(newSelectedSheet);
					streamHolder.setData("selected-sheet", newSelectedSheet);
				}
			});
			previewComposite = tabPreviewComposite;
		}
		contentPreviewStack.topControl = previewComposite;
		contentPreviewContainerComposite.layout();
	}

	/*
	 * By calling appropriate method it tries to create data dialogue for the
	 * tokenizer chosen in fileFormatComboComposite.
	 */
	private void refreshParamsComposite() {

		// Stays null for an unrecognized tokenizer type, which leaves the parameter stack empty.
		Composite specificParamsComposite = null;

		if (tokenizer instanceof AckTokenizer) {
			specificParamsComposite = getCachedComposite(AckParamsComposite.class, paramsComposite);
		} else if (tokenizer instanceof CsvTokenizer) {
			final CsvParamsComposite csvComposite = (CsvParamsComposite) getCachedComposite(CsvParamsComposite.class, paramsComposite);
			specificParamsComposite = csvComposite;
			// The cached panel outlives format switches, so old listeners are removed before a new
			// one is bound.
			csvComposite.removeAllPropertyChangeListeners();
			csvComposite.addPropertyChangeListener(new PropertyChangeListener() {

				@Override
				public void propertyChange(final PropertyChangeEvent evt) {

					// Every event rereads rows first, so the preview fields match the current
					// config. "RefreshNoProjectionChange" keeps the columns when their count is
					// unchanged; the other two refresh names force a full rebuild.
					retrieveRows();
					if (evt.getPropertyName().equals("RefreshNoProjectionChange")) {
						refreshPreviewComposite(false);
					} else if (evt.getPropertyName().equals("RefreshView")) {
						refreshPreviewComposite(true);
					} else if (evt.getPropertyName().equals("RefreshViewOnComment")) {
						refreshPreviewComposite(true);
					} else if (evt.getPropertyName().equals("CONFIGURED")) {
						// The panel reports whether its settings are complete, and OK follows that
						// state.
						final boolean configured = (boolean) evt.getNewValue();
						dialog.setOKButtonEnabled(configured);
					}
				}
			});
			// Receives the live config map, so edits in the panel go straight into the tokenizer's
			// config.
			csvComposite.setConfigMap(tokenizer.getConfig());
		} else if (tokenizer instanceof FixedWidthTokenizer) {
			specificParamsComposite = getCachedComposite(FixedWidthParamsComposite.class, paramsComposite);
		} else if (tokenizer instanceof XlsTokenizer || tokenizer instanceof XlsxTokenizer) {
			final XlsParamsComposite xlsComposite = (XlsParamsComposite) getCachedComposite(XlsParamsComposite.class, paramsComposite);
			xlsComposite.removeAllPropertyChangeListeners();
			// Without a sheet list, the panel gets an empty list and no listener.
			if (tokenizer.getRowContainerInfoList() != null) {
				xlsComposite.removeAllPropertyChangeListeners();
				xlsComposite.addPropertyChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(final PropertyChangeEvent evt) {
						if (evt.getPropertyName().equals("SELECT_SHEET")) {
							// While no preview is shown, a sheet choice changes nothing, including
							// the stream holder.
							if (contentPreviewStack.topControl.equals(noPreviewLabel)) {
								return;
							}
							final XlsSheetTabFolderComposite tabPreviewComposite = (XlsSheetTabFolderComposite) contentPreviewStack.topControl;
							final Integer newSelectedSheet = (Integer) evt.getNewValue();
							tabPreviewComposite.selectSheet(newSelectedSheet);
							streamHolder.setData("selected-sheet", newSelectedSheet);
						} else if (evt.getPropertyName().equals("CONFIGURED")) {
							final boolean configured = (boolean) evt.getNewValue();
							dialog.setOKButtonEnabled(configured);
						}
					}
				});
				xlsComposite.setSheetList(tokenizer.getRowContainerInfoList());
				// Receives the stream holder's data map, where "selected-sheet" lives, rather than
				// the tokenizer config.
				xlsComposite.setConfigMap(streamHolder.getData());
			} else {
				xlsComposite.setSheetList(new ArrayList<IRowContainerInfo>());
			}
			specificParamsComposite = xlsComposite;
		}

		paramsStack.topControl = specificParamsComposite;
		paramsComposite.layout();
	}

	/*
	 * Gets Composite object by searching through compositeMap. If the object is
	 * not cached in compositeMap it is created and stored.
	 *
	 * @return The composite searched for.
	 */
	private Composite getCachedComposite(final Class<? extends Composite> compositeClazz, final Composite parentComposite) {
		// For example, the first request for CsvParamsComposite creates it under paramsComposite;
		// later requests return that same instance, and their parent argument is ignored.
		if (compositeMap.containsKey(compositeClazz.getName())) {
			return compositeMap.get(compositeClazz.getName());
		}
		Composite previewComposite;
		try {
			// The class needs a constructor taking (Composite, int); any reflection failure is
			// rethrown unchecked.
			final Constructor<?> constructor = Class.forName(compositeClazz.getName()).getDeclaredConstructor(Composite.class, int.class);
			previewComposite = (Composite) constructor.newInstance(parentComposite, SWT.NONE);
			compositeMap.put(compositeClazz.getName(), previewComposite);
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | ClassNotFoundException | IllegalArgumentException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
		return previewComposite;
	}

	/**
	 * Returns the tokenizer defined by format chosen from file format
	 * combo-box.
	 *
	 * @return The appropriate tokenizer.
	 */
	public IImportTokenizer getTokenizer() {
		return tokenizer;
	}

	/*
	 * Return a reference of newly created tokenizer of a class associated with
	 * the format chosen from file format combo-box.
	 */
	private IImportTokenizer createTokenizerInstance() {
		try {
			// Each call gives a new unconfigured instance through the no-argument constructor; it
			// requires a format to be selected in the combo.
			return tokenizerRefList.get(fileFormatComboComposite.getSelectionIndex()).getClazz().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener l) {
		// Delegates to the helper, which keeps the listener list.
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener l) {
		// Delegates to the same helper that holds the registrations.
		pcpHelper.removePropertyChangeListener(l);
	}
}
