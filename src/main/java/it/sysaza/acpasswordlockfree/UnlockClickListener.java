package it.sysaza.acpasswordlockfree;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Listener for Login button on UnlockAc 
 *
 */
final class UnlockClickListener implements 
        View.OnClickListener {
 
    final UnlockAc activity;

    UnlockClickListener(UnlockAc activity) {
    	this.activity = activity;
    }


    /** Check the entered password and unlock the session 
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public final void onClick(View v) {
        // Read the proposed password
        String proposed = 
        ((EditText) activity.findViewById(R.id.txt_password)).getEditableText().toString();

        // Check provided password 
        if (proposed.equals(FileManager.pendingPassword)) {
            // Unlock before finishing, so the activity resumed below sees an unlocked session and
            // restarts the timer instead of reopening this screen. A wrong password clears the
            // field and leaves the session locked.
            FileManager.lockManager.cancelTimers();

            // Finish activity and resume the activity on the top of the stack 
            activity.finish();
        } else {
            // Reset password field
            ((EditText) activity.findViewById(R.id.txt_password)).setText("");
    
            // Notify that password is wrong
            Toast.makeText(activity.context, R.string.err_pwd, 
                    Toast.LENGTH_SHORT).show();
        }
    }
}
