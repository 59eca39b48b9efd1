package it.sysaza.acpasswordlockfree;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener
implements AdapterView.OnItemClickListener {
	final CategoryListAc activity;
	
	private CategoryItemClickListener (
			final CategoryListAc activity) {
		this.activity = activity;
	}

	// package-level entry point to the private constructor
	CategoryItemClickListener (
			final CategoryListAc activity,
			final byte unused) {
		this (activity);
	}
	
	/**
	 * Ricorda quale categoria e' stata selezionata,
	 * aggiorna la lista e, se richiesto, avvia
	 * l'azione impostata sull'elemento selezionato */
	public final void onItemClick (
			final AdapterView<?> arg0,
			final View arg1,
			final int position,
			final long arg3) {
		
		// Each tap restarts the lock timer before anything else happens.
		FileManager.lockManager.restartTimer (CategoryListAc.appContext);
		// The tapped position is stored before showPwdList reads it.
		AppData.unfiledIndex = position;

		this.activity.showPwdList (null);

		// attiva l'azione impostata
		if (!this.activity.twoPane) {
			this.activity.drawerLayout.closeDrawer (
					this.activity.drawerContainer);
		} 
	}
}
