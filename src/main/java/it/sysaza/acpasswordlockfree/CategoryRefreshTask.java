package it.sysaza.acpasswordlockfree;

/**
 * Ends the double-Back window of CategoryListAc; posted 2 seconds after the first Back.
 */
final class CategoryRefreshTask implements Runnable {
	final CategoryListAc activity;

	CategoryRefreshTask (final CategoryListAc activity) {
		this.activity = activity;
	}

	@Override
	public final void run () {
		this.activity.exitPending = false;
	}
}
