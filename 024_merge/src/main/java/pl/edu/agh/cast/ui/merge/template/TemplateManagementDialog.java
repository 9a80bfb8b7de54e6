/*
 * Shows the create/edit dialog for one merge template and turns the user's choices into a
 * MergeTemplate and a return code. The dialog owns a MergeTemplateConfiguration seeded from the
 * optional initial template. It hands that configuration to a TemplateManagementComposite for
 * editing and listens to its events to enable or disable the buttons. On Save or Save As, the
 * resolved name is written back first; the caller then reads the return code and calls
 * resolveTemplate. A non-null initial template means edit mode, which returns EDITED_RESULT and,
 * unless keys are blocked, also offers Save As.
 */
package pl.edu.agh.cast.ui.merge.template;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.ui.merge.util.Messages;

/**
 * Dialog for creating and editing merge template. Within create-mode user create
 * new template with the selection of merge keys, whereas edit mode enables changing
 * of initialized merge key based on the comparison of sets result.
 */
public class TemplateManagementDialog extends Dialog implements PropertyChangeListener {

  /**
   * Used as both the initial size and the minimum size when keys may be edited.
   */
  private final static Point INITIAL_SIZE = new Point(1000, 700);

  private final Map<IDataSet<? extends IElement>, Collection<IElement>> dataSetsMap;
  private final Collection<MetaProperty> properties;
  private final MergeTemplate initialTemplate;
  private final MergeTemplateConfiguration templateConfiguration;
  private TemplateManagementComposite managementComposite;

  /**
   * Custom return codes built from IDialogConstants.CLIENT_ID, so callers can tell a Save As or an
   * edit-mode save from a plain OK.
   */
  public static final int SAVE_AS_RESULT = IDialogConstants.CLIENT_ID;
  public static final int EDITED_RESULT = IDialogConstants.CLIENT_ID + 1;
  private final boolean blockKeyModification;
  private final Map<String, String> optionTranslations;

  public TemplateManagementDialog(Map<IDataSet<? extends IElement>, Collection<IElement>> map,
      Collection<MetaProperty> properties, String customTypeID, MergeTemplate initialTemplate, boolean blockKeyModification, Map<String, String> optionTranslations) {
    super(CastApplication.getActiveShell());
    this.dataSetsMap = map;
    this.properties = properties;
    this.initialTemplate = initialTemplate;
    this.blockKeyModification = blockKeyModification;
    this.optionTranslations = optionTranslations;
    this.templateConfiguration = new MergeTemplateConfiguration(customTypeID, initialTemplate, properties);
    this.templateConfiguration.addPropertyChangeListener(this);
  }

  @Override
  protected void okPressed() {
    // Commits the typed or generated name before closing, because resolveTemplate reads the name
    // from the configuration after the dialog is gone. This setName also fires NAME_CHANGED, which
    // rechecks the buttons.
    templateConfiguration.setName(managementComposite.resolveTemplateName());
    if (isDialogInEditMode()) {
      setReturnCode(EDITED_RESULT);
      close();
    } else {
      // In create mode, the standard JFace handler sets OK as the return code and closes.
      super.okPressed();
    }
  }

  private boolean isDialogInEditMode() {
    if (initialTemplate != null) {
      return true;
    }
    return false;
  }

  @Override
  protected void buttonPressed(int buttonId) {
    // The base handler only acts on OK and CANCEL, so SAVE_AS_RESULT reaches the check below.
    super.buttonPressed(buttonId);
    if (buttonId == SAVE_AS_RESULT) {
      saveAsPressed();
    }
  }

  private void saveAsPressed() {
    templateConfiguration.setName(managementComposite.resolveTemplateName());
    setReturnCode(SAVE_AS_RESULT);
    close();
  }

  /**
   * Builds a new template from the current configuration on every call. It is used both by callers
   * after closing and by the unchanged-template check.
   */
  public MergeTemplate resolveTemplate() {
    return templateConfiguration.createTemplate();
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(parent);

    // createContent must precede initialize, because initialize fills widgets built there.
    managementComposite = new TemplateManagementComposite(parent, templateConfiguration, blockKeyModification, optionTranslations);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(managementComposite);
    managementComposite.createContent();
    managementComposite.initialize(dataSetsMap, properties, initialTemplate);
    return managementComposite;
  }

  @Override
  protected Control createButtonBar(Composite parent) {
    Control result = super.createButtonBar(parent);
    // Runs after super has created the buttons. OK needs at least one key and a result that
    // differs from the initial template. In create mode the initial template is null, so only the
    // key count matters.
    getButton(OK).setEnabled(!templateConfiguration.isEmpty() && !configurationEqualsInitTemplate());
    if(!blockKeyModification){
      if (isDialogInEditMode()) {
        getButton(SAVE_AS_RESULT).setEnabled(!templateConfiguration.isEmpty());
      }
    }
    return result;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, OK, Messages.TemplateManagementDialog_SaveButton,
        true);
    if(!blockKeyModification){
      if (isDialogInEditMode()) {
        createButton(parent, SAVE_AS_RESULT,
            Messages.TemplateManagementDialog_SaveAsLabel, false);
        getButton(SAVE_AS_RESULT).setEnabled(!blockKeyModification);
      }
    }
    createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
  }

  @Override
  protected Point getInitialSize() {
    Point superInitialSize = super.getInitialSize();
    // Blocked mode shows fewer widgets, so the computed default size is kept.
    return blockKeyModification ? superInitialSize : INITIAL_SIZE;
  }

  @Override
  protected boolean isResizable() {
    return true;
  }

  @Override
  protected void initializeBounds() {
    super.initializeBounds();
    // The minimum size is the size just applied, so the resizable dialog can grow but not shrink
    // below it.
    getShell().setMinimumSize(blockKeyModification ? getShell().getSize() : INITIAL_SIZE);
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(Messages.TemplateManagementDialog_Title);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // All four configuration events lead to the same recheck of button states.
    if (evt.getPropertyName().equals(
        MergeTemplateConfiguration.PROPERTY_REMOVED)) {
      changeButtonsState();
    } else if (evt.getPropertyName().equals(
        MergeTemplateConfiguration.PROPERTY_SET)) {
      changeButtonsState();
    } else if(evt.getPropertyName().equals(MergeTemplateConfiguration.NAME_CHANGED)){
      changeButtonsState();
    } else if(evt.getPropertyName().equals(MergeTemplateConfiguration.OPTION_VALUE_CHANGED)){
      changeButtonsState();
    }
  }

  /**
   * Reapplies the createButtonBar rules after each change. Save As needs only a non-empty key set,
   * so an unchanged template can still be saved under a new name.
   */
  private void changeButtonsState() {
    getButton(OK).setEnabled(!templateConfiguration.isEmpty() && !configurationEqualsInitTemplate());
    if(!blockKeyModification){
      if (isDialogInEditMode()) {
        getButton(SAVE_AS_RESULT).setEnabled(!templateConfiguration.isEmpty());
      }
    }
  }

  /**
   * Compares a freshly built template with the initial one through Objects.equals, which gives
   * false whenever initialTemplate is null.
   */
  private boolean configurationEqualsInitTemplate() {
    return Objects.equals(resolveTemplate(), initialTemplate);
  }
}
