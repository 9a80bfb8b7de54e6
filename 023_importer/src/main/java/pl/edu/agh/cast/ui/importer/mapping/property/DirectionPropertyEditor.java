/*
 * Shows a two-part cell editor for a property-table row: a combo offering two fixed direction
 * constants and a "select column" entry, plus a configure button. Picking a fixed entry, or
 * leaving the combo after its trimmed text differs from the stored value, stores that text in the
 * PropertyConfig with the existing splitter and a fresh UNCHECKED report. Picking "select column",
 * or pressing the button, opens ConfiguratorDialog on the same PropertyConfig. Text set by code
 * goes through setValue, which raises a flag so the selection listener ignores it. init must run
 * before any other public method, because it creates the combo and the button.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.importer.data.validator.ImporterDirectionTypePropertyValidator;
import pl.edu.agh.cast.importer.parser.autoconf.impl.DirectionParseAutoConfigurator;
import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.propertytable.PropertyDropUtil;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.common.widget.ImageButton;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.importer.config.util.ValidationReport;
import pl.edu.agh.cast.ui.importer.type.ConfiguratorDialog;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.util.CommonImages;

/**
 * Defines the combo box editor mechanism for setting the direction
 * of the parsed relationship. 
 */
public final class DirectionPropertyEditor extends AbstractPropertyTableEditor {

	/**
	 * The combo selection listener. Choosing the "select column" entry opens the
	 * configuration dialog, any other entry replaces the validator.
	 */
	public class DirectionTypeSelectionListener implements ISelectionChangedListener {
		@Override
		public void selectionChanged(final SelectionChangedEvent event) {
			// Works on the trimmed combo text, so " x " and "x" count as the same choice.
			final String newValue = getSelectedValue();
			if (shouldDiscardSelectionEvent(newValue)) {
				return;
			}
			// Only the combo path blanks the value before the dialog and restores it afterwards;
			// the button path opens the dialog directly.
			if (newValue.equals(Messages.DirectionPropertyEditor_SelectColumn)) {
				// Value, report and splitter are all saved so that a cancel can restore all three
				// at once.
				final String tempPattern = propertyConfig.getValue();
				final ValidationReport tempReport = propertyConfig.getValidationReport();
				final IValueSplitter tempSplitter = propertyConfig.getSplitter();
				propertyConfig.setValue("");
				// Any return code other than OK, such as cancel or closing the window, restores
				// the saved state.
				if (openConfigurationDialog() != Window.OK) {
					propertyConfig.setValue(tempPattern, tempSplitter, tempReport);
				}
			} else {
				// previousSelection is updated only here, so choosing the same fixed entry again
				// is dropped as a repeat.
				updateValidator(newValue);
				previousSelection = newValue;
			}
		}

		/**
		 * Because && binds tighter than ||, the rule reads: drop the event while suppressed, or
		 * when the text repeats previousSelection and is not "select column". Picking "select
		 * column" again therefore reopens the dialog each time.
		 */
		private boolean shouldDiscardSelectionEvent(String newValue) {
			if (Objects.equals(previousSelection, newValue) 
					&& !Objects.equals(newValue, Messages.DirectionPropertyEditor_SelectColumn) 
					|| selectionEventsSuppressed) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Capacity 3 matches the three entries added by fillInput.
	 */
	private final List<String> input = new ArrayList<String>(3);
	private final TableItem tableItem;

	private ComboViewer comboViewer;
	private final TableContentProvider contentProvider;
	private final PropertyConfig propertyConfig;
	private ImageButton configurationButton;

	/**
	 * Provides the labels shown in the combo box dropdown menu.
	 */
	private class DirectionLabelProvider extends LabelProvider {
		@Override
		public String getText(final Object element) {
			return (String) element;
		}
	}

	/**
	 * Only fills the entry list; no widgets exist until init runs.
	 */
	public DirectionPropertyEditor(final TableItem tableItem, final PropertyConfig propertyConfig, final TableContentProvider contentProvider) {
		super(tableItem.getParent());
		this.tableItem = tableItem;
		this.propertyConfig = propertyConfig;
		this.contentProvider = contentProvider;
		fillInput();
	}

	private void fillInput() {
		input.add(DirectionParseAutoConfigurator.OUTBOUND_ONLY);
		input.add(DirectionParseAutoConfigurator.INBOUND_ONLY);
		input.add(Messages.DirectionPropertyEditor_SelectColumn);
	}

	@Override
	public void init() {
		final Composite container = new Composite(getTable(), SWT.NONE);
		container.setBackground(getTable().getBackground());
		// Two columns: the combo grabs the spare width and the button sits to its right.
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(2, 0).applyTo(container);

		comboViewer = new ComboViewer(new CCombo(container, SWT.FLAT));
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new DirectionLabelProvider());
		
		final CCombo combo = comboViewer.getCCombo();
		GridDataFactory.fillDefaults().grab(true, false).applyTo(combo);
		combo.setToolTipText(combo.getText());
		combo.setBackground(combo.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		createConfigureButton(container);

		comboViewer.setInput(input);
		comboViewer.addSelectionChangedListener(new DirectionTypeSelectionListener());
		// Commits typed text that was never picked from the list. For example, typing "abc" and
		// tabbing away stores "abc" with a new report, but only if it differs from the stored
		// value.
		comboViewer.getCCombo().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				final String newValue = getSelectedValue();
				if (!Objects.equals(propertyConfig.getValue(), newValue)) {
					updateValidator(newValue);
				}
			}
		});
		grabHorizontal = true;
		horizontalAlignment = SWT.LEFT;
		// The container is placed in column 1 of this editor's row.
		setEditor(container, tableItem, 1);
	}

	private void createConfigureButton(Composite parent) {
		this.configurationButton = new ImageButton(parent);
		configurationButton.setImage(CommonImages.CONFIG_ICON);
		configurationButton.setToolTipText(Messages.ImportDataEditor_Configure);
		configurationButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openConfigurationDialog();
			}
		});
	}

	@Override
	public void updateEditorValue(Object value) {
		// The value must be a String; null becomes an empty text through prepareValue.
		setValue(prepareValue((String) value));
	}

	@Override
	public void setErrorState(PropStatus status) {
		// The combo, the container behind the button and the button all take the status colour, so
		// the whole cell shows the state.
		comboViewer.getControl().setBackground(status.getColor());
		configurationButton.getParent().setBackground(status.getColor());
		configurationButton.setBackground(status.getColor());
	}

	@Override
	public void setToolTip(String toolTip) {
		comboViewer.getControl().setToolTipText(toolTip);
	}

	private int openConfigurationDialog() {
		// The dialog is parented to the shell that holds the editor.
		final Shell shell = configurationButton.getShell();
		final ConfiguratorDialog dialog = new ConfiguratorDialog(shell, propertyConfig, contentProvider);
		return dialog.open();
	}

	/*
	 * In the current implementation, every selection is replaced with a new default (empty) validator.
	 */
	private void updateValidator(final String newValue) {
		ImporterDirectionTypePropertyValidator newValidator = resolveDefaultValidator();
		// Keeps the current splitter and replaces only the validation report.
		propertyConfig.setValue(newValue, propertyConfig.getSplitter(), new ValidationReport(PropertyStatus.UNCHECKED, newValidator));
	}

	/**
	 * Creates a new direction validator with no token definitions.
	 *
	 * @return The new validator with an empty list of tokens.
	 */
	private ImporterDirectionTypePropertyValidator resolveDefaultValidator() {
		ImporterDirectionTypePropertyValidator newValidator = new ImporterDirectionTypePropertyValidator();
		// Clearing the tokens makes the validator start empty whatever the constructor put in.
		newValidator.getTokens().clear();
		return newValidator;
	}

	@Override
	public boolean isDNDSupported() {
		return true;
	}

	@Override
	public String handleDND(String newValue) {
		// Merges the dropped value into the current trimmed text and shows it without firing the
		// listener; the caller receives the merged value.
		newValue = PropertyDropUtil.createNewValue(getSelectedValue(), newValue);
		setValue(newValue);
		return newValue;
	}

	/**
	 * Holds the text as it was before the last setValue call or the last fixed-entry choice.
	 */
	private String previousSelection;
	/**
	 * True only for the duration of setValue.
	 */
	private boolean selectionEventsSuppressed;

	private void setValue(String newValue) {
		// The flag wraps setText so that any selection event it raises is ignored by the listener.
		selectionEventsSuppressed = true;
		previousSelection = getSelectedValue();
		comboViewer.getCCombo().setText(newValue);
		selectionEventsSuppressed = false;
	}

	private String getSelectedValue() {
		return prepareValue(comboViewer.getCCombo().getText());
	}

	private String prepareValue(final String value) {
		// Turns null into "" and trims whitespace, for example " Foo " becomes "Foo".
		return StringUtils.defaultString(value).trim();
	}

}
