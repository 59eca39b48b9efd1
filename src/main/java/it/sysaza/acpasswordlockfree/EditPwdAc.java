/*
 * Edits a single password record, either a new one (mode NEW) or the entry of AppData.entries at
 * the position given by the "idx" extra. onCreate picks or builds oldRec and copies it into
 * newRec. setupViews then loads newRec into the form. Text, click and date callbacks each restart
 * the shared lock timer, recolour the password field and write the expiry date straight into
 * newRec. On OK, Cancel or Back, copyFormToRecord pulls the other fields into newRec, and
 * hasChanges compares it with oldRec to decide whether a confirmation dialog is needed before
 * finishWithResult closes the screen.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acts as its own listener for text edits, button and checkbox clicks and date changes; all of
 * them are wired up in setupViews.
 */
public class EditPwdAc extends android.support.v4.app.FragmentActivity implements TextWatcher, View.OnClickListener, DatePicker.OnDateChangedListener {

	// Fields
	private static ItemMode mode;
	/**
	 * Working copy that the form and callbacks write into; in NEW mode this object is passed to
	 * AppData.addEntry.
	 */
	PasswordEntry newRec;
	/**
	 * In edit mode this is the object stored in AppData.entries itself; in NEW mode it is a blank
	 * entry with the unfiled category and a creation stamp. hasChanges compares against it.
	 */
	private PasswordEntry oldRec;
	private Context context;
	/**
	 * Formats the created and updated stamps as day, abbreviated month, year, 24-hour time and
	 * time zone, using the default locale.
	 */
	private SimpleDateFormat spdf;
	/**
	 * Position of the edited record in AppData.entries, or -1 in NEW mode.
	 */
	int index = -1;
	/**
	 * Supplies the strength check, the generated passwords and the explanatory messages behind the
	 * info button.
	 */
	private PasswordPolicy policy;
	private Button btnInfo, btnGenPswd;
	private Spinner cat_spinner;
	private EditText txt_an, txt_uid, txt_pwd, txt_email, txt_notes;
	EditText txt_url;
	private TextView txt_created, txt_updated;
	private CheckBox cb_date;
	private DatePicker datePicker;
	private FrameLayout adEditPwd;

	/**
	 * Needs newRec and context already set, so it must run at the end of onCreate.
	 */
	private void setupViews() {
		btnInfo = (Button) findViewById(R.id.bt_info_pwd);
		btnGenPswd = (Button) findViewById(R.id.bt_generate_pwd);
		cat_spinner = (Spinner) findViewById(R.id.spinner_category);
		List<String> cat_list = new ArrayList<String>();
		// Position 0 shows a localized "undefined" label in place of AppData.categories element 0.
		// The loop therefore starts at 1, so spinner position j matches category index j. Example:
		// with categories [x, "Bank", "Web"] and newRec.category "Web", defaultCategory becomes 2.
		// If nothing matches, for instance with an empty category, it stays 0.
		cat_list.add(FileManager.resources.getString(R.string.int_category_undef));
		int defaultCategory = 0;
		for (int j = 1; j < AppData.categories.size(); j++) {
			// Get the item at position j and load into the next index of array
			final String category = (String) AppData.categories.elementAt(j);
			cat_list.add(category);
			if (category.equals(newRec.category)) {
				defaultCategory = j;
			}
		}
		ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cat_list);
		// set the spinners adapters to display the category / group list
		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cat_spinner.setAdapter(categoryAdapter);
		cat_spinner.setSelection(defaultCategory);
		txt_an = (EditText) findViewById(R.id.et_account_name);
		txt_an.setText(newRec.account);
		txt_an.addTextChangedListener(this);
		txt_uid = (EditText) findViewById(R.id.et_user_id);
		txt_uid.setText(newRec.userId);
		txt_uid.addTextChangedListener(this);
		// The watcher is attached before setText, so loading the password already fires the
		// callbacks. Unless the field has focus, they only restart the lock timer.
		txt_pwd = (EditText) findViewById(R.id.et_password);
		txt_pwd.addTextChangedListener(this);
		txt_pwd.setText(newRec.password);
		txt_url = (EditText) findViewById(R.id.et_url);
		txt_url.setText(newRec.url);
		txt_url.addTextChangedListener(this);
		txt_url.setOnFocusChangeListener(new UrlFocusListener(this));
		txt_email = (EditText) findViewById(R.id.et_email);
		txt_email.setText(newRec.email);
		txt_email.addTextChangedListener(this);
		txt_created = (TextView) findViewById(R.id.et_created);
		txt_created.setText(newRec.created);
		txt_updated = (TextView) findViewById(R.id.et_updated);
		txt_updated.setText(newRec.updated);
		txt_notes = (EditText) findViewById(R.id.et_notes);
		txt_notes.setText(newRec.notes);
		txt_notes.addTextChangedListener(this);
		cb_date = (CheckBox) findViewById(R.id.cb_expireDate);
		datePicker = (DatePicker) findViewById(R.id.dp_expireDate);
		datePicker.setEnabled(false);
		// An expireDate of 0 means no expiry. In that case the picker stays disabled and
		// unchecked, but it is still set to today, so ticking the box later picks up a real date.
		// Calendar and DatePicker both use zero-based months, so the values pass through
		// unchanged.
		if (newRec.expireDate != 0L) {
			datePicker.setEnabled(true);
			cb_date.setChecked(true);
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeInMillis(newRec.expireDate);
			datePicker.init(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH), this);
		} else {
			Calendar cal = GregorianCalendar.getInstance();
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), this);
		}
		cb_date.setOnClickListener(this);
		// Setup event handlers
		btnInfo.setOnClickListener(this);
		btnGenPswd.setOnClickListener(this);
	}

	/**
	 * The updated stamp is not compared because copyFormToRecord rewrites it on every call, which
	 * would always report a change. In NEW mode any typed field differs from the blank oldRec.
	 */
	private boolean hasChanges() {
		boolean changed = false;
		changed = changed || newRec.index != oldRec.index;
		changed = changed || newRec.expireDate != oldRec.expireDate;
		changed = changed || !newRec.account.equals(oldRec.account);
		changed = changed || !newRec.userId.equals(oldRec.userId);
		changed = changed || !newRec.password.equals(oldRec.password);
		changed = changed || !newRec.url.equals(oldRec.url);
		changed = changed || !newRec.notes.equals(oldRec.notes);
		changed = changed || !newRec.category.equals(oldRec.category);
		changed = changed || !newRec.email.equals(oldRec.email);
		changed = changed || !newRec.created.equals(oldRec.created);
		return changed;
	}

	/**
	 * The expiry date is not read here; onClick and onDateChanged keep newRec.expireDate current.
	 */
	final void copyFormToRecord() {
		// copy back to our new record
		newRec.account = txt_an.getText().toString();
		newRec.userId = txt_uid.getText().toString();
		newRec.password = txt_pwd.getText().toString();
		if (txt_url.getText().toString().equals("http://")) {
			newRec.url = "";
		} else {
			newRec.url = txt_url.getText().toString();
		}
		newRec.email = txt_email.getText().toString();
		newRec.notes = txt_notes.getText().toString();
		newRec.created = txt_created.getText().toString();
		// update the updated time
		txt_updated.setText(spdf.format(Calendar.getInstance().getTime()));
		newRec.updated = txt_updated.getText().toString();
		// Spinner position 0 is the "undefined" label and is stored as an empty category.
		if (cat_spinner.getSelectedItemPosition() != 0) {
			newRec.category = (String) cat_spinner.getSelectedItem();
		} else {
			newRec.category = "";
		}
	}

	/**
	 * setResult must come before the activity ends for the result to reach the caller.
	 * onBackPressed is called directly rather than through onKeyDown, so it closes the screen
	 * instead of reopening confirmDiscard.
	 */
	final void finishWithResult() {
		setResult(RESULT_OK);
		FileManager.lockManager.cancelTimers();
		onBackPressed();
	}

	/**
	 * If the policy accepts the password, it gets a green background and the info button is
	 * disabled. Otherwise it turns red and the info button stays enabled, so policy.getMessages() can
	 * explain.
	 */
	private void updatePasswordStrength() {
		if (policy.validatePassword(txt_pwd.getText().toString())) {
			btnInfo.setEnabled(false);
			txt_pwd.setBackgroundColor(Color.GREEN);
		} else {
			btnInfo.setEnabled(true);
			txt_pwd.setBackgroundColor(Color.RED);
		}
	}

	private void confirmDiscard() {
		// The form is copied first so that hasChanges sees what the user actually typed.
		copyFormToRecord();
		if (hasChanges()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(R.string.tit_rec_abandon);
			alertDialogBuilder.setMessage(R.string.msg_rec_abandon);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.btn_ok, new EditPwdCancelListener(this));
			alertDialogBuilder.setNegativeButton(R.string.btn_cancel, new EditPwdDismissListener(this));
			AlertDialog confDialog = alertDialogBuilder.create();
			confDialog.show();
		} else {
			finishWithResult();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		FileManager.lockManager.restartTimer(context);
		// The strength check runs only while the password field has focus, so loading or editing
		// the other fields never recolours it.
		if (txt_pwd.hasFocus()) {
			updatePasswordStrength();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		FileManager.lockManager.restartTimer(context);
		if (txt_pwd.hasFocus()) {
			updatePasswordStrength();
		}
	}

	@Override
	public void onClick(View v) {
		FileManager.lockManager.restartTimer(context);
		switch (v.getId()) {
		case R.id.cb_expireDate:
			// enable disable the date picker if needed
			datePicker.setEnabled(cb_date.isChecked());
			if (!cb_date.isChecked()) {
			newRec.expireDate = 0L;
			} else {
				GregorianCalendar gc = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				newRec.expireDate = gc.getTimeInMillis();
			}
			break;
		case R.id.bt_generate_pwd:
			// replace pwd with a new one generated
			txt_pwd.setText(policy.generatePassword());
			break;
		case R.id.bt_info_pwd:
			// give info
			new MessageDialog(context, R.string.tit_password_info, policy.getMessages());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_pwd);
		adEditPwd = (FrameLayout) findViewById(R.id.adMobEditPwd);
		context = this;
		Intent i = getIntent();
		// This must be built before the NEW branch below, which uses it for the creation stamp.
		spdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss z");
		mode = (ItemMode) i.getSerializableExtra("mode");
		// Any mode other than NEW, including a missing extra (null), takes the edit path.
		if (mode == ItemMode.NEW) {
			getActionBar().setSubtitle(R.string.mnu_addPwd);
			oldRec = new PasswordEntry();
			// an default to the unfiled category
			oldRec.category = (String) AppData.categories.elementAt(AppData.unfiledIndex);
			index = -1;
			oldRec.created = spdf.format(Calendar.getInstance().getTime());
		} else {
			getActionBar().setSubtitle(R.string.mnu_editPwd);
			// When editing an existing record, the soft keyboard stays hidden until a field is
			// tapped.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// idx must be a valid index into AppData.entries; the -1 default would make
			// elementAt throw.
			index = i.getIntExtra("idx", -1);
			// Save pointer to the original record
			oldRec = (PasswordEntry) AppData.entries.elementAt(index);
		}
		// make a copy to work with
		newRec = new PasswordEntry(oldRec);
		// Created before setupViews because the password watcher can call updatePasswordStrength
		// while the form is loading.
		policy = new PasswordPolicy();
		setupViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_pwd_action_bar, menu);
		// The info button is enabled whenever the policy already has messages, whatever the colour
		// check decided during setup.
		if (policy.getMessages().length() != 0) {
			btnInfo.setEnabled(true);
		}
		return true;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		FileManager.lockManager.restartTimer(context);
		// The picker is disabled while the box is unticked, so this only records changes to an
		// active expiry date, again at local midnight.
		GregorianCalendar gc = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		newRec.expireDate = gc.getTimeInMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FileManager.lockManager.restartTimer(context);
		boolean handled = false;
		// The Back key is consumed here and routed through the discard check instead of closing
		// the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmDiscard();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		FileManager.lockManager.restartTimer(context);
		switch (item.getItemId()) {
		// Home leaves at once, without the change check that Cancel and Back perform.
		case android.R.id.home:
			finishWithResult();
			handled = true;
			break;
		case R.id.abOk: // accept modifications
			// Confirm
			if (mode == ItemMode.NEW) {
				copyFormToRecord();
				AppData.addEntry(newRec);
				finishWithResult();
			} else {
				copyFormToRecord();
				// check for modifications
				if (hasChanges()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setTitle(R.string.tit_rec_edit);
					alertDialogBuilder.setMessage(R.string.msg_rec_edit_conf);
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton(R.string.btn_ok, new PasswordSaveListener(this));
					alertDialogBuilder.setNegativeButton(R.string.btn_cancel, new EditDismissListener(this));
					AlertDialog confDialog = alertDialogBuilder.create();
					confDialog.show();
				} else {
					finishWithResult();
				}
			}
			handled = true;
			break;
		case R.id.abCancel: // return abandoning modifications
			confirmDiscard();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// FileManager.adView is one view shared between screens. A view can have only one parent,
		// so it is detached here on pause and attached again in onResume.
		if (FileManager.adEnabled) adEditPwd.removeView(FileManager.adView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the lock has tripped while this screen was away, the unlock screen is started;
		// otherwise the inactivity timer starts again.
		if (FileManager.lockManager.isLocked()) {
			Intent i = new Intent(context, UnlockAc.class);
			context.startActivity(i);
		} else {
			FileManager.lockManager.restartTimer(context);
		}
		if (FileManager.adEnabled) adEditPwd.addView(FileManager.adView);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		FileManager.lockManager.restartTimer(context);
		if (txt_pwd.hasFocus()) {
			updatePasswordStrength();
		}
	}
}
