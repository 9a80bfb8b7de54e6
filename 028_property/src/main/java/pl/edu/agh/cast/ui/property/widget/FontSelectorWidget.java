/*
 * Lets the user pick a font name from a non-editable combo filled from FontRepository, a size from
 * a spinner limited to 7 through 100, or a full font and color from a FontDialog behind the
 * advanced button. The current choice lives in currentFontData and currentColor. setCurrentFont
 * replaces both and syncs the combo, the spinner and the dialog, while the combo and spinner
 * listeners edit currentFontData in place. Changes reach the registered FontChangeListener objects
 * through notifyListeners, which hands over the same FontData object rather than a copy.
 * currentFontData is null until setCurrentFont runs, and the combo and spinner listeners
 * dereference it, so callers set an initial font first.
 */
package pl.edu.agh.cast.ui.property.widget;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.handler.FontChangeListener;
import pl.edu.agh.cast.ui.property.widget.util.FontRepository;

public class FontSelectorWidget extends Composite {

	private Shell shell;
	private FontData currentFontData;
	private RGB currentColor;
	private Group group;
	private Button selectFontButton;
	private Spinner sizeSpinner;
	private CCombo fontNameSelectCombo;
	private FontDialog fontDialog;
	private CLabel fontNameLabel;
	private CLabel fontSizeLabel;
	private List<String> fontList;
	private Button restoreDefaultsButton;
	/**
	 * Kept in registration order; duplicates are allowed, and each registration is notified
	 * separately.
	 */
	private List<FontChangeListener> changeListeners = new LinkedList<FontChangeListener>();
	private Label warningIcon;
	
	public void addRestoreDefaultSelectionListener(SelectionListener selectionListener)
	{
		restoreDefaultsButton.addSelectionListener(selectionListener);
	}

	public void removeRestoreDefaultSelectionListener(SelectionListener selectionListener)
	{
		restoreDefaultsButton.removeSelectionListener(selectionListener);
	}
	
	private SelectionAdapter selectFontListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			super.widgetSelected(e);
			final CCombo combo = (CCombo) e.widget;
			
			// Writes the chosen name into the shared FontData without checking whether it changed,
			// so reselecting the same font still notifies listeners.
			currentFontData.setName(combo.getItem(combo.getSelectionIndex()));
			
			notifyListeners();
		}
	};
	
	private SelectionAdapter selectFontSizeListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			
			
			// The size is read from the spinner text; an unchanged size returns early, so it sends
			// no notification.
			if (currentFontData.getHeight() == Integer.parseInt(sizeSpinner.getText())) return;
			currentFontData.setHeight(Integer.parseInt(sizeSpinner.getText()));
			notifyListeners();
		}
	};
	
	private SelectionAdapter selectionListenerForAdvancedButton =  new SelectionAdapter () {
		public void widgetSelected (SelectionEvent event) {
			// A null result means the dialog was cancelled; otherwise the dialog's chosen color
			// goes along with the font and passes through setCurrentFont's equality check.
			FontData fontData = openAdvancedFontDialog();
			if (fontData != null) setCurrentFont(fontData, fontDialog.getRGB());
		}	
	};

	
	public FontSelectorWidget(Composite parent, int style, TabbedPropertySheetWidgetFactory widgetFactory) {
		super(parent, style);
		
		this.shell = parent.getShell();
		
		this.setLayout(new FillLayout(SWT.HORIZONTAL));
		this.setBackground(widgetFactory.getColors().getBackground());
		
		fontDialog = new FontDialog(shell);
		
		group = widgetFactory.createGroup(this, Messages.FontSelectorWidget_GroupLabel);
		// Nine columns hold, in order, the name label, the combo, a spacer, the size label, the
		// spinner, a spacer, the advanced button, the restore button and the warning icon, all in
		// one row.
		GridLayout groupLayout = new GridLayout(9, false);
		groupLayout.marginWidth = 10;
		groupLayout.marginHeight = 6;
		group.setLayout(groupLayout);
		
		fontNameLabel = widgetFactory.createCLabel(group, Messages.FontSelectorWidget_FontLabel);
		fontNameSelectCombo = widgetFactory.createCCombo(group, SWT.BORDER | SWT.SINGLE);
		fontNameSelectCombo.setEditable(false);	
		
		Composite space1 = widgetFactory.createComposite(group);
		// Spacer with a 10 by 1 size hint that separates the name controls from the size controls.
		space1.setLayoutData(new GridData(10, 1));
		
		fontSizeLabel = widgetFactory.createCLabel(group, Messages.FontSelectorWidget_SizeLabel);
		sizeSpinner = new Spinner(group, SWT.BORDER);
		sizeSpinner.setMinimum(7);
		sizeSpinner.setMaximum(100);
		// Three characters are enough for the maximum of 100.
		sizeSpinner.setTextLimit(3);
		
		Composite space2 = widgetFactory.createComposite(group);
		space2.setLayoutData(new GridData(10, 1));
		
		selectFontButton = widgetFactory.createButton(group, Messages.FontSelectorWidget_AdvancedLabel, SWT.PUSH);
		selectFontButton.addSelectionListener(selectionListenerForAdvancedButton);
		
		// The combo's item order follows this list, and setCurrentFont selects by the index it
		// looks up in the repository's key map, so the two must stay aligned.
		fontList = FontRepository.getInstance().getFontNames();
		
		fontNameSelectCombo.setItems(fontList.toArray(new String[0]));
		fontNameSelectCombo.addSelectionListener(selectFontListener);
		
		sizeSpinner.addSelectionListener(selectFontSizeListener);

		// No handler is attached here; restoring defaults is left to listeners added through
		// addRestoreDefaultSelectionListener.
		restoreDefaultsButton = widgetFactory.createButton(group, Messages.FontSelectorWidget_0, SWT.PUSH);
		
		warningIcon = widgetFactory.createLabel(group, "");
		Image warnImage = JFaceResources.getImage("dialog_messasge_warning_image");
		warningIcon.setBackgroundImage(warnImage);
		// The label is sized to the image bounds and stays hidden until setWarning(true).
		warningIcon.setLayoutData(new GridData(warnImage.getBounds().width, warnImage.getBounds().height));
		warningIcon.setVisible(false);
	}

	public void setCurrentFont(final FontData newFont, final RGB newColor)
	{
		// An equal font and an equal color return early without notifying listeners.
		if (newFont.equals(currentFontData)
				&& (newColor == null ? currentColor == null : newColor.equals(currentColor))) return;

		// A name missing from the key map leaves the combo on its previous selection, while
		// currentFontData still takes the new name.
		if (FontRepository.getInstance().getKeyMap().get(newFont.getName()) != null)
		{
			fontNameSelectCombo.select(FontRepository.getInstance().getKeyMap().get(newFont.getName()));
		}
		// The spinner is written only when its value differs.
		if (sizeSpinner.getSelection() != newFont.getHeight())
		{
			sizeSpinner.setSelection(newFont.getHeight());
		}
		this.currentFontData = newFont;
		this.currentColor = newColor;
		// Seeding the dialog with the current font makes the advanced dialog open on it.
		fontDialog.setFontList(new FontData[]{currentFontData});
		
		notifyListeners();
	}
	
	private void notifyListeners() {
		for(FontChangeListener fontChangeListener : changeListeners)
		{
			fontChangeListener.fontChanged(currentFontData, currentColor);
		}	
	}

	public FontData getCurrentFontData() {
		return currentFontData;
	}

	public RGB getCurrentColor() {
		return currentColor;
	}

	/**
	 * Blocks until the dialog closes and returns null on cancel; it does not apply the result,
	 * which the advanced button listener does.
	 */
	public FontData openAdvancedFontDialog()
	{
		return fontDialog.open();
	}
	
	public void removeFontChangeListener(FontChangeListener fontChangeListener)
	{
		changeListeners.remove(fontChangeListener);
	}
	
	public void addFontChangeListener(FontChangeListener fontChangeListener)
	{
		changeListeners.add(fontChangeListener);
	}
	
	/**
	 * These add to, and do not replace, the internal listeners registered in the constructor.
	 */
	public void addSelectionListenerForAdvancedSettings(SelectionListener selectionListener)
	{
		selectFontButton.addSelectionListener(selectionListener);
	}

	public void addSelectionListenerForBasicFontChange(SelectionListener selectionListener)
	{
		fontNameSelectCombo.addSelectionListener(selectionListener);
	}

	public void addSelectionListenerForBasicSizeChange(SelectionListener selectionListener)
	{
		sizeSpinner.addSelectionListener(selectionListener);
	}

	public Button getSelectFontButton() {
		return selectFontButton;
	}

	public CCombo getFontNameSelectCombo() {
		return fontNameSelectCombo;
	}

	public CLabel getFontNameLabel() {
		return fontNameLabel;
	}

	public CLabel getFontSizeLabel() {
		return fontSizeLabel;
	}

	public void setFontNameLabelText(String label) {
		fontNameLabel.setText(label);
	}
	
	public String getFontNameLabelText() {
		return fontNameLabel.getText();
	}
	
	public void setFontSizeLabelText(String label) {
		fontSizeLabel.setText(label);
	}
	
	public String getFontSizeLabelText() {
		return fontSizeLabel.getText();
	}
	
	/**
	 * Sets if warning associated with this FontSelectorWidget will be visible.
	 * @param warningEnabled Flag which informs whether warning is visible.
	 */
	public void setWarning(boolean warningEnabled) {
		warningIcon.setVisible(warningEnabled);
	}

	/**
	 * Sets text displayed in tooltip of the warning icon associated with this FontSelectorWidget. 
	 * @param tooltipText Text which will be displayed in tooltip.
	 */
	public void setWarninTooltipText(String tooltipText) {
		warningIcon.setToolTipText(tooltipText);
	}
}
