package it.sysaza.acpasswordlockfree;

// Kinds of notification posted for a password entry
// enum values are used in NotificationManager.notify() and PendingIntent.getActivity() calls

public enum NotificationKind
{
   /**
    * Ordinals serve as notification ids and request codes, so reordering changes which ones get
    * replaced or cancelled.
    */
   UID,    // user ID notification
   PWD    // password notification
}
