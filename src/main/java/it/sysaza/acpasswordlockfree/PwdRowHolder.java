package it.sysaza.acpasswordlockfree;

import android.widget.TextView;

/** 
 * Holds the views of a password row
 */
final class PwdRowHolder {
	
    /** Outer class reference */
    final PwdListAdapter owner; 
	
    /** Row header view */
    TextView headerView;
    
    /** Uid view */
    TextView uidView;
    
    /** Pwd' view */
    TextView pwdView;
    
    /** Password' url view */
    TextView urlView;
    
    /**Create the row holder 
     * @param owner Container object
     */ 
    PwdRowHolder(PwdListAdapter owner) {
	// Set outer class reference 
	this.owner = owner;
	
	// Init views 
	headerView = null;
    }
}
