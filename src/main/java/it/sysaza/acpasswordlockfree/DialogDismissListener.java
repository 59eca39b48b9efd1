/*
 * Dialog button handler that only dismisses the dialog it is attached to and leaves the
 * FileManager reference it holds untouched.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final FileManager fileManager;
	
	DialogDismissListener(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
    }
}
