package it.sysaza.acpasswordlockfree;

/**
 * A FileEntry is equivalent to a file in the web or local file system.
 */
public final class FileEntry implements Comparable {
    protected StorageType location;
    protected String path;
    protected String name;

    public FileEntry() {
	location = StorageType.SD;
	path = new String();
	name = new String();
    }

    public FileEntry(final StorageType location, final String path,
	    final String name) {
	this.location = location;
	this.path = path;
	this.name = name;
    }

    /**
     * Orders by name only and is case-sensitive. Location and path are ignored, and a
     * non-FileEntry argument throws ClassCastException.
     */
    public final int compareTo(final Object another) {
	final FileEntry tmp = (FileEntry) another;

	return name.compareTo(tmp.name);
    }

    @Override
    public final String toString() {
	return name;
    }
}
