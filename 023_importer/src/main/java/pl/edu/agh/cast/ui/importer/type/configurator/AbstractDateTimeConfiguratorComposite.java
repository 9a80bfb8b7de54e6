package pl.edu.agh.cast.ui.importer.type.configurator;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.common.format.SupportedDateAndTimeFormat;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.common.date.DateFormatCompositeConstants;
import pl.edu.agh.cast.ui.importer.type.configurator.util.DateTimeInfoToolTip;

/**
 * Abstract configuration composite supporting specified date time format.
 * <p>
 * It does not handle creating validator. Responsibility of that composite
 * stretches only to suggesting valid formats.
 * </p>
 */
public abstract class AbstractDateTimeConfiguratorComposite extends AbstractConfiguratorComposite {
  
  /**
   * Combo viewer setup for format selection.
   */
  protected ComboViewer formatCombo;

  /**
   * Set of suggested format patterns.
   */
  protected Set<String> supportedFormats;

  /**
   * Label used for preview of a given format.
   */
  private CLabel previewLabel;


  /**
   * Creates an abstract configuration composite for handling
   * date time formats.
   * 
   * @param parent Parent composite widget.
   * @param validator Currently selected configuration settings.
   * @param type Selected validator type.
   */
  public AbstractDateTimeConfiguratorComposite(final Composite parent, final PropertyValidator validator,
                                              final PropertyType type) {
    super(parent, SWT.NONE, validator, type);

    // Three columns: format combo, info icon, preview label. The layout is set here, before
    // createContent adds the widgets.
    GridLayoutFactory.fillDefaults().spacing(2, 1).numColumns(3).applyTo(this);
    // Lists.transform returns a lazy view; copying it into a LinkedHashSet computes each pattern
    // once, keeps the order of SUPPORTED_FORMATS and drops duplicate patterns.
    supportedFormats = new LinkedHashSet<>(getSupportedFormats());
  }

  @Override
  public void createContent() {
    setUpFormatCombo();
    addComboListeners();
  }

  /**
   * Gets the selected value of the format combo bar.
   * @return Currently selected format.
   */
  protected String getSelectedValue() {
    // Returns null when nothing is selected; the cast assumes the combo holds only strings.
    return (String) ((StructuredSelection) formatCombo.getSelection()).getFirstElement();
  }

  /**
   * Updates the preview field.
   * 
   * @param currentValidator Validator to use to update the preview.
   */
  private void updatePreview(final PropertyValidator currentValidator) {
    // The preview uses the combo's selected pattern rather than the passed validator and formats
    // the current time. An invalid pattern, which the SimpleDateFormat constructor rejects with
    // IllegalArgumentException, leaves the preview empty.
    try {
      final SimpleDateFormat dateFormat = new SimpleDateFormat(getSelectedValue());
      previewLabel.setText(dateFormat.format(new Date()));
    } catch (final IllegalArgumentException e) {
      previewLabel.setText("");
    }
  }

  private void setUpFormatCombo() {
    formatCombo = new ComboViewer(new CCombo(this, SWT.BORDER));
    GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.BEGINNING).applyTo(formatCombo.getCCombo());
    formatCombo.setContentProvider(ArrayContentProvider.getInstance());
    formatCombo.setLabelProvider(new LabelProvider());

    final Label decoration = new Label(this, SWT.NONE);
    GridDataFactory.fillDefaults().indent(0, -10).applyTo(decoration);
    decoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration("DEC_INFORMATION").getImage());
    new DateTimeInfoToolTip(decoration);

    previewLabel = new CLabel(this, SWT.RIGHT);
    // The icon and the preview label share 120 pixels; for example, a 16-pixel icon leaves a width
    // hint of 104 for the label.
    GridDataFactory.fillDefaults().hint(120 - decoration.getImage().getBounds().width, SWT.DEFAULT).indent(0, -1)
        .applyTo(previewLabel);
    previewLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
  }

  private void addComboListeners() {
    formatCombo.addSelectionChangedListener(new ISelectionChangedListener() {
      // Captured when the listener is created, which happens after the combo is built in
      // createContent.
      private Object previousSelection = getSelectedValue();

      @Override
      public void selectionChanged(final SelectionChangedEvent event) {
        final String selectedValue = getSelectedValue();
        // Skips empty selections and re-selection of the same pattern, so validatorChanged fires
        // only on a real change of format.
        if (selectedValue == null || selectedValue.equals(previousSelection)) {
          return;
        }

        previousSelection = selectedValue;
        executeSelection(selectedValue);
      }
    });

    /*
     * Letters and digits are rejected unless they are characters related to
     * date or time patterns; all other characters are accepted.
     */
    formatCombo.getCCombo().addVerifyListener(new VerifyListener() {
      @Override
      public void verifyText(final VerifyEvent e) {
        e.doit = true;
        final char inputChar = e.character;

        if (Character.isLetterOrDigit(inputChar)) {
          e.doit = false;
        }

        if (isAllowedCustomFormatTxtCharacter(inputChar)) {
          e.doit = true;
        }
      }
    });
    
    formatCombo.getCCombo().addTraverseListener(new TraverseListener() {
      
      @Override
      public void keyTraversed(TraverseEvent e) {
        // Enter commits the typed text as a combo entry and selects it, which runs the selection
        // listener above. Focus then moves to the shell.
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
          final String newText = formatCombo.getCCombo().getText();
          formatCombo.add(newText);
          formatCombo.setSelection(new StructuredSelection(newText));
          getShell().setFocus();
          
          // Cancelling the traversal keeps Enter from also activating the dialog's default button.
          e.doit = false;
        }
      }
    });
  }

  /**
   * Checks whether given character is valid from a format pattern perspective. 
   * 
   * @param character Character to check.
   * @return {@code true} if character is valid in a pattern, {@code false} otherwise.
   */
  private boolean isAllowedCustomFormatTxtCharacter(final char character) {
    // Only characters listed in the date or time character sets are accepted here, which lets
    // those letters and digits through the verify listener.
    if (DateFormatCompositeConstants.DATE_RELATED_CHARACTERS.contains(character)
        || DateFormatCompositeConstants.TIME_RELATED_CHARACTERS.contains(character)) {
      return true;
    }
    return false;
  }

  /**
   * Gets patterns supported by date time formats.
   * @return Suggested formats patterns.
   */
  private List<String> getSupportedFormats() {
    final List<String> formats = Lists.transform(SupportedDateAndTimeFormat.SUPPORTED_FORMATS,
        new Function<DateFormat, String>() {
          @Override
          public String apply(final DateFormat format) {
            return SupportedDateAndTimeFormat.getPattern(format);
          }
        });
    return formats;
  }

  /**
   * Handles selection changes.
   * <p>
   * When a new format is chosen, all listeners are notified about validator change.
   * </p>
   * 
   * @param  selectedValue The format selected in the combo box.
   */
  private void executeSelection(final String selectedValue) {
    // validatorChanged runs before the preview update, so listeners see the new validator first;
    // the preview itself reads the combo selection directly.
    redraw();
    layout();
    validatorChanged();
    updatePreview(getValidator());
  }
}
