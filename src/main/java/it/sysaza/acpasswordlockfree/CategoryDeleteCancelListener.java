package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Listener for the CANCEL button of the delete category dialog 
 *
 */
final class CategoryDeleteCancelListener implements DialogInterface.OnClickListener {
    
    /** Reference to the outer activity */
    private final CategoryListAc activity;    
    
    /**Create the listener
     * @param activity Outer activity
     */ 
    CategoryDeleteCancelListener(CategoryListAc activity) {
        // Cancelling only closes the dialog, so no category is deleted and the list is not
        // refreshed.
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
