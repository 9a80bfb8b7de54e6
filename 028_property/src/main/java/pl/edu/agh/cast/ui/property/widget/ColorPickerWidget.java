/*
 * A labelled colour picker for the property sheet, with three parts in a row: a caption, a swatch
 * button that shows the current colour, and a button that opens the system colour dialog. A colour
 * picked in the dialog or on the swatch goes through setColor. setColor leaves the "default" state
 * and notifies each registered ColorChangeListener. setDefault(true) instead paints a fixed grey
 * with a default caption and notifies no one. The constructor starts the widget in that default
 * state.
 */
package pl.edu.agh.cast.ui.property.widget;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.ui.common.widget.ColorButton;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.handler.ColorChangeListener;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * Composite that allows set and display selected color.
 * 
 */
public class ColorPickerWidget extends Composite {

 private ColorButton currentColorButton;
 private Button colorSelectorButton;
 private CLabel colorLabel;

 /**
  * setColor notifies these in the order they were added. Adding the same listener twice makes it
  * fire twice, and remove drops one entry.
  */
 private List<ColorChangeListener> colorChangeListeners = new LinkedList<ColorChangeListener>(); 
 
 public ColorPickerWidget(Composite parent, int style,
   TabbedPropertySheetWidgetFactory tabbedPropertySheetWidgetFactory) {
  super(parent, style);

  // Three columns, filled in creation order: caption label, swatch button, chooser button.
  GridLayout widgetLayout = new GridLayout(3, false);
  widgetLayout.marginWidth = 0;
  widgetLayout.marginHeight = 0;
  this.setLayout(widgetLayout);
  this.setBackground(tabbedPropertySheetWidgetFactory.getColors()
    .getBackground());

  colorLabel =
    tabbedPropertySheetWidgetFactory.createCLabel(this,
      Messages.BorderWidget_ColorLabel, 262144);

  GridData colorLabelData = new GridData();
  colorLabelData.grabExcessVerticalSpace = true;
  colorLabelData.grabExcessHorizontalSpace = true;
  colorLabelData.verticalAlignment = GridData.CENTER;
  colorLabelData.horizontalAlignment = SWT.FILL;
  colorLabel.setLayoutData(colorLabelData);

  currentColorButton = new ColorButton(this);
  // Field initializers run before this body, so defaultFlag is already false and defaultColor
  // already exists. The call therefore paints the grey swatch and its caption, without firing any
  // ColorChangeListener.
  setDefault(true);
  
  GridData currentColorData = new GridData();
  currentColorData.widthHint = 100;
  currentColorData.heightHint = 16;
  currentColorData.grabExcessVerticalSpace = true;
  currentColorData.verticalAlignment = GridData.CENTER;
  currentColorButton.setLayoutData(currentColorData);
  // Both listener fields are initialized before the constructor body runs, so they are non-null
  // when registered here.
  currentColorButton.addSelectionListener(selectionLictenerForCurrentColorButton);
  
  colorSelectorButton =
    tabbedPropertySheetWidgetFactory.createButton(this,
      Messages.BorderWidget_ChooseColorLabel, SWT.NONE);
  colorSelectorButton
    .addSelectionListener(selectionAdapterForColorSelectorButton);

  GridData colorSelectorButtonData = new GridData();
  colorSelectorButtonData.grabExcessVerticalSpace = true;
  colorSelectorButtonData.verticalAlignment = GridData.CENTER;
  colorSelectorButton.setLayoutData(colorSelectorButtonData);

 }

 private SelectionAdapter selectionAdapterForColorSelectorButton =
   new SelectionAdapter() {
    @Override
    public void widgetSelected(SelectionEvent event) {
     // A null result means the dialog was cancelled, so the colour and default state stay as they
     // were.
     RGB rgb = openColorDialog();
     if (rgb != null) {
    	 setDefault(false);
      // The RGB is turned into a HexColor and then into a Color through ColorUtil, so listeners
      // receive a Color from ColorUtil.
      setColor(ColorUtil.getColor(ColorUtil.getHexColor(rgb)));
     }
    }
   };
   
  private ColorButton.SelectionListener selectionLictenerForCurrentColorButton =
	  new ColorButton.SelectionListener() {
	  
	@Override
	public void colorSelected(ColorButton colorButton, Color color) {
		setDefault(false);
		setColor(color);
		
	}
  };
   
 /**
  * Opens a modal colour dialog on a temporary shell centred over the active application shell. It
  * returns the chosen RGB, or null if the user cancels.
  */
 public RGB openColorDialog() {
  Shell parentShell = CastApplication.getActiveShell();
  Shell dialogShell = new Shell(parentShell);
  ColorDialog dialog = new ColorDialog(dialogShell);
  // The dialog starts at the swatch's colour, which is the grey default while the widget is in the
  // default state.
  dialog.setRGB(ColorUtil
    .getRGB(ColorUtil.getHexColor(getColor())));
  dialogShell.setSize(222, 306);
  SWTHelper.placeDialogInCenter(dialogShell, parentShell);
  RGB rgb = dialog.open();
  // The temporary shell is disposed only after open returns, so it outlives the dialog.
  dialogShell.dispose();
  return rgb;
 }

 /**
  * Listeners run before the swatch is repainted, so a listener that calls getColor still sees the
  * previous colour.
  */
 public void setColor(Color color) {
  setDefault(false);
  for (ColorChangeListener listener : colorChangeListeners) listener.colorChanged(color);
  currentColorButton.setColor(color);  
 }

 public Color getColor() {
  return currentColorButton.getColor();
 }


 public void addSelectionAdapterForColorSelectorButton(
   SelectionAdapter selectionAdapter) {
  colorSelectorButton.addSelectionListener(selectionAdapter);
 }

 public void setLabelText(String label) {
  colorLabel.setText(label);
 }

 public void addFocusListenerForCurrentColorField(FocusListener listener) {
  currentColorButton
    .addFocusListener(listener);
 }

 /**
  * The listener is registered for paint events of the swatch button, so it runs on every repaint
  * of that button.
  */
 public void addModifyListenerForCurrentColorField(PaintListener listener) {
  currentColorButton.addPaintListener(listener);
 }

 public void addKeyListenerForCurrentColorField(KeyListener listener) {
  currentColorButton.addKeyListener(listener);
 }

 public void addMenuDetectListenerForCurrentColorField(
   MenuDetectListener listener) {
  currentColorButton.addMenuDetectListener(listener);
 }

 public void addMouseListenerForCurrentColorField(MouseListener listener) {
  currentColorButton.addMouseListener(listener);
 }

 public void addMouseMoveListenerForCurrentColorField(
   MouseMoveListener listener) {
  currentColorButton.addMouseMoveListener(listener);
 }
 
 public void addColorChangeListener(ColorChangeListener listener) {
	 colorChangeListeners.add(listener);
 }
 
 public void removeColorChangeListener(ColorChangeListener listener) {
	 colorChangeListeners.remove(listener);
 }
 
 public boolean isCurrentColorVisible() {
	 return currentColorButton.isVisible();
 }
 
 public void setCurrentColorVisible(boolean flag) {
	 currentColorButton.setVisible(flag);
 }
 
 private boolean defaultFlag = false;
 private final Color defaultColor = ColorUtil.getColor(new HexColor(200, 200, 200));
 private static final String EMPTY = "";
 
 public boolean isDefault() {
	 return defaultFlag;
 }
 
 /**
  * Acts only when the flag actually changes. Leaving the default state clears the caption but
  * keeps the grey colour until setColor paints a new one.
  */
 public void setDefault(boolean isDefault) {
	 if (isDefault != defaultFlag) {
		 if (isDefault) {
			 currentColorButton.setColor(defaultColor);
			 currentColorButton.setText(Messages.ColorPickerWidget_0);
		 } else {
			 currentColorButton.setText(EMPTY);
		 } 
		 defaultFlag = isDefault;
	 }
 }
 
 @Override
 public void setEnabled(boolean enabled) {
	 super.setEnabled(enabled);
	 // Each child is switched too, so the label and both buttons follow the composite's enabled
	 // state.
	 for(Control control : this.getChildren()) control.setEnabled(enabled);
 }
 
}
