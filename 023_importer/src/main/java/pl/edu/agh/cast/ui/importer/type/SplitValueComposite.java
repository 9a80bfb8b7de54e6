/*
 * Edits a value splitter in one of two modes chosen by radio buttons: splitting by separator
 * characters and column indexes, which builds a ValueSplitter, or extracting the text between a
 * "before" and an "after" string, which builds a ValueExtractor. Every text edit and radio change
 * rebuilds the splitter from the current fields and fires SPLITTER_CHANGED to the registered
 * listeners. The new value is null when the active mode's fields are incomplete. Only the fields
 * of the selected mode are enabled, and the fields of the other mode keep their text.
 */
package pl.edu.agh.cast.ui.importer.type;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.importer.converter.ValueExtractor;
import pl.edu.agh.cast.importer.converter.ValueSplitter;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

/**
 * A composite handling settings related to a value splitter.
 * 
 * <p>
 * Depending of a type of a splitter strategy we use specified field values to
 * create {@link IValueSplitter} implementation.
 * </p>
 */
public class SplitValueComposite extends Composite implements IPropertyChangeProvider {
  public static final String SPLITTER_CHANGED = "SPLITTER_CHANGED";

  /**
   * Defaults for the fields the initial splitter does not supply: split on comma or semicolon,
   * take column 1, and use empty extraction bounds.
   */
  private static final String INIT_SEPARATORS = ",;";
  private static final String INIT_COLUMNS = "1";
  private static final String INIT_BEFORE = "";
  private static final String INIT_AFTER = "";

  /**
   * One shared factory gives every text field the same layout: it grows horizontally, has a narrow
   * width hint and a small left indent.
   */
  private static final GridDataFactory TEXT_GD_FACTORY = GridDataFactory.fillDefaults().grab(true, false).hint(20, SWT.DEFAULT)
      .indent(2, 0);

  private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

  private Text separatorText;
  private Text columnText;
  private Text beforeText;
  private Text afterText;
  private Button splitRadio;
  private Button extractRadio;

  private ModifyListener modifyListner = new ModifyListener() {
    @Override
    public void modifyText(final ModifyEvent e) {
      spliterModified();
    }
  };

  private SelectionListener radioListener = new SelectionAdapter() {
    @Override
    public void widgetSelected(final SelectionEvent e) {
      radioSelected();
    }
  };

  /**
   * Restores the mode and field values from the given splitter. A ValueSplitter keeps its
   * separator and index, and a ValueExtractor keeps its bounds. The other mode's fields get the
   * defaults, and any other value, null included, falls back to split mode with all defaults.
   */
  SplitValueComposite(final Composite parent, final IValueSplitter splitter) {
    super(parent, SWT.NONE);
    if (splitter instanceof ValueSplitter) {
      final ValueSplitter s = (ValueSplitter) splitter;
      initGUI(true, s.getSeparator(), s.getIndex(), INIT_BEFORE, INIT_AFTER);
    } else if (splitter instanceof ValueExtractor) {
      final ValueExtractor e = (ValueExtractor) splitter;
      initGUI(false, INIT_SEPARATORS, INIT_COLUMNS, e.getBefore(), e.getAfter());
    } else {
      initGUI(true, INIT_SEPARATORS, INIT_COLUMNS, INIT_BEFORE, INIT_AFTER);
    }
  }

  private void initGUI(final boolean selectSplit, final String initSeparators, final String initColumns,
      final String initBefore, final String initAfter) {

    // Four columns give two rows: each row holds a radio button, a text field, a label and a
    // second text field.
    setLayout(GridLayoutFactory.fillDefaults().numColumns(4).create());

    splitRadio = createRadio(Messages.SplitValueComposite_DivideBy);

    separatorText = createText(initSeparators, Messages.SplitValueComposite_SeparatorsInfo);

    new Label(this, SWT.NONE).setText(Messages.SplitValueComposite_ChooseColumns);

    columnText = createText(initColumns, Messages.SplitValueComposite_IndexesInfo);

    extractRadio = createRadio(Messages.SplitValueComposite_GetValueBetween);

    beforeText = createText(initBefore, Messages.SplitValueComposite_AfterDesc);

    new Label(this, SWT.NONE).setText(Messages.SplitValueComposite_And);

    afterText = createText(initAfter, Messages.SplitValueComposite_BeforeDesc);

    // Sets the radio selection directly, then calls radioSelected, which enables the matching
    // fields and fires the first change event.
    if (selectSplit) {
      splitRadio.setSelection(true);
    } else {
      extractRadio.setSelection(true);
    }
    radioSelected();
  }

  private Button createRadio(final String text) {
    final Button radio = new Button(this, SWT.RADIO);
    radio.setText(text);
    radio.addSelectionListener(radioListener);
    return radio;
  }

  private Text createText(final String initText, final String desc) {
    final Text text = new Text(this, SWT.BORDER);
    // The initial text is set before the modify listener is added. Setting it afterwards would
    // fire spliterModified while later fields are still null, and getSplitter would then fail.
    if (initText != null) {
      text.setText(initText);
    }
    TEXT_GD_FACTORY.applyTo(text);
    text.addModifyListener(modifyListner);

    createInformationDecoration(text, desc);
    return text;
  }

  private void createInformationDecoration(final Control control, final String text) {
    final ControlDecoration deco = new ControlDecoration(control, SWT.TOP | SWT.LEFT);
    deco.setDescriptionText(text);
    deco.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration("DEC_INFORMATION").getImage());
  }

  private void radioSelected() {
    // Radio buttons in one parent are grouped by SWT, so selecting one clears the other. Each
    // field's enabled state follows its own mode's button.
    separatorText.setEnabled(splitRadio.getSelection());
    columnText.setEnabled(splitRadio.getSelection());
    beforeText.setEnabled(extractRadio.getSelection());
    afterText.setEnabled(extractRadio.getSelection());
    spliterModified();
  }

  private void spliterModified() {
    fireSplitterChangedEvent();
  }

  /**
   * Split mode needs both a separator and columns, so ",;" with "1" gives a ValueSplitter(",;",
   * "1"). Extract mode needs at least one bound, so an empty "before" and "]" give a
   * ValueExtractor("", "]"). Any other combination returns null.
   */
  public final IValueSplitter getSplitter() {
    if (splitRadio.getSelection()) {
      if (!StringUtil.isNullOrEmpty(separatorText.getText()) && !StringUtil.isNullOrEmpty(columnText.getText())) {
        return new ValueSplitter(separatorText.getText(), columnText.getText());
      }
    } else {
      if (!StringUtil.isNullOrEmpty(beforeText.getText()) || !StringUtil.isNullOrEmpty(afterText.getText())) {
        return new ValueExtractor(beforeText.getText(), afterText.getText());
      }
    }
    return null;
  }

  void fireSplitterChangedEvent(final IValueSplitter splitter) {
    // The old value is always passed as null; listeners receive only the new splitter, which may
    // be null.
    pcpHelper.firePropertyChange(SPLITTER_CHANGED, null, splitter);
  }

  void fireSplitterChangedEvent() {
    pcpHelper.firePropertyChange(SPLITTER_CHANGED, null, getSplitter());
  }

  @Override
  public void addPropertyChangeListener(final PropertyChangeListener l) {
    pcpHelper.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(final PropertyChangeListener l) {
    pcpHelper.removePropertyChangeListener(l);
  }
}
