package it.sysaza.acpasswordlockfree;

import android.content.Intent;
import android.view.View;

/**
 * Listener for the add pwd button.
 *
 */
final class AddPwdClickListener implements View.OnClickListener {
	
   final PwdListFragment fragment;
    
    AddPwdClickListener(PwdListFragment fragment){
    	this.fragment = fragment;
    }

    /** 
     * onClick() method implementation 
     */ 
    @Override
    public final void onClick(View v) {
        // The limit counts all stored entries, whatever the category or filter. With ten or more,
        // only the pro dialog appears and no add screen opens.
        Intent intent;

        // Check if pro embedded information must be displayed
        if (AppData.entries.size() < 10) {
            // Switch to add activity
            intent = new Intent(fragment.activity, EditPwdAc.class);
            intent.putExtra("mode", ItemMode.NEW);
            fragment.startActivity(intent);
        } else {
            // Displays warning about 10 pwd' limit
            new ProVersionDialog(fragment.activity);               
        }
    	
    }
}
