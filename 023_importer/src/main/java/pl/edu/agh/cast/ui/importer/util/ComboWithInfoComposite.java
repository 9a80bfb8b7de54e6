package pl.edu.agh.cast.ui.importer.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import pl.edu.agh.cast.ui.common.infowidget.BaseControlWithInfoComposite;

/**
 * Wraps a read-only Combo next to the base class's info tooltip. The tooltip can follow the
 * selected item.
 */
public class ComboWithInfoComposite extends BaseControlWithInfoComposite {

  private Combo comboWidget;
  
  private SelectionListener comboTooltipListener;
  
  public ComboWithInfoComposite(Composite parent, int style, String tooltipText) {
    super(parent, style, tooltipText);
  }

  /**
   * READ_ONLY limits the user to the listed items and prevents free typing.
   */
  protected Control createCustomControl() {
    comboWidget = new Combo(this, SWT.READ_ONLY);
    return comboWidget;
  }
  
  /**
   * @see Combo#addModifyListener(ModifyListener)
   */
  public void addModifyListener(ModifyListener listener) {
    comboWidget.addModifyListener(listener);
  }
  
  /**
   * @see Combo#addSelectionListener(SelectionListener)
   */
  public void addSelectionListener(SelectionListener listener) {
    comboWidget.addSelectionListener(listener);
  }
  
  /**
   * @see Combo#getText()
   */
  public String getText() {
    return comboWidget.getText();
  }
  
  public void setText(String text) {
    comboWidget.setText(text);
  }
  
  /**
   * @see Combo#setItems(String...)
   */
  public void setItems(String[] items) {
    // Any tooltip listener installed by the two-argument overload is removed.
    if (comboTooltipListener != null) {
      comboWidget.removeSelectionListener(comboTooltipListener);
      comboTooltipListener = null;
    }
    comboWidget.setItems(items);
  }
  
  /**
   * Sets selection items on this combo box and also sets different tooltips for the objects if they
   * have to have different tooltips for each item. 
   * Each tooltip must be an equivalent to it's object placed under the same index in the tooltips
   * array. 
   * @param items
   * @param tooltips
   */
  public void setItems(String[] items, final String[] tooltips) {
    // Drops the previous tooltip listener, so only the most recent tooltips array is used.
    if (comboTooltipListener != null) {
      comboWidget.removeSelectionListener(comboTooltipListener);
    }

    comboTooltipListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // tooltips must have at least as many entries as items. With no selection the index is -1,
        // so this lookup must run only after an item is selected.
        tooltip.setText(tooltips[comboWidget.getSelectionIndex()]);
      };
    };
    comboWidget.addSelectionListener(comboTooltipListener);
    comboWidget.setItems(items);
  }

  
  /**
   * @see Combo#select(int)
   */
  public void select(int index) {
    // SWT sends no selection event for a programmatic select, so the tooltip listener is called
    // directly. The listener ignores its event argument, which is why null is passed.
    comboWidget.select(index);
    if (comboTooltipListener != null) {
      comboTooltipListener.widgetSelected(null);
    }
  }
  
  /**
   * @see Combo#getSelectionIndex()
   */
  public int getSelectionIndex() {
    return comboWidget.getSelectionIndex();
  }
}
