package it.sysaza.acpasswordlockfree;

/**
 * Where a file is stored.
 */
public enum StorageType {
    /**
     * Declaration order sets the sort order in FileEntryComparator: SD, then DROPBOX, then GDRIVE.
     */
    SD, DROPBOX, GDRIVE;
}
