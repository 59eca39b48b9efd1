package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Listener for the CANCEL button of a category dialog 
 *
 */
final class CategoryDialogCancelListener implements DialogInterface.OnClickListener {
    
    /** Reference to the outer activity */
    private final CategoryListAc activity;    
    
    /**Create the listener
     * @param activity Outer activity
     */ 
    CategoryDialogCancelListener(CategoryListAc activity) {
        // Cancelling only closes the dialog; categories and entries are left exactly as they were.
        this.activity = activity;
    }  
    
    /** onClick() implementation */
    @Override
    public final void onClick(DialogInterface dialog,
                   		      int id) {
        // Nothing to do, just hide the dialog
        dialog.cancel();
    }
}
