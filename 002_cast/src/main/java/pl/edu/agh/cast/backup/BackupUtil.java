/*
 * Copies a directory tree as a backup, either to a target path given by the caller or to a
 * subdirectory of a folder the user picks in a directory dialog, with a confirmation before an
 * existing subdirectory is reused.
 */
package pl.edu.agh.cast.backup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.util.BrandingMessages;

public class BackupUtil {
    
    /**
     * Returns false when the user closes the directory dialog without a choice, and nothing is
     * copied then. Example: choosing /backups with directoryName ws copies sourcePath into
     * /backups/ws.
     */
    public static boolean performDirectoryBackupSetUpByUser(Shell shell, String sourcePath, String directoryName) throws IOException {
        DirectoryDialog dirDialog = new DirectoryDialog(shell);
        dirDialog.setText(BrandingMessages.ProjectService_DirectoriesTitle);
        dirDialog.setFilterPath(sourcePath);
        dirDialog.setMessage(BrandingMessages.ProjectService_DirectoriesMessage);
        
        String dir = getDirectory(dirDialog, directoryName, shell);
        if(dir != null) {
            performDirectoryBackup(sourcePath, String.format("%s/%s",dir,directoryName));
            return true;
        } else
            return false;
    }
    
    private static String getDirectory(DirectoryDialog dirDialog, String directoryName, Shell shell) {
        boolean directorySelected = false;
        String dir = null;
        // Loops until the user cancels, picks a folder with no existing subdirectory of that name,
        // or answers Yes to reusing it.
        while(!directorySelected) {
            dir = dirDialog.open(); 
            
            directorySelected = true;
            if(dir != null) {
                File f = new File(String.format("%s/%s",dir,directoryName));
                if(f.exists() && f.isDirectory()) {
                    // Ask whether to use the existing directory; "No" reopens the directory dialog
                    MessageBox dialog = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    dialog.setText(BrandingMessages.BackupUtil_DirectoryExists);
                    dialog.setMessage(BrandingMessages.BackupUtil_DirectoryExistsMessage);
                    directorySelected = dialog.open() == SWT.YES;
                }
            }
        }
        return dir;
    }

    public static void performDirectoryBackup(String sourcePath, String targetPath) throws IOException {
                Path source = Paths.get(sourcePath);
                Path target = Paths.get(targetPath)
                    .toAbsolutePath();
                // walkFileTree hands every entry under the source to a BackupFileVisitor, which
                // gets the source root and the absolute target root.
                Files.walkFileTree(Paths.get(sourcePath), new BackupFileVisitor(source, target));
    }
}
