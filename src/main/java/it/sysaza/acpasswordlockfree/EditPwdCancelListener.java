/*
 * Dialog button handler that first asks the edit activity to finish with its result and then
 * cancels the dialog.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class EditPwdCancelListener implements DialogInterface.OnClickListener {
	final EditPwdAc editPwdActivity;
	
	EditPwdCancelListener(EditPwdAc editPwdAc) {
		this.editPwdActivity = editPwdAc;
	}

	public final void onClick(DialogInterface dialog, int id) {
        this.editPwdActivity.finishWithResult();
        dialog.cancel();
	}
}
