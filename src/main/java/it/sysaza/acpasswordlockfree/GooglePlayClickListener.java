/*
 * Reads the uri_pro_version string through the ProVersionDialog's context, parses it into a Uri
 * and starts an ACTION_VIEW intent from that same context, so whichever app handles the URI opens
 * it.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog listener activated when pressing 'Google Play' when displaying 
 * the ProVersionDialog: opens the store page of the pro version
 *
 */
final class GooglePlayClickListener implements DialogInterface.OnClickListener {
    /** Outer class instance */
    final ProVersionDialog proDialog;
    
    GooglePlayClickListener(ProVersionDialog outerClass) {
        proDialog = outerClass;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, 
                Uri.parse(proDialog.context.getString(R.string.uri_pro_version)));
        proDialog.context.startActivity(intent);
    }
}
