package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Listener for the CANCEL button of the pwd delete confirmation dialog 
 *
 */
final class DeletePwdCancelListener implements DialogInterface.OnClickListener {
    
    /** Reference to the outer fragment */
    private final PwdListFragment fragment;    
    
    /**Create the listener
     * @param fragment Outer fragment
     */ 
    DeletePwdCancelListener(PwdListFragment fragment) {
        // Cancelling only closes the dialog, so the entry stays stored and the list stays
        // unchanged.
        this.fragment = fragment;
    }  
    
    /** onClick() implementation */
    @Override
    public final void onClick(DialogInterface dialog,
                   int id) {
        // Nothing to do, just hide the dialog
        dialog.cancel();
    }
}
