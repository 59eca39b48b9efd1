/*
 * Form for creating a new password file. A PasswordPolicy checks the password field on every edit:
 * a valid password turns the field green and disables the info button, and an invalid one turns it
 * red. The generate button fills in a password made by the policy. The OK action needs a non-empty
 * password that matches the confirmation, appends ".pwl" to the name and refuses names already
 * present in FileManager.folderPath. Otherwise it stores the new file and password in
 * FileManager's static fields and starts a PasswordFileTask. onSaveFinished handles the outcome:
 * success opens the category list, and failure clears those static fields.
 */
package it.sysaza.acpasswordlockfree;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * Handle creation of a new password file
 */
public class NewFileAc extends FragmentActivity implements
	View.OnClickListener, TextWatcher {

    private Button infoButton;
    private Button generateButton;
    private EditText fileNameField;
    private EditText passwordField;
    private EditText confirmField;
    private PasswordPolicy passwordPolicy;

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.new_file);
	getActionBar().setHomeButtonEnabled(true);
	getActionBar().setDisplayHomeAsUpEnabled(true);
	getActionBar().setSubtitle(R.string.tit_file_manager);

	infoButton = (Button) findViewById(R.id.bt_info_pwd);
	generateButton = (Button) findViewById(R.id.bt_generate_pwd);
	fileNameField = (EditText) findViewById(R.id.et_new_file_name);
	passwordField = (EditText) findViewById(R.id.et_new_file_pwd);
	passwordField.addTextChangedListener(this);
	confirmField = (EditText) findViewById(R.id.et_conf_file_pwd);
	infoButton.setOnClickListener(this);
	generateButton.setOnClickListener(this);

	passwordPolicy = new PasswordPolicy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.new_file_action_bar, menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean returnVal = true;

	switch (item.getItemId()) {
	case android.R.id.home:
	    onBackPressed();
	    break;
	case R.id.abOk:
	    String password = passwordField.getText().toString();

	    // An empty password is rejected even when both fields are empty and therefore equal.
	    if ((password.length() == 0)
		    || (!password
			    .equals(confirmField.getText().toString()))) {
		new MessageDialog(this, R.string.ERROR, R.string.err_pwd_conf);
	    } else {
		// The extension is always appended, so "bank" becomes "bank.pwl" and an empty name gives
		// ".pwl".
		String fName = fileNameField.getText().toString() + ".pwl";
		boolean fileNExists = false;

		try {
		    File f = new File(FileManager.folderPath, fName);
		    fileNExists = f.exists();

		    if (!fileNExists) {

			// The static selection and password are set before the task runs, and a new file is
			// always placed on SD storage in the shared folder.
			FileManager.selectedFile = new FileEntry(StorageType.SD, FileManager.folderPath, fName);
			FileManager.pendingPassword = password;
			AppData.reset(true);
			new PasswordFileTask(this,
			    FileManager.selectedFile,
			    FileManager.pendingPassword).execute();
		    }

		    // An existing file is reported by name through the err_file_exist format string, and
		    // nothing is overwritten.
		    if (fileNExists) {
            String message = String.format(getResources().getString(R.string.err_file_exist), fName);
        	new MessageDialog(this, R.string.ERROR,
        		message);
            }
		} catch (Exception e) {
		    // Any exception from the existence check or from starting the task is shown as a save
		    // error.
		    new MessageDialog(this, R.string.tit_save_err,
			    R.string.err_save_file);
		}
	    }

	    break;
	case R.id.abCancel:
	    finish();
	    break;
	default:
	    returnVal = super.onOptionsItemSelected(item);
	}

	return returnVal;
    }

    public void onClick(View v) {

	switch (v.getId()) {
	case R.id.bt_info_pwd:
	    new MessageDialog(this, R.string.tit_password_info,
		    passwordPolicy.getMessages());
	    break;
	case R.id.bt_generate_pwd:
	    // Setting plain TYPE_CLASS_TEXT drops any password variation, so the generated password is
	    // shown readable.
	    passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
	    passwordField.setText(passwordPolicy.generatePassword());
	    break;
	default:
	    // Do nothing
	}
    }

    /**
     * Color the password field by its validity; the info button stays
     * enabled only while the password is not valid
     */
    private void updatePasswordStrength() {

	if (passwordPolicy.validatePassword(passwordField.getText().toString())) {
	    infoButton.setEnabled(false);
	    passwordField.setBackgroundColor(Color.GREEN);
	} else {
	    infoButton.setEnabled(true);
	    passwordField.setBackgroundColor(Color.RED);
	}
    }

    /**
     * Handle the result of saving the new file
     */
    protected final void onSaveFinished(boolean saveSuccess) {
	if (saveSuccess) {
	    Toast.makeText(this, R.string.tst_file_saved, Toast.LENGTH_SHORT).show();
	    
	    // Open the category list
	    Intent mainMenu = new Intent(this, CategoryListAc.class);
	    startActivity(mainMenu);
	} else {
	    // On failure the selection and pending password are cleared, so the static fields no
	    // longer point at the unsaved file.
	    FileManager.selectedFile = null;
	    FileManager.pendingPassword = "";
	    new MessageDialog(this, R.string.tit_save_err,
		R.string.err_save_file);
	}
    }

    /**
     * All three watcher callbacks re-check the password; beforeTextChanged sees the old text, so
     * the state that remains comes from the two later calls.
     */
    public void beforeTextChanged(CharSequence s, int start, int count,
	    int after) {
	updatePasswordStrength();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
	updatePasswordStrength();
    }

    public void afterTextChanged(Editable s) {
	updatePasswordStrength();
    }
}
