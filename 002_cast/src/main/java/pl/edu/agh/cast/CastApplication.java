/*
 * Runs the desktop application. start creates the shared display, clipboard and property-change
 * helper, reads the project= argument and sets preference defaults. It then either offers to
 * convert a workspace written by a different product version or runs the workbench until it
 * closes. Static fields hold the display, clipboard, cached shell and project location for the
 * whole process, so the static getters and dialog helpers only return useful values after start
 * has set them. Display and clipboard are disposed in a finally block however start ends.
 */
package pl.edu.agh.cast;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.preferences.ApplicationPreferences;
import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.ui.advisor.ApplicationWorkbenchAdvisor;
import pl.edu.agh.cast.util.Messages;
import pl.edu.agh.cast.util.WorkspaceUtil;

public class CastApplication implements IApplication, IPropertyChangeProvider {
	private static Logger log = Logger.getLogger(CastApplication.class);
	
	public static final String ID = "pl.edu.agh.cast"; //$NON-NLS-1$
	public static final String KEY_SCHEME_ID = ID + ".keys.scheme";

	public static final String APP_VERSION="1.0.0";
	/**
	 * Prefix of a launch argument naming the project; the text after it is a path to a project
	 * file or folder.
	 */
	private static final String PROJECT_ARG = "project=";
	
	private static Display display;
	private static Shell shell;
	private static Clipboard clipboard;
	/**
	 * Folder of the project given on the command line, or null if no project= argument was passed.
	 */
	private static String activeProjectLocation;
	
	/**
	 * Created in start; the listener methods delegate to it and getPropertyChangeProvider returns
	 * it.
	 */
	private static PropertyChangeProviderHelper pcpHelper;
	
	public static Display getDisplay() {
		return display;
	}
	
	public static Clipboard getClipboard() {
		return clipboard;
	}
	
	public static String getActiveProjectLocation() {
		return activeProjectLocation;
	}
	
	/**
	 * The shell is fetched from the active workbench window on first use and cached. Later calls
	 * return that same shell. Before any window is open (such as while a project given by the
	 * "project=" argument is checked at startup) a new shell is returned as the dialog parent.
	 */
	public static Shell getActiveShell() {
		if (shell == null) {
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
				return new Shell(display);
			}
			shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
		return shell;
	}
	
	public static boolean confirmationDialog(String title, String message) {
		return MessageDialog.openConfirm(getActiveShell(), title, message);
	}
	
	public static void errorDialog(String title, String message) {
		MessageDialog.openError(getActiveShell(), title, message);
	}

	public static void warningDialog(String title, String message) {
		MessageDialog.openWarning(getActiveShell(), title, message);
	}
	
	public static void informationDialog(String title, String message) {
		MessageDialog.openInformation(getActiveShell(), title, message);
	}
	
	public static boolean questionDialog(String title, String message) {
		return MessageDialog.openQuestion(getActiveShell(), title, message);
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext)
     */
    public Object start(IApplicationContext context) throws Exception {
        Object result;
    	display = PlatformUI.createDisplay();
    	clipboard = new Clipboard(display);
    	pcpHelper = new PropertyChangeProviderHelper(this);
    	
    	// The launcher's application.args entry carries the command-line arguments as a String
    	// array.
    	parseArguments((String[]) context.getArguments().get("application.args"));
    	initializeProperties();
    	
        try {
		// A workspace from a different product version is handled before any workbench is created;
		// the dialog outcome becomes the exit code, and the finally block still disposes display
		// and clipboard.
		if (WorkspaceUtil.checkIfDifferentVersion()) {
			return convertUnsupportedWorkspace();
		}
    	
            int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
            // RETURN_RESTART from the workbench maps to EXIT_RESTART so the launcher starts the
            // application again; any other code ends it normally.
            if (returnCode == PlatformUI.RETURN_RESTART) {
                result = IApplication.EXIT_RESTART;
            } else {
                result = IApplication.EXIT_OK;
            }
        } finally {
        	if (!clipboard.isDisposed()) {
				clipboard.dispose();	
			}
        	if (!display.isDisposed()) {
        		display.dispose();	
			}
        }

        return result;
    }
    
	private void initializeProperties() {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		boolean prefsExists;
		// Existence is recorded before the defaults are set; only a workspace that had no
		// preferences file gets the product version stored below.
		prefsExists = WorkspaceUtil.checkIfPreferencesFileExists(workspaceRoot);
		
		ApplicationPreferences.getInstance().initializeDefaults();
		UserPreferences.getInstance().initializeDefaults();
		
		if (!prefsExists) {
			WorkspaceUtil.storeProductVersion();			
		}
	}

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplication#stop()
     */
    public void stop() {
    }

	private static void parseArguments(String[] args) {
		// Each project= argument overwrites the previous one, so the last one wins. Example:
		// project=/data/p/case.link naming an existing file sets the location to /data/p, while
		// project=/data/p (a folder or a missing path) is used as given.
		for (String arg : args) {
			if (arg.startsWith(PROJECT_ARG)) {
				String projectLocation = arg.substring(PROJECT_ARG.length());
				File projectLocationFile = new File(projectLocation);
				if (projectLocationFile.exists() && projectLocationFile.isFile()) {
					activeProjectLocation = projectLocationFile.getParent();
				} else {
					activeProjectLocation = projectLocation;
				}
			}
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}
	
	public static IPropertyChangeProvider getPropertyChangeProvider() {
		return pcpHelper;
	}
	
	private int convertUnsupportedWorkspace() {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		MessageDialog dialog = new MessageDialog(
				null, // dialog parent - dialog not attached to any shell
				Messages.CastApplication_UnsupportedWorkspaceDialogTitle, //dialog title
				null, // dialog title image
				Messages.CastApplication_UnsupportedWorkspaceDialogMessage, // dialog message
				MessageDialog.QUESTION_WITH_CANCEL, // dialog type
				new String[] { // options in the dialog box
						Messages.CastApplication_UnsupportedWorkspaceDialogYesButton,
						Messages.CastApplication_UnsupportedWorkspaceDialogNoButton,
						Messages.CastApplication_UnsupportedWorkspaceDialogCancelButton },
				0); // default index
		// open blocks until a button is pressed and returns its index: 0 is Yes (back up first), 1
		// is No (convert without backup), 2 is Cancel.
		int returnCode = dialog.open();
		boolean backupCanceled = false;
		if (returnCode == 0) { //yes button (create backup)
			try {
				// createWorkspaceBackup returning false marks the backup as cancelled, so the
				// workspace is left untouched.
				backupCanceled = !WorkspaceUtil.createWorkspaceBackup(workspaceRoot);
			} catch (IOException e) {
				log.error(e);
				// No workbench window exists yet, so a fresh shell parents the error dialog; the
				// application then exits without converting.
				MessageDialog.openError(new Shell(), 
						Messages.CastApplication_BackupErrorDialogTitle,
						Messages.CastApplication_BackupErrorDialogMessage);
				return IApplication.EXIT_OK;
			}
		}
		// Conversion runs after Yes with a completed backup, or after No; it stores the current
		// version, cleans the workspace and requests a restart.
		if ((returnCode == 0 || returnCode == 1) && !backupCanceled) { //cancel button / previous action
			WorkspaceUtil.storeProductVersion();
			WorkspaceUtil.cleanUpWorkspace(workspaceRoot);
			return IApplication.EXIT_RESTART;
		}
		// Cancel, a cancelled backup or any other dialog result exits without changing the
		// workspace.
		return IApplication.EXIT_OK;
	}
}
