/*
 * Lays out an optional label, a single-line text field and a browse button in one row, and
 * subclasses decide what the button's dialog does. Typing in the field notifies the registered
 * change listeners. The check compares the text before a key press with the text after that key's
 * release.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.widget.listener.IChangeListener;
import pl.edu.agh.cast.ui.util.DialogUtil;

public abstract class AbstractBrowser extends Composite
{
	private Label label;

	private Text text;

	private Button browseButton;

	/**
	 * keyPressed stores the text before the key takes effect, and keyReleased passes it along with
	 * the current text, so a key that leaves the text unchanged, such as an arrow key, sends no
	 * event.
	 */
	private KeyListener keyListener = new KeyListener()
	{
		private String oldValue;

		public void keyReleased(KeyEvent e)
		{
			notifyListeners(oldValue, getValue());
		}

		public void keyPressed(KeyEvent e)
		{
			oldValue = getValue();
		}
	};

	private SelectionListener selectionListener = new SelectionAdapter()
	{
		/**
		 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e)
		{
			openBrowseDialog(e);
		}
	};

	protected abstract void openBrowseDialog(SelectionEvent e);

	/**
	 * Because this is a HashSet, adding the same listener twice registers it once, and the order
	 * of notification is not fixed.
	 */
	private Set<IChangeListener> listeners = new HashSet<IChangeListener>();

	/**
	 * Creates the browser.
	 * @param parent
	 * @param labelText can be null if no label should be used.
	 */
	public AbstractBrowser(Composite parent, String labelText)
	{
		super(parent, SWT.NONE);
		// Three columns with a label and two without, so the text field and the button stay on one
		// row either way.
		GridLayout layout = new GridLayout(labelText != null ? 3 : 2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		if (labelText != null)
		{
			label = new Label(this, SWT.NONE);
			label.setText(labelText);
		}

		this.text = new Text(this, SWT.SINGLE | SWT.BORDER);
		// Only the text column takes extra width, so the button keeps its own size.
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setText("");
		text.addKeyListener(keyListener);

		this.browseButton = new Button(this, SWT.NONE);
		browseButton.setText(JFaceResources.getString("openBrowse"));
		browseButton.setLayoutData(DialogUtil.configureGridData(new GridData(SWT.FILL, SWT.FILL, false, false)));
		browseButton.addSelectionListener(selectionListener);
	}

	/**
	 * Sets text in browser.
	 * @param value cannot be null
	 */
	public void setValue(String value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("Parameter 'value' cannot be null");
		}
		// Text set here does not pass through the key listener, so setValue notifies no change
		// listeners.
		if (!getValue().equals(value))
		{
			text.setText(value);
		}
	}

	/**
	 * Gets the text value.
	 * @return a string representing the text in browser.
	 */
	public String getValue()
	{
		return text.getText();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		if (label != null)
		{
			label.setEnabled(enabled);
		}
		text.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	public void addChangeListener(IChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeChangeListener(IChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Subclasses can also call this, because it is protected. Listeners are called only when the
	 * two values differ, and each one gets a new event.
	 */
	protected void notifyListeners(String oldValue, String value)
	{
		if (!value.equals(oldValue))
		{
			for (IChangeListener listener : listeners)
			{
				// The event carries no property name (null) and the current text.
				listener.changeOccurred(new IChangeListener.ChangeEvent(this, null, getValue()));
			}
		}
	}

}
