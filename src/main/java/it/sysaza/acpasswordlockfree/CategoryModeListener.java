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
	 * activity and runs it.
	 * */
	public final void onClick (
			final DialogInterface dialog,
			final int whichButton) {
		
		// The dialog closes first, then menuAction is assigned, and only then runMenuAction runs.
		dialog.cancel ();

		// Assigned before runMenuAction so that call runs with this listener's action.
		this.activity.menuAction = this.action;
		this.activity.runMenuAction ();
	}
}
