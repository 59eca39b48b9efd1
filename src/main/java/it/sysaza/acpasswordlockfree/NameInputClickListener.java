package it.sysaza.acpasswordlockfree;

import android.content.DialogInterface;
import android.widget.EditText;

final class NameInputClickListener implements DialogInterface.OnClickListener {
	final FileManager fileManager;
	private final EditText usernameInputProvided;

	NameInputClickListener(FileManager fileManager, EditText usernameInput) {
		this.fileManager = fileManager;
		this.usernameInputProvided = usernameInput;
	}
	
	/**
	 * The typed text is stored in pendingPassword even when empty. readSelectedFile runs only when
	 * it has at least one character.
	 */
	public final void onClick(DialogInterface dialog, int id) {
		FileManager.pendingPassword = usernameInputProvided.getEditableText().toString();
	    boolean ok = true;
	    ok &= FileManager.pendingPassword != null;
	    ok &= FileManager.pendingPassword.length() > 0;
	
	    if (ok) {
	    	FileManager.readSelectedFile(fileManager);
	    }
	}
}
