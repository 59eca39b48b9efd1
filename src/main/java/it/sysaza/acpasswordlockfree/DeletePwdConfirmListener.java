package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;
import android.view.View;

/**
 * Listener for the OK button of the pwd delete confirmation dialog 
 *
 */
final class DeletePwdConfirmListener implements DialogInterface.OnClickListener {
    /** The invoking entry */
    private final PasswordEntry item;
    
    /** Reference to the outer fragment */
    private final PwdListFragment fragment;
    
    /**Create the listener
     * @param fragment Outer fragment
     * @param pe Dialog' data
     */ 
    DeletePwdConfirmListener(PwdListFragment fragment, PasswordEntry pe) {
        // The index is looked up when OK is pressed, so deletion follows the entry even if list
        // positions changed in the meantime.
        this.fragment = fragment;
        item = pe;
    }  
    
    /** onClick() implementation */
    @Override
    public final void onClick(DialogInterface dialog,
              			              int id) {
        // Delete entry from file
        AppData.removeEntry(AppData.findEntryIndex(item.index));
 
      // Hide dialog
      dialog.cancel();
        
      // Display categories 
      CategoryListAc.updateSaveItem();

      // Check if list must be updated
      if (fragment.listView != null) {
          // Set the new adapter
          fragment.adapter = new PwdListAdapter(fragment.activity, 
        		        fragment.category, 
        		        fragment.filter);
          // The entry is removed and categories refreshed first, so the adapter built here
          // reflects both. It is rebuilt only while the list view exists.
          fragment.listView.setAdapter(fragment.adapter);
      }
	        
      
      // Check the case where no item exists
      if (fragment.adapter.getCount() == 0) {
    	  // With no entries left the list is hidden and the add button shown, matching the empty
    	  // case on refresh.
    	  fragment.listView.setVisibility(View.INVISIBLE);
    	  fragment.addButton.setVisibility(View.VISIBLE);
      }

    }
}
