package it.sysaza.acpasswordlockfree;

import java.util.Collections;
import java.util.Vector;

// A class with static fields to hold the app data as its being edited
// will be saved to file and read from file by PasswordFileTask class

public final class AppData
{
	// dirty flag marks changes not yet saved
	protected static Vector         entries;
	/**
	 * When unfiledShown is set, index 0 holds ViewFilters.viewAllLabel and user categories follow.
	 */
	protected static Vector         categories;
	protected static boolean        dirty          = false;
	protected static int            unfiledIndex   = 0;  // -1 in case there is no view all category to begin with
	protected static int            selectedIndex;
	protected static int            nextId;
	private   static boolean        unfiledShown;

	protected static void sortEntries()
	{
		// Orders by category, then account, ignoring case. Positions change, so use findEntryIndex
		// with the entry id to find an entry afterwards.
		Collections.sort(entries,new EntryComparator());
	}
	
	// toglie un passwordEntry dal vettore
	protected static void removeEntry(int idx)
	{
		// rimuovere non cancella file ma stacca entry da vettore
		entries.removeElementAt(idx);
	    dirty = true;
	}
	
	protected static void addEntry(PasswordEntry entry)
	{

	    // The id grows even when the entry is rejected, so ids stay unique but may skip values.
	    nextId++;
		entry.index = nextId;
		// Capped at 10 entries. An 11th is not added, and dirty is left unchanged.
		if(entries.size() < 10 )
		{
			entries.addElement(entry);
		    dirty = true;
		}
	}
	
	protected static  void setEntry(PasswordEntry entry, int idx)
	{
		entries.setElementAt(entry,idx);
		dirty = true;
	}
	
	protected static void addCategory(String category)
	{
	    // inserisce categoria in fondo al vettore
		categories.addElement(category);
	    dirty = true;
	}
	
	protected static void setCategory(String category,int idx)
	{
		categories.setElementAt(category,idx);
	    dirty = true;
	}

	/**
	 * Must run before the other methods, since entries and categories stay null until then.
	 */
	protected static void reset(boolean unfiledShown)
	{
		dirty = false;
		// The first addEntry after a reset assigns id 0.
		nextId = -1;
		entries = new Vector(10);
		categories = new Vector();
		unfiledIndex = -1;
		selectedIndex = -1;
		AppData.unfiledShown = unfiledShown;
		if(unfiledShown)
		{
			// add the first category with a special label
			// sortCategories() keeps it first regardless of alphabetic position
			AppData.categories.add(ViewFilters.viewAllLabel);
			AppData.unfiledIndex = 0;
		}
	}
	
	/**
	 * Matches on PasswordEntry.index (the id), not on position. Returns -1 when no entry has that
	 * id.
	 */
	protected static int findEntryIndex(int passwdIdx)
	{
		int idx = -1;
		for (int tmpIdx = 0; tmpIdx != AppData.entries.size(); tmpIdx++)
		{
			if(((PasswordEntry)AppData.entries.elementAt(tmpIdx)).index == passwdIdx)
			{
				idx = tmpIdx;
				break;
			}
		}
		return idx;		
		
	}

	protected static void sortCategories()
	{
		// toglie la categoria "Unfiled" se c'è per ordinare le altre
		if(unfiledShown && !AppData.categories.isEmpty())
		{
		    // The emptiness check avoids ArrayIndexOutOfBoundsException on an empty vector.
		    AppData.categories.removeElementAt(0);
		}
        Collections.sort(AppData.categories,new CategoryComparator());
		if(unfiledShown)
        {
        	// Put back at 0 after sorting, so the label stays first wherever its text would sort.
        	AppData.categories.add(0,ViewFilters.viewAllLabel);
        }
	}
	
	protected static Vector getCategories()
	{
        // Every call re-sorts, so category positions can change between calls.
        AppData.sortCategories();
		return AppData.categories;
	}
	
	protected static void removeCategory(int idx)
	{
		categories.removeElementAt(idx);
	    dirty = true;
		// unfiledIndex torna alla prima posizione
	    AppData.unfiledIndex = 0;
	}
}
