/*
 * Shows a footer with a status icon and a one-line link summarising the preview, and keeps both
 * current by listening to the property events that the preview of the given CommonConfigComposite
 * fires. A validation start shows a loading icon, a finished validation report shows the correct
 * and total value counts with an icon chosen by the report status, and an empty pattern brings
 * back the "no configuration" prompt. Clicking the link opens the preview in the configurator
 * dialog.
 */
package pl.edu.agh.cast.ui.importer.type;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.importer.type.configurator.ConfigurationHolder;
import pl.edu.agh.cast.ui.importer.type.util.ConcurrentConfigurationValidator;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.CommonImages;

/**
 * A table footer used to summarize preview output.
 * <p>
 * Shows a status icon and text containing information on conversion status. In
 * case of no configuration chosen, it allows to open a dialog and choose
 * appropriate settings.
 */
class PreviewInfo extends Composite implements PropertyChangeListener {

  private Link infoLabel;
  private Label decoLabel;

  private CommonConfigComposite configComposite;

  /**
   * The labels are built before the listener is registered, so any later event finds both widgets
   * in place.
   */
  PreviewInfo(final Composite parent, final CommonConfigComposite configComposite) {
    super(parent, SWT.NONE);
    this.configComposite = configComposite;
    initGUI();
    configComposite.getPreview().addPropertyChangeListener(this);
  }

  private void initGUI() {
    GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);

    decoLabel = new Label(this, SWT.NONE);
    GridDataFactory.fillDefaults().applyTo(decoLabel);
    decoLabel.setImage(CommonImages.INFO_ICON);

    infoLabel = new Link(this, SWT.NONE);
    GridDataFactory.fillDefaults().applyTo(infoLabel);
    infoLabel.setText(Messages.PreviewInfo_NoConfiguration);

    infoLabel.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        // Shows the preview before switching the dialog state, so the dialog moves to the PREVIEW
        // state with the preview already displayed.
        configComposite.showPreview();
        configComposite.getConfiguratorDialog().setState(ConfiguratorDialog.ConfiguratorDialogState.PREVIEW);
      }
    });
  }

  @Override
  public void propertyChange(final PropertyChangeEvent event) {
    // Events can still arrive after this footer is disposed, and SWT throws when a disposed widget
    // is touched, so such late events are dropped.
    if (isDisposed()) {
      return;
    }
    
    if (Objects.equals(event.getPropertyName(), "Validation_Report_Created")) {
      handlePreviewChanges((ConcurrentConfigurationValidator.ValidationResult) event.getNewValue());
    } else if (Objects.equals(event.getPropertyName(), "Validation_Started")) {
      handlePreviewComputing();
    } else if (Objects.equals(event.getPropertyName(), "Pattern_Splitter_Changed")) {
      final ConfigurationHolder holder = (ConfigurationHolder) event.getNewValue();
      // Only an empty pattern resets the footer; a non-empty pattern leaves it as is until the
      // next validation events.
      if (holder.getPattern().isEmpty()) {
        decoLabel.setImage(CommonImages.INFO_ICON);
        infoLabel.setText(Messages.PreviewInfo_NoConfiguration);

      }
    }
  }

  private void handlePreviewComputing() {
    infoLabel.setText(Messages.PreviewInfo_ValidationInProgress);
    decoLabel.setImage(ImporterImages.LOADING);
  }

  private final void handlePreviewChanges(final ConcurrentConfigurationValidator.ValidationResult result) {
    // For example, 10 column values with 3 split values listed as errant give the arguments 7 and
    // 10 for the summation text.
    final int correctsCount = result.getColumnValues().size();
    final int errantsCount = measureErrantsCount(result);

    infoLabel.setText(String.format(Messages.PreviewInfo_SummationText, correctsCount - errantsCount, correctsCount));

    if (Objects.equals(result.getReport().getStatus(), PropertyStatus.ERROR)) {
      decoLabel.setImage(CommonImages.ERROR_ICON);
    } else if (Objects.equals(result.getReport().getStatus(), PropertyStatus.WARN)) {
      decoLabel.setImage(CommonImages.WARNING_ICON);
    } else {
      decoLabel.setImage(CommonImages.SUCCESS_ICON);
    }

    // The new text can change the link's preferred size, so the composite is redrawn and laid out
    // again.
    redraw();
    layout();
  }

  /**
   * Counts each split value that appears in the report's errant values, so a repeated errant value
   * is counted once per occurrence.
   */
  private int measureErrantsCount(final ConcurrentConfigurationValidator.ValidationResult result) {
    int errantsCount = 0;

    for (final String value : result.getColumnSplitValues()) {
      if (result.getReport().getErrantValues().contains(value)) {
        errantsCount++;
      }
    }
    return errantsCount;
  }
}
