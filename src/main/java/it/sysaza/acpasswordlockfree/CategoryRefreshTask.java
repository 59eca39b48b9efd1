package it.sysaza.acpasswordlockfree;

/**
 * Lets the call to access$800 be passed wherever a Runnable is expected.
 */
final class CategoryRefreshTask implements Runnable {
	final CategoryListAc activity;

	CategoryRefreshTask (final CategoryListAc activity) {
		this.activity = activity;
	}

	@Override
	public final void run () {
		CategoryListAc.access$800 (this.activity);
	}
}
