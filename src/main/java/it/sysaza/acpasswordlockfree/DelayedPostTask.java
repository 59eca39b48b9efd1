package it.sysaza.acpasswordlockfree;

import java.util.TimerTask;

/**
 * Timer task that posts a call to a Runnable block to the main 
 * event queue.
 */
final class DelayedPostTask extends TimerTask {
    final SessionTimer owner;
    
    
    /** Create the task */
    DelayedPostTask(SessionTimer parent) {
	// run() executes on the timer thread, so lockTask is posted to owner.handler to run on that
	// handler's thread.
	owner = parent; 
    } 

    /** Implement run() method */
    @Override
    public final void run() {
        // Post the runnable block
        owner.handler.post(owner.lockTask);

    }
}
