/*
 * A single-line pattern editor sits next to a grey preview label. An add-columns button overlaid
 * on the editor opens a SelectionToolTip listing the source columns. Each edit refreshes the
 * preview at once, and one second after the last keystroke a Timer fires PATTERN_CHANGED with the
 * trimmed text. Pressing Enter or picking a column cancels that wait and fires straight away. A
 * SPLITTER_CHANGED event only swaps the cached splitter and refreshes the preview.
 * fillWithInitialData must run after construction to load the stored value and build the column
 * proposals.
 */
package pl.edu.agh.cast.ui.importer.type.configurator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.ui.common.widget.ImageButton;
import pl.edu.agh.cast.ui.importer.type.CommonConfigComposite;
import pl.edu.agh.cast.ui.importer.type.util.SelectionToolTip;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.CommonImages;

/**
 * This class handles configuration of a value pattern. It displays a styledText where one may write desired value pattern, a button
 * offering a set of columns that may be appended to this text, and a preview of the resulting value.
 * 
 */
public class PatternValueConfigurator extends Composite implements PropertyChangeListener, IPropertyChangeProvider {

	/**
	 * Property name fired to registered listeners; the old value is null and the new value is the
	 * trimmed pattern text.
	 */
	public static final String PATTERN_CHANGED = "PATTERN_CHANGED";

	private StyledText valueConfigurator;
	private SelectionToolTip selectionToolTip;
	private ImageButton addColumnsButton;
	private CommonConfigComposite configComposite;
	/**
	 * Proposals whose content is the bracketed column label and whose label is the raw one,
	 * appended by fillWithInitialData and handed to the tooltip on each button click.
	 */
	private final Collection<IContentProposal> columnNames = new ArrayList<IContentProposal>();
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	/**
	 * The one pending debounce timer; each edit cancels it and replaces it, so only a pause of one
	 * full second lets the pattern event fire.
	 */
	private Timer timer;
	/**
	 * True only while setTextInternally runs, so the modify listener refreshes the preview without
	 * scheduling another pattern event.
	 */
	private boolean disableModificationEvent;
	private CLabel previewLabel;
	/**
	 * Splitter passed to the content provider when computing the preview; replaced whenever a
	 * SPLITTER_CHANGED event arrives.
	 */
	private IValueSplitter splitterCache;

	public PatternValueConfigurator(Composite parent, CommonConfigComposite configComposite, IValueSplitter initialSplitter) {
		super(parent, SWT.NONE);
		this.configComposite = configComposite;
		this.splitterCache = initialSplitter;
		// Two columns: the editor composite grabs the spare width and the preview label takes the
		// rest.
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).applyTo(this);
		initGUI();
	}

	private final void initGUI() {
		Composite composite = new Composite(this, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		composite.setLayout(new FormLayout());

		addColumnsButton = new ImageButton(composite);
		addColumnsButton.setImage(CommonImages.ADD_ICON);
		addColumnsButton.setToolTipText(Messages.ConfigDialog_AddColumns);

		valueConfigurator = new StyledText(composite, SWT.BORDER | SWT.SINGLE);
		FormData formData = new FormData();
		formData.right = new FormAttachment(100, 0);
		formData.left = new FormAttachment(0, 0);
		valueConfigurator.setLayoutData(formData);

		formData = new FormData();
		// The button is pinned 1 pixel inside the editor's top-right corner, so it overlaps the
		// text field instead of taking its own space.
		formData.top = new FormAttachment(valueConfigurator, 1, SWT.TOP);
		formData.right = new FormAttachment(valueConfigurator, -1, SWT.RIGHT);
		addColumnsButton.setLayoutData(formData);

		selectionToolTip = new SelectionToolTip(addColumnsButton);
		selectionToolTip.setShift(new Point(0, 0));
		selectionToolTip.addPropertyChangeListener(this);

		// leave room for the add columns button
		valueConfigurator.setMargins(0, 0, addColumnsButton.getImage().getBounds().width, 0);
		// Matching the editor background makes the overlaid button look like part of the field.
		addColumnsButton.setBackground(valueConfigurator.getBackground());

		previewLabel = new CLabel(this, SWT.RIGHT);
		previewLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		GridDataFactory.fillDefaults().indent(5, -2).hint(120, SWT.DEFAULT).applyTo(previewLabel);

		addListeners();

	}

	/**
	 * StyledText.setText raises the modify event synchronously, so the flag set around it is still
	 * true when the listener checks it.
	 */
	private void setTextInternally(String text) {
		disableModificationEvent = true;
		valueConfigurator.setText(text);
		disableModificationEvent = false;
	}

	/**
	 * Fills view components with initial data
	 */
	public final void fillWithInitialData() {
		// A null stored value becomes an empty string; setText schedules a debounce timer, which
		// resetTimer cancels at once, so loading fires no PATTERN_CHANGED.
		valueConfigurator.setText(StringUtils.defaultString(configComposite.getPropertyConfig().getValue()));
		resetTimer();
		List<ColumnProjection> columns = configComposite.getContentProvider().getProjection().getColumns();
		List<String> columnsList = new ArrayList<String>(columns.size());
		for (ColumnProjection column : columns) {
			columnsList.add(column.getLabel());
		}

		// wrap column names in brackets
		for (String columnName : columnsList) {
			// A column labelled Name yields content "[Name]" and label "Name"; calling this method
			// again appends a second set without clearing the first.
			this.columnNames.add(new ContentProposal(wrap(columnName), columnName, null));
		}
	}

	private String wrap(String columnName) {
		return new StringBuilder("[").append(columnName).append("]").toString(); //$NON-NLS-1$//$NON-NLS-2$
	}

	// /////////////////////////////////////////////
	// - EVENTS
	// /////////////////////////////////////////////

	private void addListeners() {
		addColumnsButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Hiding first lets a repeated click reopen the list rather than leave the old one
				// showing.
				selectionToolTip.hide();
				selectionToolTip.show(new Point(addColumnsButton.getSize().x, 0), columnNames);
			}
		});

		// Any move or resize of the shell closes the column list; on resize the button is also
		// repainted and painted at once.
		getShell().addControlListener(new ControlAdapter() {

			public void controlMoved(ControlEvent e) {
				selectionToolTip.hide();
			}

			public void controlResized(ControlEvent e) {
				selectionToolTip.hide();
				// redraw addColumnButton
				addColumnsButton.redraw();
				addColumnsButton.update();

			}
		});

		valueConfigurator.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// update preview
				previewLabel.setText(resolvePreviewValue(getPattern()));
				// The preview is refreshed before this check, so programmatic text changes still
				// update it.
				if (disableModificationEvent) {
					return;
				}
				prepareTimer();
				// The task keeps its own timer rather than reading the field, so it cancels the
				// timer that ran it even if a newer one has since replaced it.
				final Timer ownTimer = timer;
				ownTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's background thread, which is why the event is
						// marshalled to the UI thread with syncExec.
						prepareAndFirePatternChangedEvent();
						ownTimer.cancel();

					}
				}, TimeUnit.SECONDS.toMillis(1));
			}

			private void prepareTimer() {
				resetTimer();
				timer = new Timer();
			}
		});

		valueConfigurator.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				// Enter commits the pattern at once and moves focus to the configurator, if there
				// is one; doit = false stops the default Return traversal.
				if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR) {
					// Change pattern
					executePatternChange();
					if (configComposite.getConfigurator() != null) {
						configComposite.getConfigurator().setFocus();
					}
					e.doit = false;
				}
			}
		});

		valueConfigurator.addListener(SWT.Paint, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// The placeholder hint is painted only while the field is empty and unfocused; the
				// focus listener below forces a repaint so it appears and disappears.
				if (!valueConfigurator.isFocusControl() && valueConfigurator.getText().isEmpty()) {
					GC gc = event.gc;
					gc.setForeground(ColorUtil.getColor(127, 127, 127));
					gc.drawString(Messages.ConfigDialog_WritePattern, 1, 0, true);
				}
			}
		});

		valueConfigurator.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				valueConfigurator.redraw();
			}

			@Override
			public void focusLost(FocusEvent e) {
				valueConfigurator.redraw();
			}
		});
	}

	private String resolvePreviewValue(String pattern) {
		String resolvedPreview = configComposite.getContentProvider().getColumnValuesPreview(pattern, splitterCache, 100);

		// An empty preview from the content provider is replaced by a not-possible message.
		return resolvedPreview.isEmpty() ? Messages.PatternValueConfigurator_PreviewNotPossible : resolvedPreview;
	}

	/**
	 * Deselecting this row closes the column list; selecting it does nothing here.
	 */
	public void selectionChanged(boolean isSelected) {
		if (!isSelected) {
			selectionToolTip.hide();
		}
	}

	/**
	 * Trims the pattern text and notifies listeners about the changed pattern.
	 */
	private void prepareAndFirePatternChangedEvent() {
		// Checked before getDisplay, because SWT throws when getDisplay is called on a disposed
		// widget.
		if (isDisposed()) {
			return;
		}

		// syncExec blocks the timer thread until the UI thread runs this; disposal is checked
		// again because the widget may be disposed while waiting.
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if (isDisposed() || valueConfigurator.isDisposed()) {
					return;
				}
				// Trimming goes through setTextInternally so it does not start a new timer, and
				// the caret is moved to the end because setText resets it.
				setTextInternally(valueConfigurator.getText().trim());
				valueConfigurator.setCaretOffset(valueConfigurator.getText().length());
				pcpHelper.firePropertyChange(PATTERN_CHANGED, null, valueConfigurator.getText().trim());
			}
		});

	}

	/**
	 * Cancels any pending debounce and fires at once; called from the UI thread, syncExec runs the
	 * runnable directly.
	 */
	private void executePatternChange() {
		resetTimer();
		prepareAndFirePatternChangedEvent();
	}

	// /////////////////////////////////////////////
	// - EVENT HANDLING
	// /////////////////////////////////////////////

	/** Handles selection events from a {@link SelectionToolTip} and splitter changes */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (Objects.equals(evt.getPropertyName(), "Selection_Event")) {
			IContentProposal value = (IContentProposal) evt.getNewValue();
			// Appends with a space and trims, so "" becomes "[A]" and "x" becomes "x [A]"; the
			// timer this setText schedules is cancelled by executePatternChange next.
			valueConfigurator.setText((valueConfigurator.getText() + " " + value.getContent()).trim());
			executePatternChange();
			scrollToEndOfText();
		} else if (Objects.equals(evt.getPropertyName(), "SPLITTER_CHANGED")) {
			// A splitter change refreshes only the preview; no PATTERN_CHANGED is fired.
			this.splitterCache = (IValueSplitter) evt.getNewValue();
			previewLabel.setText(resolvePreviewValue(getPattern()));
		}
	}

	/** Scrolls text view to see last character */
	private void scrollToEndOfText() {
		valueConfigurator.setCaretOffset(valueConfigurator.getText().length());
		// showSelection scrolls the single-line field so the caret, now at the end, is visible.
		valueConfigurator.showSelection();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.removePropertyChangeListener(listener);
	}

	public String getPattern() {
		// Both the preview and the fired event use this trimmed form, not the raw field text.
		return valueConfigurator.getText().trim();
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so the field is left stale and callers
	 * that need a new one create it.
	 */
	private void resetTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

}
