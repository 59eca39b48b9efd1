package it.sysaza.acpasswordlockfree;

import java.util.Comparator;

//Comparatore usato per ordinare il Vector che contiene le informazioni di ciascun password

final class EntryComparator implements Comparator
{
	@Override
   public final int compare(Object o1,Object o2)
   {
		int result;
		PasswordEntry entry1 = (PasswordEntry)o1;
		PasswordEntry entry2 = (PasswordEntry)o2;
		
		// ordina per categoria e poi per accountName
		result=entry1.category.compareToIgnoreCase(entry2.category);
		if(result==0)
		{
		     // Case-insensitive, so "apple" and "Apple" tie. Collections.sort is stable and keeps
		     // their current order.
		     result=entry1.account.compareToIgnoreCase(entry2.account);		
		}
	    return result;
   }
}
