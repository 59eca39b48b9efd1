package it.sysaza.acpasswordlockfree;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Implements the logic to open the browser and use auxiliary services 
 * of the application 
 *
 */
public final class UrlOpener {

    /** 
     * 
     * @param context Context of the calling activity
     * @param entry Password entry holding the url 
     * @param position Position of the entry in AppData.entries
     */
    public UrlOpener(Context context, PasswordEntry entry, int position) {
      Intent intent;
      int browserAction;
      ClipboardManager clipboard;
      
      try {
          // An empty URL only shows a toast: no browser opens, nothing is copied and no
          // notification is created.
          if (entry.url.length() == 0) {
              // No url is defined => notify
              Toast.makeText(context, R.string.tst_url_empty, 
                             Toast.LENGTH_LONG).show();
          } else {
              clipboard = (ClipboardManager) context.getSystemService(
    	               Context.CLIPBOARD_SERVICE);

              //Open browser 
              intent = new Intent(Intent.ACTION_VIEW, 
        			  Uri.parse(entry.url));
              // The browser starts before anything is copied. If no activity handles the URL, the
              // exception skips the copy and the notification and shows the error dialog instead.
              context.startActivity(intent);

              // Implement additional logic according to option
              // specified by the user
              browserAction = Integer.parseInt(
            		               FileManager.preferences.getString(
            	        		   FileManager.resources.getString(R.string.BROWSER_ACTION_PREF_KEY), "0"));
              // The preference is stored as a string, defaulting to "0". Values 1 and 3 copy the
              // user id, 2 and 4 the password, and any other value copies nothing. The
              // notification is created in every case.
              if ((browserAction == 1) || (browserAction == 3)) {
        	  // Timestamp clipboard usage
		  FileManager.sessionTimer.restartTimer();
		
        	  // Copy uid to the clipboard
	    	  Toast.makeText(context, R.string.tst_uid_copied, 
		            Toast.LENGTH_SHORT).show();
		  clipboard.setPrimaryClip(ClipData.newPlainText(
		  FileManager.resources.getString(R.string.int_user_id), 
		  entry.userId));
              } else if ((browserAction == 2) || (browserAction == 4)){
        	  // Timestamp clipboard usage
		  FileManager.sessionTimer.restartTimer();

        	  // Copy pwd to the clipboard
	    	  Toast.makeText(context, R.string.tst_pwd_copied, 
		            Toast.LENGTH_SHORT).show();
		  clipboard.setPrimaryClip(ClipData.newPlainText(
		  FileManager.resources.getString(R.string.int_password), 
		  entry.password));
    	  }

              // Enable notifications
              new PasswordNotifier(context, position, false);
          }
      } catch (ActivityNotFoundException e) {
    	  // No browser is installed => Show error dialog
    	  new MessageDialog(context, R.string.int_web_err,
    			  String.format(FileManager.resources.getString(
                          R.string.err_url), entry.url, entry.url));
      }  
    }
}
