/*
 * Runnable bound to one FileManager; when run, it passes that instance to the static
 * FileManager.clearExitPending.
 */
package it.sysaza.acpasswordlockfree;

final class ExitPendingClearer implements Runnable {
	final FileManager fileManager;
	
	ExitPendingClearer(FileManager fileManager) {
		this.fileManager = fileManager;
	}

    /**
     * Ends the double-Back window; posted 2 seconds after the first Back.
     */
    public final void run() {
        FileManager.clearExitPending(fileManager);
	}
}
