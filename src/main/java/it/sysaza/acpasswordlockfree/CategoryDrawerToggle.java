package it.sysaza.acpasswordlockfree;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

/** Implementation of the drawer toggle used to show and hide the 
 * drawer that contains the list of categories 
 *
 */
final class CategoryDrawerToggle extends android.support.v4.app.a_2 {
    /** The parent activity */
    final CategoryListAc activity; 
    
    /**
     * Create the drawer toggle
     */
    CategoryDrawerToggle(CategoryListAc qq, Activity q, 
    		             DrawerLayout q2) {
	// Invoke superclass implementation
        super(q, q2);
    	
        // Store the parent reference
        activity = qq;
    }

    /** 
     * Drawer state callback
     */
    @Override
    public final void c() {
    	// Restart the session timer
        FileManager.lockManager.restartTimer(CategoryListAc.context);	
    }

    /** 
     * Drawer state callback
     */
    @Override
    public final void d() {
    	// Restart the session timer
        FileManager.lockManager.restartTimer(CategoryListAc.context);	
    }

}
