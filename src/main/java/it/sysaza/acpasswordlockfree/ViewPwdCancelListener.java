package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Listener for the CANCEL button of the pwd delete confirmation dialog 
 *
 */
final class ViewPwdCancelListener implements DialogInterface.OnClickListener {
    
    /** Reference to the outer activity */
    private final ViewPwdAc activity;    
    
    /**Create the listener
     * @param activity Outer activity
     */ 
    ViewPwdCancelListener(ViewPwdAc activity) {
        // Cancelling only closes the dialog; the entry stays stored and the activity is not
        // notified.
        this.activity = activity;
    }  
    
    /** onClick() implementation */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Nothing to do, just hide the dialog
        dialog.cancel();
    }
}
