/*
 * Collapsing the search menu item redraws the category list, and both callbacks return true so the
 * item can expand and collapse.
 */
package it.sysaza.acpasswordlockfree;

import android.view.MenuItem;

final class CategorySearchListener
implements
		MenuItem.OnActionExpandListener {
	
	final CategoryListAc activity;

	CategorySearchListener (
			final CategoryListAc activity) {
		this.activity = activity;
	}

	public final boolean onMenuItemActionCollapse (
			final MenuItem item) {
		this.activity.refreshCategories ();
		return true;
	}

	public final boolean onMenuItemActionExpand (
			final MenuItem item) {
		return true;
	}
}
