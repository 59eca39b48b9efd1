package it.sysaza.acpasswordlockfree;

/**
 * This enum defines the {@code CategoryListAc} menu action element types
 * and classifies the state of the selected action on a password database
 */
enum MenuAction {
	/**
	 * One of these is stored in CategoryListAc.pendingAction before saveFile runs.
	 */
	NEW,
	OPEN,
	CLOSE,
	EXIT,
	SAVE
}
