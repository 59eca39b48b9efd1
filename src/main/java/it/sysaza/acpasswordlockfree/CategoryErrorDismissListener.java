/*
 * Closes the duplicate-name error alert that CategoryAddListener shows, so the rejected name stays
 * out of the category list.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class CategoryErrorDismissListener
implements DialogInterface.OnClickListener {
	final CategoryAddListener parent;
	
	CategoryErrorDismissListener (
			final CategoryAddListener parent) {
		this.parent = parent;
	}
	
	public final void onClick (
			final DialogInterface dialog,
			final int id) {
		dialog.cancel ();
		
	}
}
