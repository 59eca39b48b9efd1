/*
 * Closes its dialog when the button is pressed; this handler adds, changes or refreshes no
 * category.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class CategoryCloseListener
implements DialogInterface.OnClickListener {
	final CategoryListAc activity;
	
	CategoryCloseListener (
			final CategoryListAc activity) {
		this.activity = activity;
	}
	
	public final void onClick (
			final DialogInterface dialog,
			final int id) {
		dialog.cancel ();
	}
}
