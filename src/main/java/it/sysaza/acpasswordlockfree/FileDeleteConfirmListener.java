/*
 * Handles the confirm button of the file-delete dialog and picks its path from the backup checkbox
 * in FileManager's layout. Both paths take the file from fileManager.files at the static
 * selectedPosition, which must be a valid index when the click arrives.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class FileDeleteConfirmListener implements DialogInterface.OnClickListener {
	final FileManager fileManager;

		FileDeleteConfirmListener(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	/**
	 * The file is picked by the shared selectedPosition. With the backup box checked, the backup
	 * is opened as a tap on its row does. Otherwise the password is asked with deleteAfterRead set to
	 * true, so a good read deletes the file.
	 */
	public final void onClick(DialogInterface dialog, int id) {

		dialog.dismiss();

		// View all the backup passwords
		if (((CheckBox) fileManager.findViewById(R.id.cb_viewBackup)).isChecked()) {
		    fileManager.viewBackupPasswords(fileManager.files
			    .get(FileManager.selectedPosition));
		} else {
		    fileManager.deleteAfterRead = true;
		    // Stored in the static selectedFile before the password dialog opens, so the step
		    // after the password has a file to work on.
		    FileManager.selectedFile = fileManager.files
			    .get(FileManager.selectedPosition);
		    FileManager.showPasswordDialog(fileManager);
		}
    }
}
