package it.sysaza.acpasswordlockfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

// Class with methods and fields to display the UnlockAc activity 
// after some interval of inactivity or when the screen is off

public final class ScreenLockTimer
{
	/**
	 * Registered in the constructor; unregisterScreenReceiver removes it through the same
	 * context.
	 */
	private BroadcastReceiver screenReceiver;
	private Context           receiverContext;
	private Timer             inactivityTimer;
	private TimerTask         lockTask;

	Runnable unlockRunnable = new UnlockRunnable(this);
	
	// locked flag is set when the inactivity timer has expired
	boolean locked = false;
	Handler handler = new Handler();
	// context used to start UnlockAc
	Context context;


	// tracks timing of when screen is turned off and on
	// useful to decide when to start the timer and display UnlockAc activity
	// in case that is asked to by settings preferences
	public ScreenLockTimer(Context context)
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		this.screenReceiver = new ScreenStateReceiver();

		// Registration is tied to this context; unregistering through a different one throws, and
		// that exception is swallowed below.
		context.registerReceiver(this.screenReceiver,filter);
		// restartTimer may replace this.context later, so the registering one is kept apart.
		this.receiverContext = context;
		this.context = context;
	}
	
	
	protected final void cancelTimers()
	{
		ScreenStateReceiver.screenOff = false;
		locked = false;
		
		if(this.inactivityTimer != null)
		{
			this.inactivityTimer.cancel();
		}
		if(this.lockTask != null)
		{
			this.lockTask.cancel();
		}
	}
	

	protected final void restartTimer(final Context context)
	{
		this.context = context;
		this.scheduleLock();
	}

	
	protected final void scheduleLock()
	{
		// Cancelling first keeps at most one inactivity task pending. It also clears both lock
		// flags on every reschedule.
		this.cancelTimers();
		// A cancelled Timer cannot schedule again, so a fresh one is made each time.
		inactivityTimer = new Timer();
		lockTask = new InactivityTask(this);
		String inactivityTime = FileManager.preferences.getString(
									FileManager.resources.getString(R.string.INACTIVITY_PREF_KEY),"5");
		// The preference holds whole minutes. The default "5" gives 5 * 60 * 1000 = 300000 ms. A
		// non-numeric value throws NumberFormatException.
		long l_time = Integer.parseInt(inactivityTime) * 60 * 1000; // from minutes to long(milliseconds)

		// in case of inactivityTime == 0, lockTask is created but not scheduled and is never issued
		// so the inactivity lock is disabled
		if(l_time != 0)
		{
		    inactivityTimer.schedule(lockTask, l_time);
		}
	}
	
   
	protected final boolean isLocked()
	{
		// Locked when the screen went off or the inactivity task fired; cancelTimers clears both.
		return ScreenStateReceiver.screenOff || locked;
	}


	protected final void unregisterScreenReceiver()
	{
		try
		{
			receiverContext.unregisterReceiver(this.screenReceiver);
		}
		catch(Exception exc)
		{
			// ignored: the receiver may already be unregistered
		}
	}
}
