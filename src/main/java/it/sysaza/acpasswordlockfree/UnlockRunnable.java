/*
 * Runnable that marks the screen lock timer locked, then starts UnlockAc from the context that
 * timer currently holds.
 */
package it.sysaza.acpasswordlockfree;

import android.content.Intent;

final class UnlockRunnable implements Runnable
{
	final ScreenLockTimer screenLockTimer;

	UnlockRunnable(final ScreenLockTimer screenLockTimer)
	{
		this.screenLockTimer = screenLockTimer;
	}

	@Override
	public final void run()
	{
		// Set before starting the activity, so isLocked already reports true.
		this.screenLockTimer.locked = true;
      Intent intent = new Intent(this.screenLockTimer.context,UnlockAc.class);
      this.screenLockTimer.context.startActivity(intent);
	}
}
