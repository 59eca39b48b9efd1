package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Listener for the CANCEL button of the alter category dialog 
 *
 */
final class CategoryAltCancelListener implements DialogInterface.OnClickListener {
    
    /** Reference to the outer activity */
    private final CategoryListAc activity;    
    
    /**Create the listener
     * @param activity Outer activity
     */ 
    CategoryAltCancelListener(CategoryListAc activity) {
        // Cancelling only closes the dialog; the category keeps its name and no entry is
        // rewritten.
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
