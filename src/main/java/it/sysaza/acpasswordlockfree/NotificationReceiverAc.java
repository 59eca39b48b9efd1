/*
 * Activity with no layout of its own. When the notifications user ID/password preference is on (it
 * defaults to off), it copies the user ID or the password of the entry at the "idx" extra in
 * AppData.entries to the clipboard, then finishes at once.
 */
package it.sysaza.acpasswordlockfree;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationReceiverAc extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	boolean copyToClipboard = FileManager.preferences.getBoolean(FileManager.resources.getString(R.string.NOTIFICATIONS_UID_PWD_PREF_KEY), false);
	ClipboardManager cm;
	
	if (copyToClipboard) {
	    cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	    Intent intent = getIntent();
	    // A missing "idx" extra gives -1, and then nothing is copied.
	    int entryIndex = intent.getIntExtra("idx", -1);
	    
	    if (entryIndex != -1) {
		PasswordEntry entry = (PasswordEntry) AppData.entries.elementAt(entryIndex);
		// The "uid" extra is checked first, so if both "uid" and "pwd" are true only the user ID
		// is copied.
		if (intent.getBooleanExtra("uid", false)) { // user ID selected
		    ClipData clip = ClipData.newPlainText(FileManager.resources.getString(R.string.int_user_id), entry.userId);
		    cm.setPrimaryClip(clip);
		} else if (intent.getBooleanExtra("pwd", false)) { // password selected
		    ClipData clip = ClipData.newPlainText(FileManager.resources.getString(R.string.int_password), entry.password);
		    cm.setPrimaryClip(clip);
		}
	    }
	}
	
	finish();
    }

}
