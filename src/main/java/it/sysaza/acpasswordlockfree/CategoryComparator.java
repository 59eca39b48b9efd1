package it.sysaza.acpasswordlockfree;

import java.util.Comparator;

//Comparatore usato per ordinare vettore di stringhe con i nomi delle categorie

final class CategoryComparator implements Comparator
{
   @Override
   public final int compare(final Object s1,final Object s2)
   {
      // Case-insensitive, so "work" and "Work" compare equal and keep their order under the stable
      // Collections.sort.
      return ((String)s1).compareToIgnoreCase((String)s2);
   }
}
