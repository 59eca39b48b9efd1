package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Listener for the OK button of the dialog that refuses to delete a category in use 
 *
 */
final class CategoryDeleteErrorListener implements DialogInterface.OnClickListener {
    
    /** Reference to the outer activity */
    private final CategoryListAc activity;    
    
    /**Create the listener
     * @param activity Outer activity
     */ 
    CategoryDeleteErrorListener(CategoryListAc activity) {
        // OK only closes the dialog; the category and its entries stay.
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
