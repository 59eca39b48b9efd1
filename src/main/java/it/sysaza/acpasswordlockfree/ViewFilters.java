package it.sysaza.acpasswordlockfree;

/**
 * The {@code ViewFilters} Class holds the label of the view
 * that shows all entries.
 */
public final class ViewFilters {
	/**
	 * Mutable static, so any class in the package may change this label.
	 */
	protected static String viewAllLabel = "View All";
}
