/*
 * Runnable that marks the session timer locked, replaces the primary clipboard clip with empty
 * plain text, removes every notification the app posted, and shows a short toast saying so.
 */
package it.sysaza.acpasswordlockfree;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

final class ClipboardClearer implements Runnable
{
	final SessionTimer sessionTimer;

	ClipboardClearer(final SessionTimer sessionTimer)
	{
		this.sessionTimer = sessionTimer;
	}

	@Override
	public final void run()
	{
		this.sessionTimer.locked = true;
		// Context comes from the session timer, so it uses whatever context that timer holds when
		// this runs.
		ClipboardManager cMan = (ClipboardManager)this.sessionTimer.context.getSystemService(Context.
		    		CLIPBOARD_SERVICE);
		cMan.setPrimaryClip(ClipData.newPlainText("",""));
		// remove all notifications of the app
		((NotificationManager)this.sessionTimer.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		Toast.makeText(this.sessionTimer.context,R.string.tst_clipNotif_canc,Toast.LENGTH_SHORT).show();
	}
}
