package it.sysaza.acpasswordlockfree;

import android.view.View;

final class UrlFocusListener
		implements View.OnFocusChangeListener {
	final EditPwdAc activity;

	UrlFocusListener (final EditPwdAc activity) {
		this.activity = activity;
	}

	public final void onFocusChange (final View view,
			final boolean hasFocus
			) {
		if (hasFocus
				&& this.activity.newRec.url.
				length () == 0) {

			// append adds the prefix after any text already in the field.
			this.activity.txt_url.append ("http://"
					);
		}
	}
}
