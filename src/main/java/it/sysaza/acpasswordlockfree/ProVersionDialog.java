package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Class used to display a specific pro version dialog.
 *
 */
public final class ProVersionDialog  {
	
    /** Context of the container activity */
    Context context;
    
    /**
     * Create and show a pro version dialog
     * @param iContext The container context 
     */ 
    public ProVersionDialog(Context iContext) {
        // Set data
        context = iContext;
        
        // Create and display alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is shown as soon as the object is constructed. Not cancelable, so the user
        // must pick the Google Play button or Continue to leave it.
        builder.setTitle(R.string.WARNING);
        builder.setMessage(R.string.msg_proApp);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_googlePlay, new GooglePlayClickListener(this));
        builder.setNeutralButton(R.string.btn_continue, 
                 new ProVersionDialogDismissListener(this));
    
        AlertDialog alert = builder.create();
        alert.show();
    }
}
