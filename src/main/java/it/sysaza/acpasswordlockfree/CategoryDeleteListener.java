package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

/**
 * Listener for the OK button of the delete category dialog 
 *
 */
final class CategoryDeleteListener implements DialogInterface.OnClickListener {
    /** Reference to the outer activity */
    private final CategoryListAc activity;
    
    /** Position of the category to be deleted */
    private final int position; 
    
    /**Create the listener
     * @param activity Outer activity
     * @param pos Position of the category to be deleted
     */ 
    CategoryDeleteListener(CategoryListAc activity, int pos) {
        this.activity = activity;
        // position is the category's place when the dialog was built. The category is removed
        // before refreshCategories, so the refreshed list no longer shows it.
        position = pos;
    }  
    
    /** onClick() implementation */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
		// Remove the category at the given position
		AppData.removeCategory(position);

		// Refresh list 
		activity.refreshCategories();

		// Close dialog
		dialog.cancel();        
    }
}
