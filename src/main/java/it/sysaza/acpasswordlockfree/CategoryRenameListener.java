package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Listener for the OK button of the rename category dialog 
 * 
 *
 */
final class CategoryRenameListener implements DialogInterface.OnClickListener {
    /** Reference to the outer activity */
    private final CategoryListAc activity;
    
    /** The input field from which category name is retrieved */
    private final EditText input;
    
    /** Position of the category to be renamed */
    private final int position; 
    
    /** Old name of the category */
    private final String oldName; 
    
    
    /**Create the listener
     * @param activity Outer activity
     * @param txt Reference to the input field
     * @param pos Position of the category to be renamed
     * @param old Old name of the category
     */ 
    CategoryRenameListener(CategoryListAc activity, EditText txt, int pos, 
    					   String old) {
        this.activity = activity;
        input = txt;
        position = pos;
        // oldName is still needed after setCategory changes the stored name, to find the entries
        // that carry the old one.
        oldName = old; 
    }  
    
    /** onClick() implementation */
    @Override
    public final void onClick(DialogInterface dialog,
                   		      int id) {
        String name;
  
	// Read the new category name
        name = input.getEditableText().toString();
        // An empty name returns without changing anything. An existing name shows an error dialog
        // and also leaves categories and entries unchanged.
        if ((name == null) || (name.length()==0))
      	  // Do nothing
            return; 
        
        // Check that entered category does not still exists 
        if (CategoryListAc.categoryExists(name) == true) {
            // Category already exists
            new MessageDialog(CategoryListAc.appContext,R.string.tit_category_error, 
                              String.format(
        				      FileManager.resources.getString(
        				      R.string.err_category_exist), 
                                      name));
         
        } else {
            // Store the new category
            AppData.setCategory(name, position);
            
            // Store all affected password entries
            for (int i = 0; i != AppData.entries.size(); i++) {
            	// Get password entry
            	final PasswordEntry pe = (PasswordEntry) AppData.entries.elementAt(i);
            	
            	// Compare categories 
            	if (pe.category.equals(oldName)) {
            		// Category needs replacement
            		pe.category = name; 
            		// Each changed entry is stored again. Only entries whose category exactly
            		// equals oldName are rewritten, so renaming "Work" to "Office" updates every
            		// entry in "Work" and no other.
            		AppData.setEntry(pe, i);
            	}
            }
            
            // Refresh list 
		    activity.refreshCategories();

		    // Close dialog
		    dialog.cancel();
      }       
    }
}
