/*
 * Records that the licence was accepted by storing true under the EULA preference key in the
 * shared preferences, then dismisses the dialog.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class EulaAcceptListener implements DialogInterface.OnClickListener {
	final FileManager fileManager;
	
	EulaAcceptListener(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public final void onClick(DialogInterface dialog, int id) {
		SharedPreferences.Editor editor = FileManager.preferences.edit();
		editor.putBoolean(FileManager.resources.getString(R.string.EULA_PREF_KEY), true);
		// commit writes synchronously, so the flag is saved before the dialog closes.
		editor.commit();
		dialog.dismiss();
	}
}
