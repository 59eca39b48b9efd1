package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Class used to display dialogs
 *
 */
public final class MessageDialog  {

    /** Dialog's title */
    private int titleRes;	
    
    /** Dialog's message */
    private String message;	
    
    /** Context of the container activity */
    private Context context;
    
    /**
     * Create and show a message dialog
     * @param iContext The container context 
     * @param iTitleId The title resource identifier 
     * @param iMsgId The message resource identifier 
     */ 
    public MessageDialog(Context iContext, int iTitleId, int iMsgId) {
        // Set data
        context = iContext;
        // Building the object also shows the dialog, so callers only construct it and keep no
        // reference.
        titleRes = iTitleId;
        message = FileManager.resources.getString(iMsgId);
        
        // Show dialog
        show();
    }

    /**
     * Create and show a message dialog
     * @param iContext The container context 
     * @param iTitleId The title resource identifier 
     * @param iMsg The message to be displayed
     */ 
    public MessageDialog(Context iContext, int iTitleId, String iMsg) {
        // Set data
        context = iContext;
        titleRes = iTitleId;
        // The string is shown exactly as given, so a caller can pass a password or text it has
        // already formatted.
        message = iMsg;

        // Show dialog
        show();
    }
    
    
    /**Create and shows the dialog 
     */ 
    private void show() {
        // Create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleRes);
        builder.setMessage(message);
        
        // Not cancelable, so back or outside taps do not close it. Only Continue does.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_continue, 
                 new MessageDialogDismissListener(this));
        
        AlertDialog alert = builder.create();
        alert.show();
    }
}
