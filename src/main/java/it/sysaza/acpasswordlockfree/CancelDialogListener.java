/*
 * Dialog click listener that cancels its dialog on any button press; it keeps the file manager it
 * was built with.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
	final FileManager fileManager;

	CancelDialogListener(final FileManager fileManager)
	{
		this.fileManager = fileManager;
		
	}

   @Override
   public final void onClick(final DialogInterface dialog, final int which)
   {
      dialog.cancel();
   }
}
