package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Listener for the OK button of the pwd delete confirmation dialog 
 *
 */
final class ViewPwdConfirmListener implements DialogInterface.OnClickListener {
    /** Reference to the outer activity */
    private final ViewPwdAc activity;
    
    /**Create the listener
     * @param activity Outer activity
     */ 
    ViewPwdConfirmListener(ViewPwdAc activity) {
        this.activity = activity;
    }  
    
    /** onClick() implementation */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Delete entry from the list
    	AppData.removeEntry(activity.recordIndex);
        
        // The entry is removed before the activity is notified, so closeViewer sees the list
        // without it.
        dialog.cancel();

        // Notify the activity
        activity.closeViewer();
    }
}
