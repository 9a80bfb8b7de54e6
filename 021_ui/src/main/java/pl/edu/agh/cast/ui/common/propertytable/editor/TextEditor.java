/*
 * Base for single-field text editors placed in column 1 of a table row and bound to that row's
 * Property. init builds the Text, attaches the listeners, enables it by the property's editability
 * and shows the current value. Losing focus commits getValue() to the property unless Escape
 * cancelled the edit. Enter and Escape both end editing by moving focus to the container.
 * Subclasses supply the value conversion, the style bits and an optional verify listener.
 */
package pl.edu.agh.cast.ui.common.propertytable.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.propertytable.property.Property;

abstract class TextEditor extends AbstractPropertyTableEditor {

	protected Text text;

	/**
	 * Shared by the two listeners: Escape sets it, and the next focus loss skips one commit and
	 * clears it again.
	 */
	private boolean changesCanceled = false;
	private final Property property;
	private final TableItem tableItem;

	TextEditor(final TableItem tableItem) {
		super(tableItem.getParent());
		this.property = (Property) tableItem.getData();
		this.tableItem = tableItem;
	}

	@Override
	public void init() {
		grabHorizontal = true;
		// Subclasses may wrap the text in another composite; getContent tells setEditor which
		// control to position.
		createContent(resolveContainer(getTable()));
		setEditor(getContent(), tableItem, 1);
	}

	protected Control getContent() {
		return text;
	}

	protected void createContent(Composite container) {
		createTextBox(container);
	}

	private void createTextBox(final Composite container) {
		text = new Text(container, getStyle());
		tryAddVerifyListener();
		text.addFocusListener(createPropertyChangeHandlingListener());
		text.addTraverseListener(createKeyHandlingsListener(container));
		text.setEnabled(property.isEditable());
		// Subclass overrides of updateEditorValue use text, so it must already exist at this
		// point.
		updateEditorValue(property.getValue());
	}

	protected final Property getProperty() {
		return property;
	}

	protected Composite resolveContainer(Composite parent) {
		return parent;
	}

	private FocusListener createPropertyChangeHandlingListener() {
		return new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				trySaveChanges();
			}

			private void trySaveChanges() {
				if (!changesCanceled) {
					property.setValue(getValue());
					// The cast requires getValue() to return a String.
					text.setToolTipText((String) getValue());
				}
				changesCanceled = false;
			}
		};
	}

	private TraverseListener createKeyHandlingsListener(final Composite container) {
		return new TraverseListener() {
			@Override
			public void keyTraversed(final TraverseEvent e) {
				if (wasEnterPushed(e)) {
					handleEnterPushed(e);
				} else if (wasEscapePushed(e)) {
					// The flag is set before focus moves, so the commit that follows the focus
					// change is skipped.
					changesCanceled = true;
					preventFurtherKeyHandlings(e);
					// The stored value is reread from the item data to restore what was there
					// before editing.
					final Object value = ((Property) tableItem.getData()).getValue();
					text.setText(value == null ? "" : value.toString());
				}
			}

			private void handleEnterPushed(final TraverseEvent e) {
				preventFurtherKeyHandlings(e);
			}

			private void preventFurtherKeyHandlings(final TraverseEvent e) {
				// Always leaves doit false, which stops the default traversal for this key.
				e.doit &= false;
				container.forceFocus();
			}

			private boolean wasEnterPushed(final TraverseEvent keyEvent) {
				if (keyEvent.keyCode == SWT.CR || keyEvent.keyCode == SWT.KEYPAD_CR) {
					return true;
				} else {
					return false;
				}
			}

			private boolean wasEscapePushed(TraverseEvent e) {
				if (e.keyCode == SWT.ESC) {
					return true;
				} else {
					return false;
				}
			}
		};
	}

	private void tryAddVerifyListener() {
		final VerifyListener listener = getVerifyListener();
		if (listener != null) {
			text.addVerifyListener(listener);
		}
	}

	protected abstract Object getValue();

	protected abstract int getStyle();

	protected abstract VerifyListener getVerifyListener();

}
