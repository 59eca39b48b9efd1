/*
 * Ad event listener in which a and c do nothing, while d clears the static adEnabled flag and
 * removes the shared ad view from the file manager's layout, swallowing any exception from the
 * removal.
 */
package it.sysaza.acpasswordlockfree;

final class FileManagerAdListener extends com.google.android.gms.ads.AdListener {
	final FileManager fileManager;

	FileManagerAdListener(FileManager fileManager) {
		super();
		this.fileManager = fileManager;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void c() {
	}

	@Override
	public final void d() {
		// Stop showing ads and detach the ad view
		FileManager.adEnabled = false;
		try {
		    fileManager.adLayout.removeView(FileManager.adView);
		} catch (Exception e) {
			return;
		}
	}
}
