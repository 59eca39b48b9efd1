/*
 * Detail screen for one password entry, chosen by its position in AppData.entries. onCreate only
 * keeps the position. Each onResume either sends the user to the unlock screen when the lock
 * manager reports a lock, or restarts the lock timer and refills every field from the entry,
 * masking the password again. Menu actions open the URL, post a notification, copy the user ID or
 * password (which also restarts the session timer), launch the editor or confirm deletion. Leaving
 * through home or back goes through closeViewer, which schedules the lock before going back. The
 * shared ad view is attached in onResume and detached in onPause.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Shows one entry of AppData.entries, chosen by position. The password stays masked until
 * the view button is pressed, and every interaction resets the lock.
 */
public class ViewPwdAc extends FragmentActivity implements
	View.OnClickListener {

    private Context context;
    private PasswordEntry record;
    /**
     * Stays -1 until onCreate reads the "idx" extra; it is a position in AppData.entries, not the
     * entry's own index field.
     */
    int recordIndex = -1;
    private TextView categoryView;
    private TextView accountNameView;
    private TextView userIdView;
    private TextView passwordView;
    private TextView urlView;
    private TextView emailView;
    private TextView createdView;
    private TextView updatedView;
    private TextView notesView;
    private TextView expireDateView;
    private Button viewHideButton;
    /**
     * Pattern used for the expiry date: a four-digit year, then a two-digit month and a two-digit
     * day, separated by dashes.
     */
    private static String dateFormat = "yyyy-MM-dd";
    private boolean passwordVisible = false;
	private ClipboardManager clipboardManager;
	private FrameLayout adContainer;

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.view_pwd);
	// Ads: initialize
	adContainer = (FrameLayout) findViewById(R.id.adMobViewPwd);
	context = this;
	clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(R.string.mnu_viewAllPwd);

        Intent intent = getIntent();
        getWindow().setSoftInputMode(
        		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // This is a position in AppData.entries. The record itself is only read in onResume.
        recordIndex = intent.getIntExtra("idx", -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.view_pwd_action_bar, menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean returnVal = true;
	// Any menu action counts as activity and restarts the lock timer before it is handled.
	FileManager.lockManager.restartTimer(context);
	
	switch (item.getItemId()) {
	case android.R.id.home:
	    closeViewer();
	    break;
	case R.id.ab_openUrl:
		new UrlOpener(context, record, recordIndex);
	    break;
	case R.id.ab_notification:
		new PasswordNotifier(context, recordIndex, true);
	    break;
	case R.id.ab_copyUid:
		// Copying to the clipboard also restarts FileManager.sessionTimer, whose default delay is
		// one minute.
		FileManager.sessionTimer.restartTimer();
		ClipData clip1 = ClipData.newPlainText(FileManager.resources.getString(R.string.int_user_id), record.userId);
		clipboardManager.setPrimaryClip(clip1);
        Toast.makeText(this, R.string.tst_uid_copied, Toast.LENGTH_SHORT).show();
        break;
	case R.id.ab_copyPwd:
		FileManager.sessionTimer.restartTimer();
		ClipData clip2 = ClipData.newPlainText(FileManager.resources.getString(R.string.int_password), record.password);
		clipboardManager.setPrimaryClip(clip2);
        Toast.makeText(this, R.string.tst_pwd_copied, Toast.LENGTH_SHORT).show();
	    break;
	case R.id.abEdit:
		Intent editIntent = new Intent(this, EditPwdAc.class);
        editIntent.putExtra("mode", ItemMode.EDIT);
        // The editor gets the position that AppData.findEntryIndex finds for the record's own
        // index field, not recordIndex directly.
        editIntent.putExtra("idx", AppData.findEntryIndex(record.index));

        startActivity(editIntent);

	    break;
	case R.id.abDelete:
	    // The delete confirmation cannot be cancelled with back or an outside touch, so only its
	    // OK or Cancel listener closes it.
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
		    this);

	    // set title
	    alertDialogBuilder.setTitle(R.string.tit_rec_delete);

	    // set dialog message
	    alertDialogBuilder
		    .setMessage(
			    String.format(
				    this.getResources().getString(
					    R.string.msg_rec_del_conf),
				    record.account))
		    .setCancelable(false)
		    .setPositiveButton(R.string.btn_ok,
			    new ViewPwdConfirmListener(this))
		    .setNegativeButton(R.string.btn_cancel,
			    new ViewPwdCancelListener(this));

	    // create alert dialog
	    AlertDialog alertDialog = alertDialogBuilder.create();

	    // show it
	    alertDialog.show();
	    break;
	default:
	    returnVal = super.onOptionsItemSelected(item);
	}

	return returnVal;
    }

    @Override
    protected void onResume() {
	super.onResume();

	// While the lock manager reports a lock nothing is loaded; the fields are filled only on a
	// resume when it does not.
	if (FileManager.lockManager.isLocked()) {
	    Intent i = new Intent(context, UnlockAc.class);
	    context.startActivity(i);
	} else {
	    FileManager.lockManager.restartTimer(context);
	    // elementAt throws if recordIndex is -1 or past the end, as it is when the "idx" extra was
	    // missing.
	    record = (PasswordEntry) AppData.entries.elementAt(recordIndex);
	    categoryView = (TextView) findViewById(R.id.tv_category);
	    categoryView.setText(record.category);
	    accountNameView = (TextView) findViewById(R.id.tv_account_name);
	    accountNameView.setText(record.account);
	    userIdView = (TextView) findViewById(R.id.tv_user_id);
	    userIdView.setText(record.userId);
	    passwordView = (TextView) findViewById(R.id.tv_password);
	    // Every resume masks the password again and resets the toggle state to match.
	    passwordView.setText("****");
	    passwordVisible = false;
	    urlView = (TextView) findViewById(R.id.tv_url);
	    urlView.setText(record.url);
	    emailView = (TextView) findViewById(R.id.tv_email);
	    emailView.setText(record.email);
	    createdView = (TextView) findViewById(R.id.tv_created);
	    createdView.setText(record.created);
	    updatedView = (TextView) findViewById(R.id.tv_updated);
	    updatedView.setText(record.updated);
	    notesView = (TextView) findViewById(R.id.tv_notes);
	    notesView.setText(record.notes);
	    // Set expire date
	    expireDateView = (TextView) findViewById(R.id.tv_expireDate);
	    expireDateView.setBackgroundColor(Color.WHITE);

	    // An expireDate of 0 means no date is set, and the text is cleared; otherwise the
	    // millisecond timestamp is formatted and shown on red once it is at or before the current
	    // time.
	    if (record.expireDate != 0) {
		long currentDate = GregorianCalendar.getInstance()
			.getTimeInMillis();
		GregorianCalendar gregCal = new GregorianCalendar();
		gregCal.setTimeInMillis(record.expireDate);
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		expireDateView.setText(df.format(gregCal.getTime()));

		if ((record.expireDate != 0) && (record.expireDate <= currentDate)) {
		    expireDateView.setBackgroundColor(Color.RED);
		}
	    } else {
		// Expire date not set
		expireDateView.setText("");
	    }

	    viewHideButton = (Button) findViewById(R.id.bt_view_hide);
	    viewHideButton.setOnClickListener(this);
	    viewHideButton.setText(R.string.btn_view);
	}

	// Ads: Add ad container
	if (FileManager.adEnabled) {
		// The static ad view is shared with other screens, and a View can have only one parent, so
		// it is added here and removed again in onPause.
		adContainer.addView(FileManager.adView);
	}
    }

    @Override
    protected void onPause() {
        super.onPause();
       	// Ads: Remove ad container
        if (FileManager.adEnabled) {
    		adContainer.removeView(FileManager.adView);
    	}
    }

    /**
     * Schedules the lock through the lock manager before the normal back navigation runs.
     */
    final void closeViewer() {
    	FileManager.lockManager.scheduleLock();
    	onBackPressed();
    }
    
    public void onClick(View view) {

	// Each click restarts the lock timer before the toggle runs.
	FileManager.lockManager.restartTimer(context);
	
	if (view.getId() == R.id.bt_view_hide) {

	    // Switches between the masked text and the real password, and the button label names the
	    // other state.
	    if (passwordVisible) {
		passwordVisible = false;
		passwordView.setText("****");
		viewHideButton.setText(R.string.btn_view);
	    } else {
		passwordVisible = true;
		passwordView.setText(record.password);
		viewHideButton.setText(R.string.btn_hide);
	    }
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Any key press restarts the lock timer.
    	FileManager.lockManager.restartTimer(context);
    	
    	// Back runs closeViewer and returns true, consuming the key so the framework's own back
    	// handling does not also run.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeViewer();
			return true;
	    }
		    
		return super.onKeyDown(keyCode, event);
    }
}
