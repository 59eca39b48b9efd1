package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Dialog listener activated when pressing 'Continue' when displaying 
 * the MessageDialog (alert dialog) 
 *
 */
final class MessageDialogDismissListener implements DialogInterface.OnClickListener {
    /** Outer class instance */
    final MessageDialog messageDialog;
    
    /**Create the listener 
     * @param outerClass The reference to the MessageDialog that creates
     * the listener
     */ 
    MessageDialogDismissListener(MessageDialog outerClass) {
	// Initialize data 
        messageDialog = outerClass;
    }
    
    /** 
     * Callback method that dismisses the dialog
     * @see android.content.DialogInterface.OnClickListener#onClick
     * (DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Hide dialog
        dialog.dismiss();
    }
}
