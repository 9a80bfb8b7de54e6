/*
 * Base for pop-up notifications that show a title and an optional status icon and close after a
 * delay. The constructor maps an int image type to a shared icon from CommonImages and stores the
 * title. The popup framework reads both back through getPopupShellTitle and getPopupShellImage,
 * while subclasses supply the body.
 */
package pl.edu.agh.cast.ui.common.notification;

import org.eclipse.mylyn.commons.ui.dialogs.AbstractNotificationPopup;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.ui.util.CommonImages;

public abstract class AbstractNotification extends AbstractNotificationPopup {

	public static final int NONE = 0;
	public static final int ERROR = 1;
	public static final int INFORMATION = 2;
	public static final int WARNING = 3;
	public static final int SUCCESS = 4;
	
	public static final int MAX_POPUP_WIDTH = 400;
	
	public static final long DEFAULT_CLOSE_DELAY = 4000l;

	private final Image image;
	private final String title;

	public AbstractNotification(String title, int imageType, Shell parentShell) {
		// Binds to the calling thread's display, so construct on the UI thread, where
		// Display.getCurrent() is not null.
		super(Display.getCurrent());
		switch (imageType) {
			case NONE:
				image = null;
				break;
			case ERROR:
				image = CommonImages.ERROR_ICON;
				break;
			case INFORMATION:
				image = CommonImages.INFO_ICON;
				break;
			case WARNING:
				image = CommonImages.WARNING_ICON;
				break;
			case SUCCESS:
				image = CommonImages.SUCCESS_ICON;
				break;
			// Unknown codes, such as 7, fall back to no icon, as NONE does.
			default:
				image = null;
				break;
		}
		this.title = title;
		if (parentShell != null) {
			setParentShell(parentShell);
		}
		// 4000 ms, so the pop-up closes about four seconds after opening.
		setDelayClose(DEFAULT_CLOSE_DELAY);
	}
	
	public AbstractNotification(String title, int imageType) {
		this(title, imageType, null);
	}


	@Override
	protected String getPopupShellTitle() {
		return title;
	}

	@Override
	protected Image getPopupShellImage(int maximumHeight) {
		// maximumHeight is ignored; the icon is returned at its own size.
		return image;
	}

}
