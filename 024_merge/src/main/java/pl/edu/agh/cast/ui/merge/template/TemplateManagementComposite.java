/*
 * Builds the body of the template dialog and keeps it in step with a shared
 * MergeTemplateConfiguration. createContent lays out the rows and must run before initialize,
 * which fills the key checkboxes and the result table from the data sets and then subscribes to
 * configuration events. When key modification is blocked, only a warning line and the option
 * fields are built, and the checkbox, table and name widgets stay null. User edits go straight
 * into the configuration. Key events coming back from it tick or untick checkboxes and refresh the
 * generated-name hint.
 */
package pl.edu.agh.cast.ui.merge.template;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.StatusLineManager;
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

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.config.MergeOption;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.ui.common.widget.HeaderLabel;
import pl.edu.agh.cast.ui.merge.util.Messages;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.util.StringUtil;

final class TemplateManagementComposite extends Composite implements PropertyChangeListener {

  private Text templateName;
  private TemplateResultTable templateResultTable;
  private Composite checkBoxContainer;
  private final MergeTemplateConfiguration templateConfiguration;
  /**
   * Checkbox per property name, used to mirror key events back onto the matching checkbox.
   */
  private final Map<String, Button> checkboxMap = new HashMap<>();
  private Collection<MetaProperty> properties;
  private final boolean blockKeyModification;
  private final Map<String, String> optionTranslations;

  TemplateManagementComposite(Composite parent,
      MergeTemplateConfiguration templateConfiguration, boolean blockKeyModification, Map<String, String> optionTranslations) {
    super(parent, SWT.NONE);
    this.templateConfiguration = templateConfiguration;
    this.blockKeyModification = blockKeyModification;
    this.optionTranslations = optionTranslations;
  }

  void createContent() {
    GridLayoutFactory.fillDefaults().applyTo(this);
    if(blockKeyModification){
      StatusLineManager notEditableKeyWarning = new StatusLineManager();
      notEditableKeyWarning.createControl(this);
      notEditableKeyWarning.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).align(SWT.CENTER, SWT.CENTER).create());
      notEditableKeyWarning.setMessage(CommonImages.WARNING_ICON, Messages.TemplateManagementComposite_BlockedKeyModification);
    }
    // The key selection row and the name row exist only when keys may be changed. Option fields
    // are shown in both modes.
    if(!blockKeyModification){
      createConfigureRow();
    }
    createAdditionalOptionsRow();
    if(!blockKeyModification){
      createNameRow();
    }
  }

  /**
   * Needs createContent to have run first, because it fills checkBoxContainer and
   * templateResultTable, which are created there. initialTemplate is not read here; the
   * configuration was already seeded from it.
   */
  void initialize(Map<IDataSet<? extends IElement>, Collection<IElement>> dataSetsMap,
      Collection<MetaProperty> setsProperties, MergeTemplate initialTemplate) {
    this.properties = setsProperties;
    if(!blockKeyModification){
      createCheckboxes();
      templateResultTable.setProjection(setsProperties);
      templateResultTable.setInput(dataSetsMap);
    }
    templateConfiguration.addPropertyChangeListener(this);
  }

  private void createAdditionalOptionsRow() {
    List<MergeOption> options = templateConfiguration.getOptions();
    // With no options, the whole section, header included, is left out.
    if(options.isEmpty()){
      return;
    }
    HeaderLabel header = new HeaderLabel(this, Messages.TemplateManagementComposite_SetAdditionalOptions);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(header);
    Composite optionsComposite = new Composite(this, SWT.NONE);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(optionsComposite);
    optionsComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).create());
    for(final MergeOption option: options){
      createOptionElement(optionsComposite, option);
    }
  }

  private void createOptionElement(Composite optionsComposite, final MergeOption option) {
    // The label shows the translated option name when optionTranslations has one, and the raw name
    // otherwise.
    new Label(optionsComposite, SWT.NONE).setText(optionTranslations.containsKey(option.getName()) ? optionTranslations.get(option.getName()) : option.getName());
    final Text text = new Text(optionsComposite, SWT.BORDER);
    text.setText(String.valueOf(option.getValue()));
    GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
    text.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        try {
          // Empty text counts as 0: "12" stores 12 and "" stores 0. Text that is not an int, such
          // as "1x", leaves the stored value unchanged and tints the field pink until it parses
          // again.
          int newValue = StringUtil.isNullOrEmpty(text.getText()) ? 0: Integer.parseInt(text.getText());
          templateConfiguration.changeOptionValue(option.getName(), newValue);
          // A null background restores the default after an earlier error tint.
          text.setBackground(null);
        } catch (NumberFormatException e1) {
          text.setBackground(ColorUtil.getColor(255, 200, 200));
        }
      }
    });
  }

  private void createNameRow() {
    HeaderLabel header = new HeaderLabel(this, Messages.TemplateManagementComposite_TemplateNameHeader);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(header);
    templateName = new Text(this, SWT.SEARCH);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(templateName);
    // The field shows the stored name, while its hint shows the name generated from the chosen
    // keys, which is what an empty field will resolve to.
    templateName.setText(templateConfiguration.getName());
    templateName.setMessage(templateConfiguration.resolveTemplateName());
    templateName.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        // Every edit writes the raw, untrimmed text into the configuration, which fires
        // NAME_CHANGED on each keystroke.
        templateConfiguration.setName(templateName.getText());
      }
    });
    templateName.setEnabled(!blockKeyModification);
  }

  private void createConfigureRow() {
    HeaderLabel header = new HeaderLabel(this, Messages.TemplateManagementComposite_ChooseMergeKeys);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(header);
    Composite container = new Composite(this, SWT.NONE);
    // Two columns hold the checkboxes on the left and the result table on the right; the container
    // grows in both directions.
    GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
    GridLayoutFactory.fillDefaults().numColumns(2).applyTo(container);
    createSelectionView(container);
    createTableView(container);
  }

  private void createTableView(Composite parent) {
    // The table receives the same configuration object, so it works on the shared key selection.
    templateResultTable = new TemplateResultTable(parent, templateConfiguration, blockKeyModification);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(templateResultTable);
  }

  private void createSelectionView(Composite parent) {
    checkBoxContainer = new Composite(parent, SWT.NONE);
    GridLayoutFactory.fillDefaults().applyTo(checkBoxContainer);
    GridDataFactory.fillDefaults().grab(false, true).applyTo(checkBoxContainer);
  }


  private void createCheckboxes() {
    for (MetaProperty property : properties) {
      final String propertyName = property.getName();
      final Button checkbox = new Button(checkBoxContainer, SWT.CHECK);
      checkbox.setText(property.getDisplayName());
      GridDataFactory.fillDefaults().applyTo(checkbox);
      // The initial tick state comes from the configuration, which reflects any initial template's
      // keys.
      checkbox.setSelection(templateConfiguration.contains(propertyName));
      checkboxMap.put(propertyName, checkbox);
      checkbox.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // Clicks are only forwarded to the configuration. The checkbox sync and hint refresh
          // happen in propertyChange when the key event comes back.
          if (checkbox.getSelection()) {
            templateConfiguration.setKey(propertyName);
          } else {
            templateConfiguration.removeKey(propertyName);
          }
        }
      });
      checkbox.setEnabled(!blockKeyModification);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only key events are handled; name and option events are ignored. A key name with no checkbox
    // leaves the checkboxes alone but still refreshes the hint.
    if (evt.getPropertyName().equals(MergeTemplateConfiguration.PROPERTY_SET)) {
      String property = (String) evt.getNewValue();
      if (checkboxMap.containsKey(property)) {
        checkboxMap.get(property).setSelection(true);
      }
      updateTemplateMessage();
    } else if (evt.getPropertyName().equals(MergeTemplateConfiguration.PROPERTY_REMOVED)) {
      String property = (String) evt.getNewValue();
      if (checkboxMap.containsKey(property)) {
        checkboxMap.get(property).setSelection(false);
      }
      updateTemplateMessage();
    }
  }

  private void updateTemplateMessage() {
    templateName.setMessage(templateConfiguration.resolveTemplateName());
  }

  /**
   * Prefers the trimmed typed name, then the hint. Without a name field, it uses the stored name,
   * then the generated one. For example, typed "  " with hint "Alpha, Gamma" gives "Alpha, Gamma".
   * The stored name is not trimmed on that path.
   */
  String resolveTemplateName() {
    String text = templateName!=null ? templateName.getText().trim():templateConfiguration.getName();
    return text.isEmpty() ? (templateName!=null ? templateName.getMessage():templateConfiguration.resolveTemplateName()):text;
  }

}
