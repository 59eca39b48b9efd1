package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Dialog listener activated when pressing 'Continue' when displaying 
 * the ProVersionDialog
 *
 */
final class ProVersionDialogDismissListener implements DialogInterface.OnClickListener {
    /** Outer class instance */
    final ProVersionDialog proDialog;
    
    /**Create the listener 
     * @param outerClass The reference to the ProVersionDialog that creates
     * the listener
     */ 
    ProVersionDialogDismissListener(ProVersionDialog outerClass) {
	// Initialize data 
        proDialog = outerClass;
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
