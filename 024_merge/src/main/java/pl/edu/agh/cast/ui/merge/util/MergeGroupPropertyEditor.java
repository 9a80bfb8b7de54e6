/*
 * A cell editor for a merge group property. If the key's result state is anything other than OK,
 * it shows the inherited combo. In the OK state it shows a read-only label instead. A CONFLICTED
 * state also adds a button that marks the conflict as resolved. Blank values appear as a
 * placeholder in dark gray italics, and the combo switches back to the normal font while it has
 * focus. Overrides that act on the combo do nothing in label mode.
 */
package pl.edu.agh.cast.ui.merge.util;

import java.util.List;
import java.util.Objects;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergePropertiesHelper;
import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.propertytable.editor.ComboEditor;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.common.widget.ImageButton;
import pl.edu.agh.cast.ui.util.FontUtil;

final class MergeGroupPropertyEditor extends ComboEditor {
	/**
	 * Set once at construction. All branching between combo and label mode depends on it.
	 */
	private final MergeElementState	initialState;
	private ImageButton				markResolvedButton;
	private Font					italicFont;
	private Font					normalFont;
	/**
	 * Set in createContent. The label helpers read its key, so they need it to be set first.
	 */
	private Property				property;

	MergeGroupPropertyEditor(MergeElementState mergeElementState, TableItem tableItem, List<IElement> values) {
		super(tableItem, values);
		this.initialState = mergeElementState;
	}

	@Override
	protected String getInitialValue(Property updatedProperty) {
		return resolveProperLabel((IElement) updatedProperty.getValue());
	}

	@Override
	protected Control createContent(final Composite parent, final Property updatedProperty) {
		this.property = updatedProperty;
		// A two-column grid: the value control, then the optional resolve button.
		final Composite container = new Composite(parent, SWT.MULTI);
		container.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(2).applyTo(container);

		Control control = editorHandlesConflicts() ? super.createContent(container, updatedProperty) : createValueLabel(container);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(control);
		if (initialState == MergeElementState.CONFLICTED) {
			markResolvedButton = new ImageButton(container);
			GridDataFactory.fillDefaults().applyTo(markResolvedButton);
			markResolvedButton.setToolTipText(Messages.MergeGroupPropertyEditor_MarkAsResolved);
			markResolvedButton.setImage(ImageProvider.RESOLVED);
			markResolvedButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// The button is disposed before layout so the value control can take its
					// space. setValueForceNotify sends the current selection even if it has not
					// changed, so listeners see the resolution.
					markResolvedButton.dispose();
					container.redraw();
					container.layout();
					updatedProperty.setValueForceNotify(getSelection());
				}
			});

		}
		setInitialFont(control);
		if (editorHandlesConflicts()) {
			getCombo().addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e) {
					getCombo().setForeground(null);
					getCombo().setFont(normalFont);
				}

				@Override
				public void focusLost(FocusEvent e) {
					// On focus loss, the gray colour and italic font come back only when the
					// property value is blank or null.
					getCombo().setForeground(!isEmptyLabel((IElement) property.getValue()) ? null : CastApplication.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
					getCombo().setFont(isEmptyLabel((IElement) property.getValue()) ? italicFont : normalFont);
				}
			});
		}

		return container;
	}

	private void setInitialFont(Control control) {
		// The fonts are made once per editor. The italic font is derived here and disposed with
		// the table item. The normal font is the control's own font, so it is not disposed here.
		if (italicFont == null) {
			normalFont = control.getFont();
			italicFont = FontUtil.makeItalic(control.getFont());
			getTableItem().addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(DisposeEvent e) {
					italicFont.dispose();
				}
			});
		}
		control.setFont(isEmptyLabel((IElement) property.getValue()) ? italicFont : control.getFont());
	}

	@Override
	protected Color getInitialForeground(Property updatedProperty) {
		// The placeholder text is dark gray. Otherwise combo mode uses the inherited colour and
		// label mode uses the default, null.
		return Objects.equals(getInitialValue(updatedProperty), Messages.MergeGroupPropertyEditor_EmptyValue) ? CastApplication.getDisplay().getSystemColor(
				SWT.COLOR_DARK_GRAY) : (editorHandlesConflicts() ? super.getInitialForeground(updatedProperty) : null);
	}

	private Control createValueLabel(Composite container) {
		Label result = new Label(container, SWT.NONE);
		result.setBackground(getInitialBackground(property));
		result.setForeground(getInitialForeground(property));
		result.setText(getInitialValue(property));

		return result;
	}

	@Override
	public void updateEditorValue(Object value) {
		if (editorHandlesConflicts()) {
			super.updateEditorValue(value);
		}
	}

	@Override
	protected String resolveElementLabel(Property updatedProperty, Object element) {
		return resolveProperLabel((IElement) element);
	}

	private String resolveProperLabel(IElement element) {
		// A null element gives an empty string. Empty or whitespace-only text shows as the
		// placeholder message.
		String value = element != null ? MergePropertiesHelper.getPropertyText(element, property.getKey()) : ""; //$NON-NLS-1$
		return value.trim().isEmpty() ? Messages.MergeGroupPropertyEditor_EmptyValue : value;
	}

	private boolean isEmptyLabel(IElement element) {
		// True when the element is null or its text for this key is blank. For example, "  " gives
		// true and "x" gives false.
		return element != null && !MergePropertiesHelper.getPropertyText(element, property.getKey()).trim().isEmpty() ? false : true;
	}

	@Override
	protected Color getInitialBackground(Property updatedProperty) {
		return initialState.getColor();
	}

	@Override
	protected String getInitialTooltip(Property updatedProperty) {
		return MergeGroupProperty.toToolTip(initialState, getInitialValue(updatedProperty));
	}

	@Override
	public void setToolTip(String toolTip) {
		if (editorHandlesConflicts()) {
			super.setToolTip(toolTip);
		}
	}

	@Override
	public void setErrorState(PropStatus status) {
		if (editorHandlesConflicts()) {
			super.setErrorState(status);
		}

		// An EDITED status removes the resolve button as well. The isDisposed check covers the
		// case where the button's own click has already disposed it.
		if (status.equals(PropStatus.EDITED) && markResolvedButton != null && !markResolvedButton.isDisposed()) {
			Composite parent = markResolvedButton.getParent();
			markResolvedButton.dispose();
			parent.redraw();
			parent.layout();
		}
	}

	private boolean editorHandlesConflicts() {
		// RESOLVED, CONFLICTED, WARNING and every other non-OK state use the combo.
		return initialState != MergeElementState.OK;
	}
}
