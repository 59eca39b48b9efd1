/*
 * Lets the user replace the open file's password. The current password must equal
 * FileManager.pendingPassword, and the new one must be non-empty and typed twice identically.
 * While the user types, the new field turns green or red according to PasswordPolicy, and the info
 * button is enabled only for a failing password, where it shows the policy messages. On success
 * the new password is stored and AppData.dirty is set, so the change counts as unsaved.
 */
package it.sysaza.acpasswordlockfree;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ChangePwdAc extends android.support.v4.app.FragmentActivity implements TextWatcher, View.OnClickListener {

	private EditText currentPwdField, newPwdField, confirmPwdField;
	private Button generateButton, infoButton;
	private PasswordPolicy policy;

	/**
	 * Checks only the new-password field, whichever field changed, because both fields share this
	 * watcher.
	 */
	private void updateStrengthIndicator() {
		if (this.policy.validatePassword(this.newPwdField.getText().toString())) {
			this.infoButton.setEnabled(false);
			this.newPwdField.setBackgroundColor(Color.GREEN);
		} else {
			this.infoButton.setEnabled(true);
			this.newPwdField.setBackgroundColor(Color.RED);
		}
	}

	// Text Listener
	@Override
	public void afterTextChanged(Editable s) {
		updateStrengthIndicator();
	}

	// Text Listener
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Runs before the edit is applied, so it sees the old text; afterTextChanged repeats the
		// check with the final text.
		updateStrengthIndicator();
	}

	// Click Listener
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_generate_pwd) {
			// Setting the text fires the watcher, so the colour updates for the generated
			// password.
			this.newPwdField.setText(this.policy.generatePassword());
		} else if (id == R.id.bt_info_pwd) {
			new MessageDialog(this, R.string.tit_password_info, this.policy.getMessages());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.change_pwd);
		this.getActionBar().setHomeButtonEnabled(true);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setSubtitle(R.string.tit_change_password);

		this.infoButton = (Button) this.findViewById(R.id.bt_info_pwd);
		this.generateButton = (Button) this.findViewById(R.id.bt_generate_pwd);
		this.currentPwdField = (EditText) this.findViewById(R.id.et_current_pwd);
		this.newPwdField = (EditText) this.findViewById(R.id.et_new_file_pwd);
		this.newPwdField.addTextChangedListener(this);
		this.confirmPwdField = (EditText) this.findViewById(R.id.et_conf_file_pwd);
		this.confirmPwdField.addTextChangedListener(this);
		this.infoButton.setOnClickListener(this);
		this.generateButton.setOnClickListener(this);
		this.policy = new PasswordPolicy();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.new_file_action_bar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.abOk:
				// The checks are chained so that once one fails, the later ones are skipped.
				boolean good = this.currentPwdField.getText().toString().equals(FileManager.pendingPassword);
				good = good && this.newPwdField.getText().toString().length() != 0;
				good = good && this.newPwdField.getText().toString().equals(this.confirmPwdField.getText().toString());
				if (good) {
					FileManager.pendingPassword = this.newPwdField.getText().toString();
					AppData.dirty = true;
					finish();
				} else {
					// A wrong current password is reported first; any other failure, including an
					// empty new password, is reported as a confirmation mismatch.
					if (!this.currentPwdField.getText().toString().equals(FileManager.pendingPassword)) {
						new MessageDialog(this, R.string.ERROR, R.string.err_pwd_old);
					} else {
						new MessageDialog(this, R.string.ERROR, R.string.err_pwd_conf);
					}
				}
				break;
			case R.id.abCancel:
				finish();
				break;
			default:
				res = super.onOptionsItemSelected(item);
				break;
		}
		return res;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateStrengthIndicator();
	}
}
