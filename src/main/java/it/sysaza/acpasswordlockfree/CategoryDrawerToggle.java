package it.sysaza.acpasswordlockfree;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/** Implementation of the drawer toggle used to show and hide the 
 * drawer that contains the list of categories 
 *
 */
final class CategoryDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {
    /** The parent activity */
    final CategoryListAc activity; 
    
    /**
     * Create the drawer toggle
     */
    CategoryDrawerToggle(CategoryListAc owner, Activity activity, 
    		             DrawerLayout drawerLayout) {
	// Invoke superclass implementation
        super(activity, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
    	
        // Store the parent reference
        this.activity = owner;
    }

    /** 
     * Drawer state callback
     */
    @Override
    public final void onDrawerOpened(View drawerView) {
    	// Restart the session timer
        FileManager.lockManager.restartTimer(CategoryListAc.appContext);	
    }

    /** 
     * Drawer state callback
     */
    @Override
    public final void onDrawerClosed(View drawerView) {
    	// Restart the session timer
        FileManager.lockManager.restartTimer(CategoryListAc.appContext);	
    }

}
