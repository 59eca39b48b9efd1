package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class PasswordSaveListener
implements DialogInterface.OnClickListener {
	final EditPwdAc activity;

	PasswordSaveListener (final EditPwdAc activity) {
		this.activity = activity;
	}

	public final void onClick (
			final DialogInterface dialog, final int id) {
		
		// The form is copied first so setEntry stores the edited values at index.
		this.activity.copyFormToRecord ();
		
		AppData.setEntry (
				this.activity.newRec, this.activity.index);
		// The dialog closes before the activity finishes with its result.
		dialog.cancel ();
		this.activity.finishWithResult ();
	}
}
