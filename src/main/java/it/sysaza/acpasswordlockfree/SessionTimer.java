/*
 * Keeps at most one pending java.util.Timer task: each restartTimer call cancels the previous
 * timer and task, clears locked and schedules a new DelayedPostTask after the number of minutes in
 * the timer-cancel preference.
 */
package it.sysaza.acpasswordlockfree;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public final class SessionTimer {
    Context context; // Activity context
    private Timer timer;
    Handler handler;
    Runnable lockTask = new ClipboardClearer(this);
    private TimerTask timerTask;
    boolean locked;

    public SessionTimer(Context context) {
	this.context = context;
	locked = false;
	handler = new Handler();
    }

    /**
     * Restart timer
     */
    protected final void restartTimer() {
    	locked = false;
    	
		if (timer != null) {
	    	timer.cancel();
	    }
	
		if (timerTask != null) {
	    	timerTask.cancel();
	    }
	
		timer = new Timer();
		timerTask = new DelayedPostTask(this);
	
		String prefStr = FileManager.preferences.getString(
	    	FileManager.resources
		    .getString(R.string.TIMER_CANCEL_PREF_KEY), "1");
		// The preference defaults to "1"; "0" leaves the new task unscheduled, and a value of 5
		// becomes 5 * 60 * 1000 = 300000 ms.
		final int clearTimeMin = Integer.parseInt(prefStr);
	
		if (clearTimeMin != 0) {
	    	// Convert from minutes to ms
	    	timer.schedule(timerTask, clearTimeMin * 60 * 1000);
		}
    }
}
