/*
 * Dismisses a category dialog by cancelling it on button press; the activity and its category list
 * stay as they are.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class CategoryDismissListener
implements DialogInterface.OnClickListener {
	final CategoryListAc activity;

	CategoryDismissListener (
			final CategoryListAc activity) {
		this.activity = activity;
	}

	public final void onClick (
			final DialogInterface dialog,
			final int id) {
		dialog.cancel ();
		
	}
}
