/*
 * Closes a dialog on the password edit screen; unlike PasswordSaveListener it neither copies the
 * form nor finishes the activity.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class EditDismissListener
implements DialogInterface.OnClickListener {
	final EditPwdAc activity;

	EditDismissListener (final EditPwdAc activity) {
		this.activity = activity;
	}

	public final void onClick (
			final DialogInterface dialog, final int id) {
		dialog.cancel ();
	}
}
