package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class CategoryModeListener
implements DialogInterface.OnClickListener {
	final CategoryListAc activity;
	private final MenuAction action;

	CategoryModeListener (
			final CategoryListAc activity,
			final MenuAction action) {
		this.activity = activity;
		this.action = action;
	}

	/**
	 * Closes the dialog, stores the chosen menu action in the
	 * activity and saves the file; onSaveResult then runs the action.
	 * */
	public final void onClick (
			final DialogInterface dialog,
			final int whichButton) {
		
		// The dialog closes first, then pendingAction is assigned, and only then saveFile runs.
		dialog.cancel ();

		// Assigned before saveFile so that onSaveResult runs this listener's action.
		this.activity.pendingAction = this.action;
		this.activity.saveFile ();
	}
}
