/*
 * Confirming click for renaming a category. It keeps the category name and its list position from
 * when the dialog was built and hands both to the activity's showRenameDialog, then refreshes the
 * category list and cancels the confirmation dialog.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class CategoryRenameConfirmListener
implements DialogInterface.OnClickListener {
	final CategoryListAc activity;
	private final String category;
	private final int position;

	CategoryRenameConfirmListener (
			final CategoryListAc activity,
			final String category,
			final int position) {
		this.activity = activity;
		this.category = category;
		this.position = position;
	}

	public final void onClick (
			final DialogInterface dialog,
			final int id) {

		// The rename dialog opens first, then the list is refreshed.
		this.activity.showRenameDialog (this.category, this.position);
		this.activity.refreshCategories ();
		dialog.cancel ();
	}

}
