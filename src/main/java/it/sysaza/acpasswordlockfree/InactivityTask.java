/*
 * Timer task that hands the unlock step to the screen lock timer's handler instead of running it
 * on the Timer thread.
 */
package it.sysaza.acpasswordlockfree;

import java.util.TimerTask;

final class InactivityTask extends TimerTask
{
	final ScreenLockTimer screenLockTimer;

	InactivityTask(final ScreenLockTimer screenLockTimer)
	{
		this.screenLockTimer = screenLockTimer;
	}

	@Override
	public final void run() 
	{
	      this.screenLockTimer.handler.post(screenLockTimer.unlockRunnable);
	}
}
