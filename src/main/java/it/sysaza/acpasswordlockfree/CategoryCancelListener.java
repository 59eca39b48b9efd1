/*
 * Button handler for a category dialog that only cancels the dialog, leaving the list and stored
 * data unchanged.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class CategoryCancelListener
implements DialogInterface.OnClickListener {
	
	final CategoryListAc activity;

	CategoryCancelListener (
			final CategoryListAc activity) {
		this.activity = activity;
	}

	public final void onClick (
			final DialogInterface dialog,
			final int id) {
		dialog.cancel ();
		
	}
}
