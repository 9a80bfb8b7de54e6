/*
 * Shows one imported value next to an editable copy, so the user can type a replacement for
 * ReplaceValueDialog. The value is trimmed, and a null value becomes empty. Both fields start with
 * that value. Each edit of the new field re-tints it and calls the mediator's valueModified, and
 * the dialog reads getValue and isModified.
 */
package pl.edu.agh.cast.ui.importer.error;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.importer.error.table.ImportErrorUIContants;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;

class ReplaceValueComposite extends Composite {
	private Text newValue;
	private final ReplaceValueDialog mediator;
	private final String value;

	public ReplaceValueComposite(Composite parent, ReplaceValueDialog mediator, String value) {
		super(parent, SWT.NONE);
		this.mediator = mediator;
		this.value = value == null ? "" : value.trim();
		initGUI();
	}

	private void initGUI() {
		setLayout(GridLayoutFactory.fillDefaults().numColumns(3).create());
		Text oldValue = new Text(this, SWT.BORDER);
		oldValue.setText(value);
		oldValue.setLayoutData(GridDataFactory.fillDefaults().hint(110, SWT.DEFAULT).grab(true, false).create());
		// Focus on the old field is passed straight to the new field with all its text selected,
		// so only the new value ever gets edited.
		oldValue.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				newValue.setFocus();
				newValue.selectAll();
			}
		});
		Label arrow = new Label(this, SWT.NONE);
		arrow.setImage(ImporterImages.ARROW_RIGHT);
		newValue = new Text(this, SWT.BORDER);
		newValue.setText(value);
		newValue.setLayoutData(GridDataFactory.fillDefaults().hint(110, SWT.DEFAULT).grab(true, false).create());
		newValue.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// A null background restores the default colour once the text matches the original
				// again.
				newValue.setBackground(isModified() ? ImportErrorUIContants.MODIFIED_COLOR : null);
				mediator.valueModified();
			}
		});
	}

	public String getValue() {
		return newValue.getText().trim();
	}

	public boolean isModified() {
		// Compares trimmed text, so whitespace alone is no change. For example, with original "
		// abc ", typing "abc  " still counts as unmodified.
		return !value.equals(newValue.getText().trim());
	}
}
