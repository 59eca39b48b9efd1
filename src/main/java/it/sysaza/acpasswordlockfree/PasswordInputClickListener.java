/*
 * Connects the password dialog's OK button to FileManager. The typed text is handed over only
 * through the static field pendingPassword, so it stays there for later steps after the dialog is
 * gone.
 */
package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;
import android.widget.EditText;

final class PasswordInputClickListener implements DialogInterface.OnClickListener {
	final FileManager fileManager;
	private final EditText passwordInput;

	PasswordInputClickListener(FileManager fileManager, EditText passwordInput) {
		this.fileManager = fileManager;
		this.passwordInput = passwordInput;
	}
	
	/**
	 * The typed text is stored in pendingPassword even when empty. readSelectedFile runs only when
	 * it has at least one character.
	 */
	public final void onClick(DialogInterface dialog, int id) {
		// The text is taken as typed and is not trimmed, so a single space counts as one character
		// and starts a read.
		FileManager.pendingPassword = passwordInput.getEditableText().toString();
	    boolean ok = true;
	    ok &= FileManager.pendingPassword != null;
	    ok &= FileManager.pendingPassword.length() > 0;
	
	    if (ok) {
	    	FileManager.readSelectedFile(fileManager);
	    }
	}
}
