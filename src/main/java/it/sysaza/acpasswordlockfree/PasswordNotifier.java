/*
 * Posts up to two notifications, all from the constructor, for the password entry at a given
 * position of AppData.entries: one for the password and one for the user ID. Which ones appear
 * depends on sendNotifications and on the browser action preference, and the text shows the actual
 * value only when the show-values preference is on. Tapping either opens NotificationReceiverAc
 * with the entry index and a flag telling which value it is for.
 */
package it.sysaza.acpasswordlockfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public final class PasswordNotifier
{
	public PasswordNotifier(final Context context,final int index, final boolean sendNotifications)
	{
		String title = new String();
		String text = new String();

		// The preference is stored as a string and parsed: 3, 6 and 7 bring the password
		// notification, 4, 5 and 7 the user ID one, so 7 posts both and 0 posts none unless
		// sendNotifications is true.
		int browserAction = Integer.parseInt(FileManager.preferences.getString(
							         FileManager.resources.getString(R.string.BROWSER_ACTION_PREF_KEY),"0"));
		boolean uIdPwdShown = FileManager.preferences.getBoolean(
				FileManager.resources.getString(R.string.NOTIFICATIONS_UID_PWD_PREF_KEY),false);

		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					    
	    FileManager.sessionTimer.restartTimer();

	    // password notification, when requested or when the browser action includes the password
		if(sendNotifications == true || 
		   browserAction == 3 || 
		   browserAction == 6 ||
		   browserAction == 7)
		{
			if(uIdPwdShown == true)
			{
			    // When values are shown, index must be a valid position in AppData.entries or
			    // elementAt throws.
			    text = FileManager.resources.getString(R.string.int_password) + " " + 
			    		((PasswordEntry)AppData.entries.elementAt(index)).password;
			}
			else
			{
				text = FileManager.resources.getString(R.string.not_pwd_copy);
			}
			
			Intent notificationIntent = new Intent(context, NotificationReceiverAc.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notificationIntent.putExtra("idx",index);
			notificationIntent.putExtra("pwd",true);
			
			// The ordinal serves as request code (PWD is 1, UID is 0), keeping the two pending
			// intents apart; FLAG_CANCEL_CURRENT replaces an earlier one with the same code, so
			// the new index extra is delivered.
			PendingIntent contentIntent = PendingIntent.getActivity(context, NotificationKind.PWD.ordinal(), 
					notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			// support library notification builder
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			title = FileManager.resources.getString(R.string.app_name);

			builder.setContentTitle(title);
			builder.setContentText(text);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentIntent(contentIntent);
			
			// Auto-cancel removes the notification once it is tapped.
			Notification nPassword = builder.setAutoCancel(true).build();
			
			// Reusing the same id replaces any earlier password notification instead of stacking a
			// new one.
			mNotificationManager.notify(NotificationKind.PWD.ordinal(),nPassword);
		}
	    // user ID notification, when requested or when the browser action includes the user ID
		if(sendNotifications == true || 
		   browserAction == 4 ||
		   browserAction == 5 ||
		   browserAction == 7)
		{
			if(uIdPwdShown == true)
			{
			    text = FileManager.resources.getString(R.string.int_user_id) + " " + 
			    		((PasswordEntry)AppData.entries.elementAt(index)).userId;
			}
			else
			{
				text = FileManager.resources.getString(R.string.not_uid_copy);
			}

			Intent notificationUIntent = new Intent(context, NotificationReceiverAc.class);
			notificationUIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notificationUIntent.putExtra("idx", index);
			notificationUIntent.putExtra("uid",true);

			PendingIntent contentUIntent = PendingIntent.getActivity(context, NotificationKind.UID.ordinal(), 
															notificationUIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			NotificationCompat.Builder builderU = new NotificationCompat.Builder(context);
	        			    					        
			title = FileManager.resources.getString(R.string.app_name);

			builderU.setContentTitle(title);
			builderU.setContentText(text);
			builderU.setSmallIcon(R.drawable.ic_launcher);
			builderU.setContentIntent(contentUIntent);

			Notification nUserId = builderU.setAutoCancel(true).build();
			
			// Id 0 differs from the password notification's id 1, so both can be shown at once.
			mNotificationManager.notify(NotificationKind.UID.ordinal(), nUserId);
		}
	}
}
