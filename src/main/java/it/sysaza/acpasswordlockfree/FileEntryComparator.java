/*
 * Orders file entries first by storage location, in the enum's declaration order SD, DROPBOX,
 * GDRIVE, and then by name ignoring case; for example, an SD entry "b" sorts before a DROPBOX
 * entry "a".
 */
package it.sysaza.acpasswordlockfree;

import java.util.Comparator;

final class FileEntryComparator implements Comparator {
	final FileManager fileManager;
	
	FileEntryComparator(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public final int compare(Object o1, Object o2) {
		FileEntry f1 = (FileEntry) o1;
		FileEntry f2 = (FileEntry) o2;
		int result = f1.location.compareTo(f2.location);
		
		if (result == 0) {
		    return f1.name.compareToIgnoreCase(f2.name);
		}
		
		return result;
	}
}
