package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class CategoryActionListener
implements DialogInterface.OnClickListener {
	
	final CategoryListAc activity;
	private final MenuAction action;

	CategoryActionListener (
			final CategoryListAc activity,
			final MenuAction action) {
		this.activity = activity;
		this.action = action;
	}

	/**
	 * Hands the chosen menu action to the activity, then closes
	 * the dialog.
	 * */
	public final void onClick (
			final DialogInterface dialog,
			final int whichButton) {
		
		// The action goes to the activity before the dialog closes.
		this.activity.applyAction (this.action);
		dialog.cancel ();
	}
}
