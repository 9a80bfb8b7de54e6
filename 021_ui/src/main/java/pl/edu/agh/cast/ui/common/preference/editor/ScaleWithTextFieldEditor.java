/*
 * Extends the JFace scale preference editor with a disabled, read-only text box beside the scale
 * that shows the current value, optionally followed by a units label. The text box is created
 * while the editor fills its grid row. It is rewritten whenever the scale's selection changes and
 * after a stored or default value is loaded.
 */
package pl.edu.agh.cast.ui.common.preference.editor;

import org.eclipse.jface.preference.ScaleFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ScaleWithTextFieldEditor extends ScaleFieldEditor {

	protected Text text;
	private String unitsLabel;

	public ScaleWithTextFieldEditor(String name, String labelText,
			Composite parent, int min, int max, int increment, int pageIncrement) {
		super(name, labelText, parent, min, max, increment, pageIncrement);

	}

	public ScaleWithTextFieldEditor(String name, String labelText,
			Composite parent, int min, int max, int increment,
			int pageIncrement, String unitsLabel) {
		this(name, labelText, parent, min, max, increment, pageIncrement);
		this.unitsLabel = unitsLabel;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		super.doFillIntoGrid(parent, numColumns);

		// Created on the first call and reused afterwards, so the scale listener is attached only
		// once.
		text = getTextControl(parent);
		GridData gd = new GridData(SWT.BEGINNING);
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 50;
		text.setLayoutData(gd);

	}

	/**
	 * Leaves two of the row's columns free, one for the label and one for the text box, which is
	 * why getNumberOfControls reports 3.
	 */
	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) getScaleControl().getLayoutData()).horizontalSpan = numColumns - 2;
	}

	@Override
	protected void doLoad() {
		// The superclass moves the stored value into the scale first, so updateText reads the new
		// selection.
		super.doLoad();
		updateText();
	}

	@Override
	protected void doLoadDefault() {
		super.doLoadDefault();
		updateText();
	}

	@Override
	public int getNumberOfControls() {
		return 3; // default is 2
	}

	private Text getTextControl(Composite parent) {
		if (text == null) {
			text = new Text(parent, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
			text.setEnabled(false);
			// Until the first update this shows only the number, without the units label.
			text.setText(Integer.toString(scale.getSelection()));

			scale.addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event event) {

					updateText();

				}
			});
		} else {
			checkParent(text, parent);
		}
		return text;
	}

	private void updateText() {
		// Loading can run before doFillIntoGrid has created the text box.
		if (text != null && scale != null) {
			// For example, selection 5 with units "px" gives "5 px", and with no units it gives "5
			// " with a trailing space.
			text.setText(String.format("%d %s", scale.getSelection(),
					unitsLabel != null ? unitsLabel : ""));
		}
	}

}
