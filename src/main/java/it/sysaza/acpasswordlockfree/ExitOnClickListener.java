/*
 * Exit button handler that dismisses the dialog, cancels the timers held by the shared lock
 * manager and then finishes the FileManager activity.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
	final FileManager fileManager;
	
	ExitOnClickListener(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		FileManager.lockManager.cancelTimers();
	    fileManager.finish();
	}
}
