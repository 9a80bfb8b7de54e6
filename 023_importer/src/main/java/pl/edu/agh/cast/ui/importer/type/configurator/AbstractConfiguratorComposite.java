package pl.edu.agh.cast.ui.importer.type.configurator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

/**
 * Class serving as a base class for all configurator composites.
 */
public abstract class AbstractConfiguratorComposite extends Composite implements IPropertyChangeProvider,
    PropertyChangeListener {

  /**
   * Property name of validator change events; the new value is the validator just built and the
   * old value is always null.
   */
  public static final String VALIDATOR_CHANGED = "VALIDATOR_CHANGED";
  
  /**
   * Helper object to handle listeners and to fire change events.
   */
  private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);  
  
  /**
   * Object describing this configuration settings.
   */
  private PropertyValidator validator;

  /** Flag controlling whether notifications should be sent or not. */
  private boolean isValidatorChangedNotificationEnabled = true;
  
  /**
   * Type of values supported in this configurator.
   */
  private final PropertyType type;

 /**
  * Creates an abstract configurator composite.
  * @param parent
  *          Parent composite widget.
  * @param style
  *          Style of this composite.
  * @param currentValidator
  *          Current validator.
  * @param type
  *          Type of properties this composite supports.
  */
  protected AbstractConfiguratorComposite(final Composite parent, final int style,
      final PropertyValidator currentValidator, final PropertyType type) {
    super(parent, style);
    validator = currentValidator;
    this.type = type;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    // Only pattern and splitter changes are handled. The subclass hook runs first, then the same
    // event is re-fired unchanged to this composite's own listeners.
    if (Objects.equals(evt.getPropertyName(), "Pattern_Splitter_Changed")) {
      handlePatternSplitterChanged((ConfigurationHolder) evt.getNewValue());
      forwardEvent(evt);
    }
  }

  @Override
  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    pcpHelper.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(final PropertyChangeListener listener) {
    pcpHelper.removePropertyChangeListener(listener);
  }
  
  /**
   * Creates the content of this composite.
   */
  public final void create() {
    // The order matters. A default validator is resolved only when none was supplied. Content must
    // exist before setUpForValidatorInternal can fill it. validatorChanged then rebuilds the
    // validator from the widgets and notifies listeners, so after create the stored validator
    // comes from the current settings, not from the constructor argument.
    this.validator = validator != null ? validator : resolveDefaultValidator();
    createContent();
    setUpForValidatorInternal(getValidator());
    validatorChanged();
  }

  /**
   * Gets a validator object describing current configuration settings.
   * 
   * @return The validator object.
   */
  public final PropertyValidator getValidator() {
    return validator;
  }

  /**
   * Specifies information which need to be displayed in summary header.
   * 
   * @return Summary header which describes this configuration.
   */
  public abstract String getHeader();

  /**
   * Handles initial configuration data.
   * <p>
   * Provide implementation to restore proper state for specific settings.
   * </p>
   * 
   * @param configurationData
   *          Initial configuration data.
   */
  public void handleInitialConfigurationData(final ConfigurationHolder configurationData) {
  };

  /**
   * Restores default settings of this configuration.
   */
  public final void reset() {
    // Does not call validatorChanged itself; implementations decide whether a reset notifies
    // listeners.
    resetInternal();
  }

  /**
   * Sets up this configuration composite for a newly specified validation
   * object.
   * 
   * @param newValidator
   *          New validator object to set up for.
   */
  public final void setUpForValidator(final PropertyValidator newValidator) {
    // The field is assigned after setup, so during setUpForValidatorInternal getValidator still
    // returns the previous validator.
    setUpForValidatorInternal(newValidator);
    this.validator = newValidator;
  }

  /**
   * @return Property change helper used to notify listeners about changed values.
   */
  protected final PropertyChangeProviderHelper getPcpHelper() {
    return pcpHelper;
  }
  
  /**
   * Handles changes performed to Pattern/Splitter pair.
   * 
   * @param configurationData Object holding changed configuration.
   */
  protected void handlePatternSplitterChanged(final ConfigurationHolder configurationData) {
    
  }
  
  /**
   * Resolves default validator for given configuration composite.
   * 
   * @return Default valid validator.
   */
  protected PropertyValidator resolveDefaultValidator() {
    // Needs a non-null type when no validator was supplied to the constructor.
    return type.createDefaultValidator();
  }

  /**
   * Creates the content of this composite.
   */
  protected abstract void createContent();

  /**
   * Invoked when validator gets changed.
   * <p>
   * It modifies internal validator state and fires an event depending on
   * current configuration setting.
   * </p>
   */
  protected final void validatorChanged() {
    // The validator is always rebuilt, even while notifications are disabled; only the event is
    // suppressed.
    validator = createValidatorForCurrentSettings();
    if (isValidatorChangedNotificationEnabled) {
      pcpHelper.firePropertyChange(VALIDATOR_CHANGED, null, validator);
    }
  }
  
  /**
   * Invoked to provide a validator object describing current configuration
   * state.
   * 
   * @return Object describing current configuration.
   */
  protected abstract PropertyValidator createValidatorForCurrentSettings();

  /**
   * Restores default settings.
   */
  protected abstract void resetInternal();

  /**
   * Sets up this configuration composite for the given property validator.
   * 
   * @param newValidator
   *          Validator to set up for.
   */
  protected abstract void setUpForValidatorInternal(final PropertyValidator newValidator);
  
  /**
   * Forwards an event to all registered listeners.
   * 
   * @param evt Event to forward.
   */
  private void forwardEvent(final PropertyChangeEvent evt) {
    pcpHelper.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }

  /**
   * Hook which may be used for performing some internal clean-up.
   * <p>
   * By default it does not do anything.
   * </p>
   */
  protected void shutdown() {
    
  }
  
  /**
   * Sets notification-sending mechanism state.
   * 
   * @param isEnabled If {@code true} notifications will be sent.
   */
  protected void setValidatorChangedNotificationEnabled(boolean isEnabled) {
    // While disabled, validatorChanged keeps updating the validator but fires no VALIDATOR_CHANGED
    // events until the flag is enabled again.
    isValidatorChangedNotificationEnabled = isEnabled;
  }
}
