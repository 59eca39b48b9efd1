/*
 * Handles a tap on a password row: it records the row in the shared static selectedPosition, which
 * the fragment's onResume reselects, then either opens the viewer for that entry or shows the
 * row's context menu.
 */
package it.sysaza.acpasswordlockfree;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for AdapterView.OnItemClickListener events.
 *
 */
final class PwdItemClickListener implements AdapterView.OnItemClickListener {
	
   final PwdListFragment fragment;
    
    PwdItemClickListener(PwdListFragment fragment){
    	this.fragment = fragment;
    }

    /** 
     * onItemClick() method implementation 
     */ 
    @Override
    public final void onItemClick(AdapterView parent, View v, int position,
                            long id) {
        Intent intent;
        PasswordEntry entry;

        // Memorize selected position
        PwdListFragment.selectedPosition = position;
        
        // When longClickable is false, a plain tap opens the context menu instead of the viewer.
        if (fragment.longClickable) {
            // Click events handling 
            entry = (PasswordEntry) fragment.adapter.getItem(position);
            intent = new Intent(fragment.activity, ViewPwdAc.class);
            // The adapter position counts only filtered rows, so the entry's index is mapped to
            // its place in AppData.entries.
            intent.putExtra("idx", AppData.findEntryIndex(entry.index));
            fragment.startActivity(intent); 
        } else {
            // Render context menu
            v.showContextMenu();
        }
    }
}
