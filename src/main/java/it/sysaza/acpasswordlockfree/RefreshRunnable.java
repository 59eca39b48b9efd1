package it.sysaza.acpasswordlockfree;

final class RefreshRunnable implements Runnable {
	final FileManager fileManager;
	
	RefreshRunnable(FileManager fileManager) {
		this.fileManager = fileManager;
	}

    /**
     * Rereads the file list each time it runs.
     */
    public final void run() {
        fileManager.getFiles();
	}
}
