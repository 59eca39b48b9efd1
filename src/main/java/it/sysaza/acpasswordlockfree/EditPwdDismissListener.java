/*
 * Dialog button handler that only cancels the dialog, so the edit activity it refers to stays open
 * and unchanged.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class EditPwdDismissListener implements DialogInterface.OnClickListener {
	final EditPwdAc editPwdActivity;
	
	EditPwdDismissListener(EditPwdAc editPwdAc) {
		this.editPwdActivity = editPwdAc;
	}
	
	public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
	}
}
