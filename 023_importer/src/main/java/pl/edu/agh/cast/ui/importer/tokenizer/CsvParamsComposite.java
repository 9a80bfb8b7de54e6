/*
 * Builds the CSV tokenizer options panel: one radio group for the record separator (comma,
 * semicolon, tab, space, or a one-character custom value), one for the single or double quote
 * qualifier, and a text field for the comment marker. setConfigMap must run before any user edit,
 * because it stores the caller's map and sets the widgets from it. After that, each edit writes
 * its value into that same map through changeProperty and fires a property-change event whose name
 * tells listeners what kind of refresh is needed. Listeners are held by the helper and also
 * recorded in a local list so that all of them can be removed at once.
 */
package pl.edu.agh.cast.ui.importer.tokenizer;

import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.importer.tokenizer.ITokenizerConstants;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

public class CsvParamsComposite extends Composite implements IPropertyChangeProvider {

	/**
	 * Holds the registered listeners and fires the events built in changeProperty.
	 */
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);

	/**
	 * Records every listener passed to addPropertyChangeListener, so
	 * removeAllPropertyChangeListeners can walk them; removePropertyChangeListener takes nothing
	 * out of this list.
	 */
	private List<PropertyChangeListener> listeners = new LinkedList<PropertyChangeListener>();

	/**
	 * Holds the caller's map itself, not a copy, so edits land directly in it. It is null until
	 * setConfigMap runs, so no widget listener may fire before then.
	 */
	private Map<String, Object> configMap;

	private Button commaSepBtn, semicolonSepBtn, tabSepBtn, spaceSepBtn,
			otherSepBtn;

	private Text otherTextControl, commentTextControl;

	private Button singleQuoteBtn, doubleQuoteBtn;

	public CsvParamsComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(GridLayoutFactory.swtDefaults().create());
		// separator ----------------------------------------------------------
		Composite separatorComposite = new Composite(this, style);
		// Two columns let the Other radio and its text field share one row; every other row spans
		// both columns.
		separatorComposite.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());

		Label separatorLabel = new Label(separatorComposite, SWT.NONE);
		separatorLabel.setText(Messages.CsvParamsComposite_Separator);
		separatorLabel.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).create());

		commaSepBtn = new Button(separatorComposite, SWT.RADIO);
		commaSepBtn.setText(Messages.CsvParamsComposite_Comma);
		commaSepBtn.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).create());
		commaSepBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT notifies both the radio being deselected and the one being selected, so only
				// the button that is now selected reports its separator.
				if (commaSepBtn.getSelection()) {
					changeProperty("record-separator", //$NON-NLS-1$
							ITokenizerConstants.COMMA, "RefreshView"); //$NON-NLS-1$
				}
			}
		});

		semicolonSepBtn = new Button(separatorComposite, SWT.RADIO);
		semicolonSepBtn.setText(Messages.CsvParamsComposite_Semicolon);
		semicolonSepBtn.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).create());
		semicolonSepBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (semicolonSepBtn.getSelection()) {
					changeProperty("record-separator", //$NON-NLS-1$
							ITokenizerConstants.SEMICOLON, "RefreshView"); //$NON-NLS-1$
				}
			}
		});

		tabSepBtn = new Button(separatorComposite, SWT.RADIO);
		tabSepBtn.setText(Messages.CsvParamsComposite_Tab);
		tabSepBtn.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).create());
		tabSepBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (tabSepBtn.getSelection()) {
					changeProperty("record-separator", //$NON-NLS-1$
							ITokenizerConstants.TAB, "RefreshView"); //$NON-NLS-1$
				}
			}
		});

		spaceSepBtn = new Button(separatorComposite, SWT.RADIO);
		spaceSepBtn.setText(Messages.CsvParamsComposite_Space);
		spaceSepBtn.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).create());
		spaceSepBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (spaceSepBtn.getSelection()) {
					changeProperty("record-separator", //$NON-NLS-1$
							ITokenizerConstants.SPACE, "RefreshView"); //$NON-NLS-1$
				}
			}
		});

		otherSepBtn = new Button(separatorComposite, SWT.RADIO);
		otherSepBtn.setText(Messages.CsvParamsComposite_Other);
		// Takes one column, leaving the second for otherTextControl on the same row.
		otherSepBtn.setLayoutData(GridDataFactory.swtDefaults().span(1, 1).create());
		otherSepBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (otherSepBtn.getSelection()) {
					// Enabling the field lets the user type; a character already there is applied
					// at once, while an empty field leaves the previous separator in the map until
					// one is typed.
					otherTextControl.setEnabled(true);
					if (otherTextControl.getText().length() > 0) {
						changeProperty("record-separator", //$NON-NLS-1$
								otherTextControl.getText().charAt(0),
								"RefreshView"); //$NON-NLS-1$
					}
				} else {
					// Leaving Other disables the field, but its text is kept for a later
					// reselection.
					otherTextControl.setEnabled(false);
				}
			}
		});

		otherTextControl = new Text(separatorComposite, SWT.BORDER);
		otherTextControl.setEnabled(false);
		// Limited to one character because the separator is stored as a single Character taken
		// with charAt(0).
		otherTextControl.setTextLimit(1);
		otherTextControl.setLayoutData(GridDataFactory.swtDefaults().hint(50, SWT.DEFAULT).span(1, 1).create());
		otherTextControl.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Only a length of exactly one counts, so clearing the field (length 0) keeps the
				// current separator instead of storing nothing.
				if (otherTextControl.getText().length() == 1) {
					changeProperty("record-separator", //$NON-NLS-1$
							otherTextControl.getText().charAt(0),
							"RefreshView"); //$NON-NLS-1$
				}
			}
		});

		// end of separator ---------------------------------------------------

		// quoting ------------------------------------------------------------

		Composite quoteComposite = new Composite(this, style);
		// A separate parent makes the quote radios a group independent of the separator radios,
		// since SWT groups radio buttons by parent.
		quoteComposite.setLayout(GridLayoutFactory.swtDefaults().create());
		
		Label quoteLabel = new Label(quoteComposite, SWT.NONE);
		quoteLabel.setText(Messages.CsvParamsComposite_Quote);

		singleQuoteBtn = new Button(quoteComposite, SWT.RADIO);
		singleQuoteBtn.setText(Messages.CsvParamsComposite_Single);
		singleQuoteBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (singleQuoteBtn.getSelection()) {
					// Qualifier changes fire RefreshNoProjectionChange rather than the RefreshView
					// used for separators.
					changeProperty("qualifier", //$NON-NLS-1$
							ITokenizerConstants.QUOTE,
							"RefreshNoProjectionChange"); //$NON-NLS-1$
				}
			}
		});

		doubleQuoteBtn = new Button(quoteComposite, SWT.RADIO);
		doubleQuoteBtn.setText(Messages.CsvParamsComposite_Double);
		doubleQuoteBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (doubleQuoteBtn.getSelection()) {
					changeProperty("qualifier", //$NON-NLS-1$
							ITokenizerConstants.DOUBLE_QUOTE,
							"RefreshNoProjectionChange"); //$NON-NLS-1$
				}
			}
		});

		// end of quoting -----------------------------------------------------

		// comments-----------------------------------------------------------

		Composite commentComposite = new Composite(this, style);
		commentComposite.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());
		Label commentLabel = new Label(commentComposite, SWT.NONE);
		commentLabel.setText(Messages.CsvParamsComposite_Comment);
		commentLabel.setLayoutData(GridDataFactory.swtDefaults().span(1, 1).create());

		commentTextControl = new Text(commentComposite, SWT.BORDER);
		commentTextControl.setEnabled(true);
		commentTextControl.setLayoutData(GridDataFactory.swtDefaults().hint(50, SWT.DEFAULT).span(1, 1).create());
		commentTextControl.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Runs on every edit, including one that empties the field, so an empty string can
				// be stored as the comment.
				changeProperty("comment", //$NON-NLS-1$
						commentTextControl.getText(),
						"RefreshViewOnComment"); //$NON-NLS-1$
			}
		});

		// end of comments ----------------------------------------------------
	}

	/**
	 * Sets new property and fires an event notifying listeners.
	 * 
	 * @param property
	 *            property key
	 * @param value
	 *            new property value
	 * @param type
	 *            key describing what event will be fired
	 */
	private void changeProperty(String property, Object value, String type) {
		// The map is updated before the event fires, so a listener reading configMap already sees
		// the new value; the old value is always passed as null.
		configMap.put(property, value);
		pcpHelper.firePropertyChange(type, null, value);
	}

	/**
	 * Sets configuration map and updates widgets' states.
	 * 
	 * @param configMap
	 *            tokenizer configuration map
	 */
	public void setConfigMap(Map<String, Object> configMap) {
		this.configMap = configMap;

		// A present key with a null value means no separator is known: the panel reports
		// CONFIGURED as false, disables the radios and returns, so qualifier and comment are not
		// applied.
		if (configMap.containsKey("record-separator")) { //$NON-NLS-1$
			Character separator = (Character) configMap.get("record-separator"); //$NON-NLS-1$
			if (separator == null) {
				pcpHelper.firePropertyChange("CONFIGURED", null, false); //$NON-NLS-1$
				disableAllRadios();
				return; // should not check qualifier
			}
			// This clears both groups, quote buttons included; the qualifier block below reselects
			// one only if its key exists. setSelection raises no selection events, so none of
			// these changes are written back to the map.
			clearRadioSelection();
			enableAllRadios();
			// For example ';' selects the semicolon radio, while a character matching none of the
			// four constants, such as '|', selects Other and is copied into its text field.
			if (separator.equals(ITokenizerConstants.COMMA)) {
				commaSepBtn.setSelection(true);
			} else if (separator.equals(ITokenizerConstants.SEMICOLON)) {
				semicolonSepBtn.setSelection(true);
			} else if (separator.equals(ITokenizerConstants.SPACE)) {
				spaceSepBtn.setSelection(true);
			} else if (separator.equals(ITokenizerConstants.TAB)) {
				tabSepBtn.setSelection(true);
			} else {
				otherSepBtn.setSelection(true);
				// The field is rewritten only when it differs, since setText would trigger the
				// modify listener and fire RefreshView again with the same separator.
				if (!separator.toString().equals(otherTextControl.getText())) {
					otherTextControl.setText(separator.toString());
				}
				otherTextControl.setEnabled(true);
			}

		}
		if (configMap.containsKey("qualifier")) { //$NON-NLS-1$
			Character qualifier = (Character) configMap.get("qualifier"); //$NON-NLS-1$
			// A qualifier matching neither constant selects no quote button here.
			if (qualifier.equals(ITokenizerConstants.QUOTE)) {
				singleQuoteBtn.setSelection(true);
			} else if (qualifier.equals(ITokenizerConstants.DOUBLE_QUOTE)) {
				doubleQuoteBtn.setSelection(true);
			}
		}
		// An empty or missing comment leaves the field's current text unchanged.
		if (!StringUtil.isNullOrEmpty((String) configMap.get("comment"))) { //$NON-NLS-1$
			commentTextControl.setText((String) configMap.get("comment")); //$NON-NLS-1$
		}
	}

	/**
	 * Resets every radio in both groups; otherTextControl keeps its text and enabled state.
	 */
	private void clearRadioSelection() {
		commaSepBtn.setSelection(false);
		semicolonSepBtn.setSelection(false);
		spaceSepBtn.setSelection(false);
		tabSepBtn.setSelection(false);
		otherSepBtn.setSelection(false);
		singleQuoteBtn.setSelection(false);
		doubleQuoteBtn.setSelection(false);
	}

	/**
	 * Enables radios only; otherTextControl is enabled separately, when Other is the chosen
	 * separator.
	 */
	private void enableAllRadios() {
		commaSepBtn.setEnabled(true);
		semicolonSepBtn.setEnabled(true);
		spaceSepBtn.setEnabled(true);
		tabSepBtn.setEnabled(true);
		otherSepBtn.setEnabled(true);
		singleQuoteBtn.setEnabled(true);
		doubleQuoteBtn.setEnabled(true);
	}

	/**
	 * Unlike enableAllRadios, this also disables otherTextControl, leaving no separator input
	 * active.
	 */
	private void disableAllRadios() {
		commaSepBtn.setEnabled(false);
		semicolonSepBtn.setEnabled(false);
		spaceSepBtn.setEnabled(false);
		tabSepBtn.setEnabled(false);
		otherSepBtn.setEnabled(false);
		otherTextControl.setEnabled(false);
		singleQuoteBtn.setEnabled(false);
		doubleQuoteBtn.setEnabled(false);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
		// Also recorded locally so removeAllPropertyChangeListeners can find it later.
		listeners.add(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	public void removeAllPropertyChangeListeners() {
		// Removes each recorded listener from the helper; the local list itself is not emptied.
		for (PropertyChangeListener listener : listeners) {
			removePropertyChangeListener(listener);
		}

	}
}
