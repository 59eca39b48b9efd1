/*
 * Clears the activity's exitPending flag when run, so a Back press after that starts a new pair
 * instead of counting as the second one.
 */
package it.sysaza.acpasswordlockfree;

/**
 * Ends the double-Back window of CategoryListAc; posted 2 seconds after the first Back.
 */
final class CategoryExitPendingClearer implements Runnable {
	final CategoryListAc activity;

	CategoryExitPendingClearer (final CategoryListAc activity) {
		this.activity = activity;
	}

	@Override
	public final void run () {
		this.activity.exitPending = false;
	}
}
