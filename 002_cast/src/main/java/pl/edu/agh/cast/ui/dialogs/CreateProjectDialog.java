/*
 * Shows a modal dialog that asks for a new project name and a parent directory, checks both on
 * every edit, and enables OK only when both pass. open(currentName) builds the shell and picks a
 * starting location: the parent of the last-used project path preference if one is set, otherwise
 * the workspace root. It then blocks in SWTHelper.waitForClose until the shell is disposed. OK or
 * Enter stores the name and location, saves location plus the escaped name back to that
 * preference, and disposes the shell. Cancel, Escape and closing the window set cancelled, and
 * callers read getName, getLocation and wasCancelled once open returns.
 */
package pl.edu.agh.cast.ui.dialogs;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.preferences.ApplicationPreferences;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.project.ProjectUtil;
import pl.edu.agh.cast.ui.common.dialog.IDirectoryDialogAdapter;
import pl.edu.agh.cast.ui.common.dialog.TransientDirectoryDialogAdapter;
import pl.edu.agh.cast.ui.util.SWTHelper;
import pl.edu.agh.cast.util.BrandingMessages;
import pl.edu.agh.cast.util.Messages;

/**
 * Dialog for creating new CAST project.
 */
public class CreateProjectDialog extends Dialog {

    /**
     * Created anew by each open call; disposing it ends the blocking wait in open.
     */
    private Shell dialogShell;
    private Label errorLabel;
    private Label promptLabel;
    private Button okButton;
    private Button cancelButton;
    private Text newNameTextField;
    private String dialogTitle = "Title";
    private Label emptyLbl;

    private Text locationTxt;
    private String locationPrompt = "Choose location:";
    /**
     * Always reassigned in open, so a value passed to setLocation before open is replaced;
     * afterwards it holds the chooser result or the submitted location.
     */
    private String location = "";
    private Label locationPromptLabel;
    private Button chooseLocation;

    private String dialogPrompt = "Enter name:";
    /**
     * Stays null unless submitChange runs, so after Cancel or Escape it is still null.
     */
    private String projectName = null;

    private boolean cancelled = false;
    /**
     * Set by open and compared by the validator, which rejects a new name equal to it ignoring
     * case; open and the validator both call methods on it, so it must not be null.
     */
    private String currentName = null;

    /**
     * Replaces the placeholder title and prompt texts with branding messages before open uses
     * them.
     */
    public CreateProjectDialog(Shell parent) {
        super(parent, SWT.APPLICATION_MODAL);
        dialogTitle = BrandingMessages.CreateProjectAction_1;
        dialogPrompt = BrandingMessages.CreateProjectAction_2;
        locationPrompt = BrandingMessages.CreateProjectAction_3;
    }

    /**
     * @return created project's name
     */
    public String getName() {
        return projectName;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    /**
     * Lays widgets out in a two-column grid in creation order, and then blocks until the shell is
     * disposed.
     */
    public void open(String currentName) {
        this.currentName = currentName;
        Shell parent = getParent();
        dialogShell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        GridLayout dialogShellLayout = new GridLayout();
        dialogShellLayout.numColumns = 2;
        dialogShell.setLayout(dialogShellLayout);
        dialogShell.setText(dialogTitle);
        dialogShell.layout();
        dialogShell.pack();
        {
            GridData komunikatLData = new GridData();
            komunikatLData.horizontalSpan = 2;
            promptLabel = new Label(dialogShell, SWT.NONE);
            promptLabel.setLayoutData(komunikatLData);
            promptLabel.setText(dialogPrompt);
            promptLabel.setSize(-1, -1);
        }
        {
            GridData newNameTextFieldLData = new GridData();
            newNameTextFieldLData.horizontalAlignment = GridData.FILL;
            newNameTextFieldLData.grabExcessHorizontalSpace = true;
            newNameTextField = new Text(dialogShell, SWT.BORDER);
            // The text is set before the modify listener is attached, so no validation runs at
            // open and OK stays disabled until the first edit.
            newNameTextField.setText(currentName);
            newNameTextField.setLayoutData(newNameTextFieldLData);
            // Selects the whole current name so typing replaces it.
            newNameTextField.setSelection(0, currentName.length());
            newNameTextField.setSize(286, -1);
            newNameTextField.addKeyListener(new KeyAdapter() {

                public void keyReleased(KeyEvent evt) {
                    newNameTextFieldKeyReleased(evt);
                }
            });
            newNameTextField.addModifyListener(new ModifyListener() {

                public void modifyText(ModifyEvent evt) {
                    inputTextModifyText(evt);
                }
            });
        }

        locationPromptLabel = new Label(dialogShell, SWT.NONE);
        GridData label1LData = new GridData();
        label1LData.horizontalSpan = 2;
        locationPromptLabel.setLayoutData(label1LData);
        locationPromptLabel.setText(locationPrompt);
        locationPromptLabel.setSize(-1, -1);
        // The preference holds a full project path (location plus escaped name, see submitChange),
        // so its parent is used; for example "/home/u/projects/Alpha" gives "/home/u/projects".
        String locationStr = ApplicationPreferences.getInstance().getInstancePreference(
                ApplicationPreferences.LATEST_PROJECT_PATH_PREFERENCE_ID.getId());
        if (locationStr != null && !locationStr.isEmpty()) {
            location = getProjectParentPath(locationStr);
        } else {
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IWorkspaceRoot root = workspace.getRoot();
            location = root.getLocation().toOSString();
        }
        {
            GridData locationTxtLData = new GridData();
            locationTxtLData.grabExcessHorizontalSpace = true;
            locationTxtLData.horizontalAlignment = GridData.FILL;
            locationTxt = new Text(dialogShell, SWT.BORDER);
            locationTxt.setLayoutData(locationTxtLData);
            locationTxt.setSize(286, -1);
            if (location != null) {
                // Also set before the listener is attached, so this initial value is not
                // validated.
                locationTxt.setText(location);
            }
            locationTxt.addModifyListener(new ModifyListener() {

                public void modifyText(ModifyEvent e) {
                    inputTextModifyText(e);
                }
            });
        }

        // Escape arrives as a traverse event; it goes through the Cancel path, and doit=false
        // stops SWT's default Escape handling for the shell.
        dialogShell.addTraverseListener(new TraverseListener() {

            public void keyTraversed(TraverseEvent evt) {
                if (evt.detail == SWT.TRAVERSE_ESCAPE) {
                    cancelButtonWidgetSelected(null);
                    evt.doit = false;
                }
            }
        });
        // Only a real window close sends SWT.Close; the dispose in submitChange does not, so
        // cancelled stays false after OK.
        dialogShell.addListener(SWT.Close, new Listener() {

            public void handleEvent(Event event) {
                cancelled = true;

            }
        });
        // Created right after locationTxt so it lands in the second grid column beside the
        // location field.
        chooseLocation = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
        GridData chooseLocationLData = new GridData();
        chooseLocation.setLayoutData(chooseLocationLData);
        chooseLocation.setText("...");
        chooseLocation.setToolTipText(locationPrompt);
        chooseLocation.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent evt) {
                chooseLocationWidgetSelected(evt);
            }
        });
        newNameTextField.setFocus();
        {
            GridData errorLabelLData = new GridData();
            errorLabelLData.grabExcessHorizontalSpace = true;
            errorLabelLData.horizontalAlignment = GridData.FILL;
            errorLabelLData.horizontalSpan = 2;
            errorLabel = new Label(dialogShell, SWT.NONE);
            errorLabel.setLayoutData(errorLabelLData);
            // Hidden until the validator finds a problem.
            errorLabel.setVisible(false);
        }
        {
            // Ok
            okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
            GridData okButtonLData = new GridData();
            okButtonLData.horizontalAlignment = GridData.END;
            okButtonLData.minimumWidth = 100;
            okButtonLData.widthHint = 60;
            okButton.setLayoutData(okButtonLData);
            okButton.setText(Messages.Button_OK);
            // Disabled at first; only the validator enables it.
            okButton.setEnabled(false);
            okButton.setSize(60, -1);
            okButton.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(SelectionEvent evt) {
                    okButtonWidgetSelected(evt);
                }
            });
        }
        {
            // cancel
            cancelButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
            GridData cancelButtonLData = new GridData();
            cancelButtonLData.widthHint = 60;
            cancelButton.setLayoutData(cancelButtonLData);
            cancelButton.setText(Messages.Button_Cancel);
            cancelButton.setSize(60, -1);
            cancelButton.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(SelectionEvent evt) {
                    cancelButtonWidgetSelected(evt);
                }
            });
        }
        // react on pressing the ESC key
        dialogShell.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.ESC) {
                    cancelButtonWidgetSelected(null);
                }
            }
        });

        // The width stays fixed; the height is what the widgets need on this platform.
        dialogShell.setSize(dialogShell.computeSize(381, SWT.DEFAULT));
        SWTHelper.placeDialogInCenter(dialogShell, getParent());
        dialogShell.open();
        // Returns only after dispose, which happens through OK, Cancel, Escape or window close.
        SWTHelper.waitForClose(dialogShell);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    private void okButtonWidgetSelected(SelectionEvent evt) {
        submitChange();
    }

    /**
     * Handles the Cancel button and Escape; the event argument is unused, so callers pass null.
     */
    private void cancelButtonWidgetSelected(SelectionEvent evt) {
        cancelled = true;
        dialogShell.dispose();
    }

    @SuppressWarnings("unused")
    private void inputTextModifyText(ModifyEvent evt) {

        // The checks run in order: location empty, location not an existing directory, name empty,
        // name has a bad character, name unchanged, name reserved, a link file exists, a folder
        // exists; once a name check fails the later ones are skipped.
        boolean validLocation = true;
        boolean validName = true;
        if ("".equals(locationTxt.getText())) {
            validLocation = false;
            errorLabel.setText(""); //$NON-NLS-1$ // No commentary
            errorLabel.update();
        }
        if (validLocation) {
            File locationFile = new File(locationTxt.getText());
            if (!locationFile.exists() || !locationFile.isDirectory()) {
                errorLabel.setText(BrandingMessages.CreateProjectAction_6);
                errorLabel.update();
                validLocation = false;
            }
        }

        String newName = newNameTextField.getText();
        // An empty name blanks the message only when the location is valid, so an earlier location
        // error stays visible.
        if ("".equals(newName)) { //$NON-NLS-1$  // Empty name
            validName = false;
            if (validLocation) {
                errorLabel.setText(""); //$NON-NLS-1$ // No commentary
                errorLabel.update();
            }
        }
        if (validName) {
            // Stops at the first bad sequence found and names it in the message.
            for (CharSequence charSeq : ProjectUtil.PROJECT_BAD_CHARS) {
                if (newName.contains(charSeq)) {
                    validName = false;
                    errorLabel.setText(NLS.bind(BrandingMessages.CreateProjectDialog_4, charSeq));
                    errorLabel.update();
                    break;
                }
            }
        }

        if (validName) { // validate current name
            // Comparison ignores case, so "alpha" counts as unchanged when the current name is
            // "Alpha".
            if (currentName.equalsIgnoreCase(newName)) { // No change
                validName = false;
                if (validLocation) {
                    errorLabel.setText(""); //$NON-NLS-1$ // No commentary
                    errorLabel.update();
                }
            } else if (!newName.equalsIgnoreCase(".templates")) {
                // ensure there is no already any project with the same name
                Set<String> locations = new HashSet<String>();
                locations.add(locationTxt.getText());
                locations.add(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString());
                IProjectService projectService = PlatformUI.getWorkbench().getService(
                        IProjectService.class);
                if (projectService != null) {
                    IProject project = projectService.getActiveProject();
                    if (project != null) {
                        locations.add(project.getLocation().removeLastSegments(1).toOSString());
                    }
                }
                for (String path : locations) {
                    // Builds path/name/name.link; for example "/ws" and "Alpha" give
                    // "/ws/Alpha/Alpha.link". If that file exists, a project with this name is
                    // already there.
                    StringBuilder newProjectDummyFileStr = new StringBuilder();
                    newProjectDummyFileStr.append(path);
                    newProjectDummyFileStr.append(File.separator).append(newName);
                    newProjectDummyFileStr.append(File.separator).append(newName);
                    newProjectDummyFileStr.append(".").append("link");
                    File newProjectDummyFile = new File(newProjectDummyFileStr.toString());
                    if (newProjectDummyFile.exists()) {
                        validName = false;
                        errorLabel.setText(NLS.bind(BrandingMessages.CreateProjectDialog_3, newName));
                        errorLabel.update();
                        break;
                    }
                }

                if (validName) {
                    // if there is folder with the same name - cannot create new folder
                    String newFolderName = locationTxt.getText() + File.separator + newName;
                    File projectFolder = new File(newFolderName);
                    if (projectFolder.exists()) {
                        validName = false;
                        errorLabel.setText(NLS.bind(Messages.CreateProjectDialog_5, newName));
                        errorLabel.update();
                    }
                }
            } else {
                validName = false;
                errorLabel
                        .setText(NLS.bind(BrandingMessages.CreateProjectDialog_1, ".templates"));
                errorLabel.update();
            }
        }
        // Non-short-circuit & is used, but both operands are plain booleans, so it acts like &&;
        // the label shows when either check failed, and OK is enabled only when both passed.
        errorLabel.setVisible(!(validLocation & validName));
        okButton.setEnabled(validLocation & validName);
    }

    private void newNameTextFieldKeyReleased(KeyEvent evt) {
        // Enter submits only while OK is enabled, so it cannot skip validation.
        if ((evt.keyCode == SWT.CR || evt.keyCode == SWT.KEYPAD_CR) && okButton.isEnabled()) {
            submitChange();
        } else if (evt.keyCode == SWT.ESC) {
            cancelButtonWidgetSelected(null);
        }
    }

    /**
     * Reads both fields before disposing the shell, because the widgets cannot be read after
     * disposal.
     */
    private void submitChange() {
        projectName = newNameTextField.getText();
        location = locationTxt.getText();
        // Saves location joined with the escaped name; for example "/home/u/p" and "Alpha" store
        // "/home/u/p/" plus the escaped "Alpha", and the next open takes its parent, "/home/u/p".
        ApplicationPreferences
                .getInstance()
                .setInstancePreference(
                        ApplicationPreferences.LATEST_PROJECT_PATH_PREFERENCE_ID.getId(),
                        Path.fromOSString(location).append(ProjectUtil.getInstance().escapeName(projectName))
                                .toString());
        dialogShell.dispose();
    }

    private void chooseLocationWidgetSelected(SelectionEvent evt) {
        // The directory dialog starts at the current location; open returns null if the user
        // cancels it.
        IDirectoryDialogAdapter dd = new TransientDirectoryDialogAdapter(getParent(), SWT.APPLICATION_MODAL);
        dd.setMessage(locationPrompt);
        dd.setText(dialogTitle);
        dd.setFilterPath(location);
        String choosenLocation = dd.open();
        if (choosenLocation != null) {
            // setText already fires the modify listener, so the validator runs here too.
            locationTxt.setText(choosenLocation);
            location = choosenLocation;
            getProjectParentPath(choosenLocation);
        }
        // Runs validation even when the chooser was cancelled; the validator ignores its event
        // argument, so null is accepted.
        inputTextModifyText(null);
    }

    /**
     * Returns the parent directory of the given path, or the path itself (absolute) if it has no parent.
     */
    private String getProjectParentPath(String projectFilePath) {
        File file = new File(projectFilePath);
        // A bare name such as "Alpha" has no parent, so it is resolved against the working
        // directory instead.
        return file.getParent() != null ? file.getParent() : file.getAbsolutePath();
    }
}
