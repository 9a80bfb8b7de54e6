package pl.edu.agh.cast.ui.common.notification;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Popup showing a title, an icon chosen by image type and a wrapping text message. It closes on
 * its own after the default delay.
 */
public class MessageNotification extends AbstractNotification {

	private final String message;

	/**
	 * Create notification with given title, content and image type, parent shell is given in parameters.
	 * 
	 * @param title
	 *            notification title to display
	 * @param message
	 *            notification main message to display
	 * @param imageType
	 *            type of information image to display
	 * @param parentShell
	 *            parent shell for notification
	 */
	public MessageNotification(String title, String message, int imageType, Shell parentShell) {
		super(title, imageType, parentShell);
		this.message = message;
	}
	
	/**
	 * Create notification with given title, content and image type. No parent shell is given.
	 * 
	 * @param title
	 *            notification title to display
	 * @param message
	 *            notification main message to display
	 * @param imageType
	 *            type of information image to display
	 */
	public MessageNotification(String title, String message, int imageType) {
		// No parent shell is set on the popup.
		super(title, imageType);
		this.message = message;
	}

	/**
	 * {@inheritDoc}.<br/>
	 * Creates label with given message.
	 */
	@Override
	protected void createContentArea(Composite parent) {
		Label label = new Label(parent, SWT.WRAP);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Fixes the label's preferred width at MAX_POPUP_WIDTH (400) pixels, so SWT.WRAP breaks
		// long messages into lines instead of widening the popup.
		gridData.widthHint = MAX_POPUP_WIDTH;
		label.setLayoutData(gridData);

		// The message must not be null; SWT's Label.setText rejects null with an exception.
		label.setText(message);
	}
	
	/**
	 * Show simple information message at other window without user's interaction.
	 * 
	 * @param title
	 *            notification title to display
	 * @param message
	 *            notification main message to display
	 * @param parentShell
	 *            parent shell for notification
	 * @return if messages is shown returns true, else false
	 */
	public static boolean showInfo(String title, String message, Shell parentShell) {
		MessageNotification notification = new MessageNotification(title, message, INFORMATION, parentShell);
		if (notification.open() == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Show simple error message at other window without user's interaction.
	 * 
	 * @param title
	 *            notification title to display
	 * @param message
	 *            notification main message to display
	 * @param parentShell
	 *            parent shell for notification
	 * @return if messages is shown returns true, else false
	 */
	public static boolean showError(String title, String message, Shell parentShell) {
		MessageNotification notification = new MessageNotification(title, message, ERROR, parentShell);
		if (notification.open() == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Show simple warning message at other window without user's interaction.
	 * 
	 * @param title
	 *            notification title to display
	 * @param message
	 *            notification main message to display
	 * @param parentShell
	 *            parent shell for notification
	 * @return if messages is shown returns true, else false
	 */
	public static boolean showWarn(String title, String message, Shell parentShell) {
		MessageNotification notification = new MessageNotification(title, message, WARNING, parentShell);
		if (notification.open() == Window.OK) {
			return true;
		}
		return false;
	}

}
