package it.sysaza.acpasswordlockfree;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

/**
 * ScreenStateReceiver clean-up the system clipboard and notifications
 * when the screen is turned off.
 *
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    /** Static flag to determine if screen has just been turned off */
    public static boolean screenOff = false; 
    
    /**
     * onReceive() implementation
     * @param context Current context
     * @param intent The intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationManager notifier;
        ClipboardManager clipboard;
                   
        // Only screen-off does any work. screenOff is set to true here and never reset in this
        // class, and the screen-on branch does nothing.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // Set the flag to reflect an event of screen off
            screenOff = true;
            
            // An empty plain-text clip replaces whatever was copied, so a copied user id or
            // password does not stay in the clipboard once the screen goes off.
            clipboard =					
            (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            
            // Clear the clipboard
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            
            // Remove all notifications (created by means of the notifier 
            // payload but also by other applications) 
            notifier = (NotificationManager) context.getSystemService(
                                   Context.NOTIFICATION_SERVICE);
            // Notifications are removed too, since user data can be shown through
            // PasswordNotifier.
            notifier.cancelAll();           
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        	// Nothing to do
        }	
    }
}
