package it.sysaza.acpasswordlockfree;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener
implements AdapterView.OnItemClickListener {
	final CategoryListAc activity;
	
	CategoryItemClickListener (
			final CategoryListAc activity) {
		this.activity = activity;
	}
	
	/**
	 * Ricorda quale categoria e' stata selezionata,
	 * aggiorna la lista e, se richiesto, avvia
	 * l'azione impostata sull'elemento selezionato */
	public final void onItemClick (
			final AdapterView<?> parent,
			final View view,
			final int position,
			final long id) {
		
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
