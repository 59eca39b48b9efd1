/*
 * Lock screen whose unlock button is handled by UnlockClickListener; the back key is swallowed, so
 * the screen cannot be left that way.
 */
package it.sysaza.acpasswordlockfree;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Button;

public class UnlockAc extends FragmentActivity {
    Context context;

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ac_unlock);
	context = this;

	((Button) findViewById(R.id.bt_unlock))
		.setOnClickListener(new UnlockClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only back is consumed; every other key goes to the default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // Disable back button
	    return true;
	}

	return super.onKeyDown(keyCode, event);
    }
}
