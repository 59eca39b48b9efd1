package it.sysaza.acpasswordlockfree;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileManager fileManager;
	
	FileItemClickListener(FileManager fileManager) {
		this.fileManager = fileManager;
	}

    public final void onItemClick(final AdapterView<?> parent, final View v,
	    final int position, final long id) {
		// Clears deleteAfterRead before opening, whereas the dialog path sets it to true.
		fileManager.deleteAfterRead = false;
		FileManager.selectedFile = fileManager.files.get(position);
		FileManager.showPasswordDialog(fileManager);
    }
}
