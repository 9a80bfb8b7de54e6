/*
 * Runs the dialog that configures how one imported property is read: its pattern, value splitter
 * and validator, with a live preview. The pattern, splitter and validator are held in caches, and
 * so is the latest validation report. Events from the pattern, splitter, preview and configurator
 * parts update those caches and reset the report to UNCHECKED. The dialog then re-broadcasts a
 * ConfigurationHolder to its own listeners (the preview, the preview info and the configurator).
 * Pressing OK saves at once only when the pattern is empty or the report has been checked;
 * otherwise it shows a progress bar and finishes closing when the next validation report event
 * arrives.
 */
package pl.edu.agh.cast.ui.importer.type;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.ui.common.dialog.ProgressDialog;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.importer.config.util.ValidationReport;
import pl.edu.agh.cast.ui.importer.type.configurator.ConfigurationHolder;
import pl.edu.agh.cast.ui.importer.type.factory.IConfiguratorFactory;
import pl.edu.agh.cast.ui.importer.type.util.ConcurrentConfigurationValidator;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;

public class ConfiguratorDialog extends ProgressDialog implements PropertyChangeListener,
																IPropertyChangeProvider {
	/**
	 * Used as both the initial and the minimum shell width; the height always stays whatever JFace
	 * computes.
	 */
	private static final int SHELL_MIN_WIDTH = 520;
	public static final String PATTERN_SPLITTER_CHANGED = "Pattern_Splitter_Changed";
	final static String VALIDATOR_CHANGED = "Validator_Changed";
	/**
	 * Chooses which buttons setState puts in the button bar.
	 */
	enum ConfiguratorDialogState {
		CONFIGURATION, PREVIEW
	}
	private IConfiguratorFactory factory;
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	private final PropertyConfig propertyConfig;
	private final TableContentProvider contentProvider;
	private CommonConfigComposite configComposite;
	/**
	 * The constructor turns a null config value into an empty string, which saveChangesAndClose
	 * treats as "no pattern".
	 */
	private String patternCache;
	private PropertyValidator validatorCache;
	private IValueSplitter splitterCache;
	/**
	 * Reset to UNCHECKED whenever the pattern, splitter or validator changes; saveChangesAndClose
	 * reads it to decide whether validation must run before closing.
	 */
	private final AtomicReference<ValidationReport> report = new AtomicReference<>();
	/**
	 * Set when OK is pressed while the report is UNCHECKED, so the next
	 * "Validation_Report_Created" event resumes the close.
	 */
	private final AtomicBoolean awaitShutDown = new AtomicBoolean();
	
	public ConfiguratorDialog(final Shell parentShell, final PropertyConfig propertyConfig,
									final TableContentProvider contentProvider) {
		super(parentShell);
		this.propertyConfig = propertyConfig;
		this.contentProvider = contentProvider;
		patternCache = Objects.equals(propertyConfig.getValue(), null)
					? ""
					: propertyConfig.getValue();
		splitterCache = propertyConfig.getSplitter();
		// Prefers the validator of the existing report and falls back to the property type's
		// default validator.
		validatorCache = Objects.equals(propertyConfig.getValidationReport().getValidator(), null)
						? propertyConfig.getType().getValidator()
						: propertyConfig.getValidationReport().getValidator();
		report.set(propertyConfig.getValidationReport());
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Events can still arrive after the dialog has closed; without this guard they would touch
		// disposed widgets.
		if(Objects.equals(getShell(), null) || getShell().isDisposed()) {
			return;
		}
		if(evt.getPropertyName().equals("VALIDATOR_CHANGED")) {
			final PropertyValidator newValidator = (PropertyValidator) evt.getNewValue();
			// Ignores a repeated value, so listeners are not notified again and the report is not
			// reset for no change.
			if(Objects.equals(validatorCache, newValidator)) {
				return;
			}
			validatorCache = newValidator;
			// A different validator makes the previous report meaningless, so it becomes
			// UNCHECKED.
			report.set(new ValidationReport(PropertyStatus.UNCHECKED, newValidator));
			pcpHelper.firePropertyChange(VALIDATOR_CHANGED,
										null,
										new ConfigurationHolder(patternCache, splitterCache, validatorCache, contentProvider)
			);
		} else if(evt.getPropertyName().equals("PATTERN_CHANGED")) {
			final String newPattern = (String) evt.getNewValue();
			if(Objects.equals(patternCache, newPattern)) {
				return;
			}
			patternCache = newPattern;
			report.set(new ValidationReport(PropertyStatus.UNCHECKED, validatorCache));
			forwardAsPatternSplitterValidatorChange();
		} else if(evt.getPropertyName().equals("SPLITTER_CHANGED")) {
			final IValueSplitter newSplitter = (IValueSplitter) evt.getNewValue();
			if(Objects.equals(splitterCache, newSplitter)) {
				return;
			}
			splitterCache = newSplitter;
			report.set(new ValidationReport(PropertyStatus.UNCHECKED, validatorCache));
			forwardAsPatternSplitterValidatorChange();			
		} else if(evt.getPropertyName().equals("Validation_Report_Created")) {
			// Carries a finished report from the validator; its validator replaces the cached one.
			final ConcurrentConfigurationValidator.ValidationResult result =
					(ConcurrentConfigurationValidator.ValidationResult) evt.getNewValue();
			report.set(result.getReport());
			validatorCache = result.getReport().getValidator();
			// OK was pressed while unchecked: saveChangesAndClose is retried with the fresh
			// report, and it either closes the dialog or starts waiting again.
			if(awaitShutDown.get()) {
				stopProgressBar();
				saveChangesAndClose();
				// Once the dialog has closed, its controls are gone and nothing more is updated.
				if(Objects.equals(getShell(), null) || getShell().isDisposed()) {
					return;
				}
			}
			// The configurator is only adjusted for a report that was created automatically and
			// did not end in ERROR.
			if(result.isReportCreatedAutomatically() && !result.getReport().getStatus().equals(PropertyStatus.ERROR)) {
				configComposite.getConfigurator().setUpForValidator(result.getReport().getValidator());
			}
			// Controls disabled by "Computing_Started" are enabled again once a report arrives.
			configComposite.getConfigurationLayer().setConfigurationControlEnabled(true);
		} else if(evt.getPropertyName().equals("Computing_Started")) {
			configComposite.getConfigurationLayer().setConfigurationControlEnabled(false);
		} else if(evt.getPropertyName().equals("Computing_Finished")) {
			configComposite.getConfigurationLayer().setConfigurationControlEnabled(true);
		}
	}
	
	private void forwardAsPatternSplitterValidatorChange() {
		// Nothing is broadcast until a validator is known, because listeners get the validator
		// inside the holder.
		if(Objects.equals(validatorCache, null)) {
			return;
		}
		pcpHelper.firePropertyChange(PATTERN_SPLITTER_CHANGED,
									null,
									new ConfigurationHolder(patternCache, splitterCache, validatorCache, contentProvider)
		);
	}
	
	/**
	 * PREVIEW replaces the buttons with one Back button, and Back restores the configurator along
	 * with OK and Cancel; CONFIGURATION shows OK and Cancel.
	 */
	public void setState(final ConfiguratorDialogState state) {
		final Composite bBar = (Composite) getButtonBar();
		if(Objects.equals(state, ConfiguratorDialogState.PREVIEW)) {
			resetButtonBar();
			final Button backButton = createButton(bBar, IDialogConstants.BACK_ID,
													IDialogConstants.BACK_LABEL, true);
			final GridData backButtonGridData = (GridData) backButton.getLayoutData();
			// Grabbing the spare width and aligning END pushes the lone Back button to the right
			// edge.
			backButtonGridData.grabExcessHorizontalSpace = true;
			backButtonGridData.horizontalAlignment = GridData.END;
			backButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					configComposite.showConfigurator();
					setState(ConfiguratorDialogState.CONFIGURATION);
				}				
			});
		} else if(Objects.equals(state, ConfiguratorDialogState.CONFIGURATION)) {
			resetButtonBar();
			createButton(bBar, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
			createButton(bBar, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}
		// Children were disposed and created, so the bar must lay itself out again to show them.
		bBar.layout();
	}
	
	@Override
	protected Control createButtonBar(final Composite parent) {
		final Composite buttonBar = (Composite) super.createButtonBar(parent);
		final GridLayout gridLayout = (GridLayout) buttonBar.getLayout();
		// With no side margin the buttons line up with the dialog area's edges.
		gridLayout.marginWidth = 0;
		return buttonBar;
	}
	
	private void resetButtonBar() {
		final Composite bBar = (Composite) getButtonBar();
		for(final Control button : bBar.getChildren()) {
			button.dispose();
		}
		final GridLayout gridLayout =(GridLayout)  bBar.getLayout();
		// JFace's createButton adds one column per button, so the count restarts at zero for the
		// new buttons.
		gridLayout.numColumns = 0;
	}
	
	public final ValidationReport getReport() {
		return report.get();
	}
	
	public final PropertyConfig getPropertyConfig() {
		return propertyConfig;
	}

	public final TableContentProvider getContentProvider() {
		return contentProvider;
	}
	
	public final String getPattern() {
		return patternCache;
	}
	
	@Override
	protected Control createContents(final Composite parent) {
		// super.createContents builds the dialog area (and so configComposite) and the button bar
		// before the code below uses them.
		final Control result = super.createContents(parent);
		if(configComposite.hasConfiguratorFactory()) {
			configComposite.getConfigurator().create();
			// Sends the composite's current pattern to the listeners, so the configurator starts
			// from the pattern that is shown.
			pcpHelper.firePropertyChange("PATTERN_CHANGED", null, configComposite.getConfigurationLayer().getPatternComposite().getPattern());
		}
		notifyInitialConfigurationData();
		getButton(OK).setFocus();
		// Preview computation starts last, after the preview has received its configuration data.
		configComposite.getPreview().triggerPreviewComputation();
		return result;
	}
	
	private void notifyInitialConfigurationData() {
		// The preview and the configurator get the same holder, built from the caches filled in
		// the constructor.
		final ConfigurationHolder configurationData = new ConfigurationHolder(patternCache, splitterCache, validatorCache, contentProvider);
		configComposite.getPreview().setConfigurationData(configurationData);
		if(configComposite.hasConfiguratorFactory()) {
			configComposite.getConfigurator().handleInitialConfigurationData(configurationData);			
		}
	}
	
	@Override
	protected void okPressed() {
		saveChangesAndClose();
	}
	
	private void saveChangesAndClose() {
		// An empty pattern is saved without a splitter or report and needs no validation.
		if(patternCache.isEmpty()) {
			propertyConfig.setValue(patternCache);
		} else if(report.get().getStatus().equals(PropertyStatus.UNCHECKED)) {
			// The dialog stays open; closing resumes in propertyChange when the report arrives.
			validateConfig();
			return;
		} else {
			propertyConfig.setValue(patternCache, splitterCache, report.get());
			// The report is final, so the preview's own validation is no longer needed.
			configComposite.getPreview().stopValidating();
		}
		// Listeners are detached before closing so late events from the parts no longer reach this
		// dialog.
		removeListeners();
		super.okPressed();
	}
	
	// Closing is resumed once the validation report arrives
	private void validateConfig() {
		showProgressBar();
		awaitShutDown.set(true);
	}
	
	private void showProgressBar() {
		startProgressBar(false, Messages.ConfiguratorDialog_ValidatingChanges);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		// The property type's id is an annotation class and is the key used to look up a
		// configurator factory.
		if(ConfiguratorFactoryProvider.hasFactory(propertyConfig.getType().getId())) {
			factory = ConfiguratorFactoryProvider.resolveFactory(propertyConfig.getType().getId());
			configComposite = new CommonConfigComposite(composite, this, factory);
		} else {
			configComposite = new CommonConfigComposite(composite, this);
		}
		GridDataFactory.fillDefaults()
					.grab(true, true)
					.applyTo(configComposite);
		configComposite.createContent();
		// This runs before addListeners, so any event it fires does not reach this dialog.
		configComposite.getConfigurationLayer().getPatternComposite().fillWithInitialData();

		addListeners();
		return configComposite;
	}
	
	private void addListeners() {
		// The dialog listens to the pattern, splitter, preview and configurator; the preview,
		// preview info and configurator listen to the dialog; the configurator also listens to the
		// pattern composite directly.
		configComposite.getConfigurationLayer().getPatternComposite().addPropertyChangeListener(this);
		configComposite.getConfigurationLayer().getSplitterComposite().addPropertyChangeListener(this);
		addPropertyChangeListener(configComposite.getPreview());
		configComposite.getPreview().addPropertyChangeListener(this);
		addPropertyChangeListener(configComposite.getConfigurationLayer().getPreviewInfo());
		if(configComposite.hasConfiguratorFactory()) {
			configComposite.getConfigurator().addPropertyChangeListener(this);
			addPropertyChangeListener(configComposite.getConfigurator());
			configComposite.getConfigurationLayer().getPatternComposite().addPropertyChangeListener(configComposite.getConfigurator());			
		}
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// For Cancel, the superclass closes the dialog; listeners are then detached as on OK.
		super.buttonPressed(buttonId);
		if(buttonId == IDialogConstants.CANCEL_ID) {
			removeListeners();
		}
	}
	
	private void removeListeners() {
		configComposite.getConfigurationLayer().getPatternComposite().removePropertyChangeListener(this);
		configComposite.getConfigurationLayer().getSplitterComposite().removePropertyChangeListener(this);
		removePropertyChangeListener(configComposite.getPreview());
		configComposite.getPreview().removePropertyChangeListener(this);
		if(configComposite.hasConfiguratorFactory()) {
			configComposite.getConfigurator().removePropertyChangeListener(this);
			removePropertyChangeListener(configComposite.getConfigurator());
			configComposite.getConfigurationLayer().getPatternComposite().removePropertyChangeListener(configComposite.getConfigurator());			
		}
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(String.format(Messages.ConfigDialog_Title, propertyConfig.getLabel()));
	}
	
	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// The minimum height is the height the shell has after its initial sizing, so it can only
		// grow taller.
		getShell().setMinimumSize(SHELL_MIN_WIDTH, getShell().getSize().y);
	}
	
	@Override
	protected Point getInitialSize() {
		final Point result = super.getInitialSize();
		return new Point(SHELL_MIN_WIDTH, result.y);
	}
}
