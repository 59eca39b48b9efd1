/*
 * Sort keys, matched by name() in PasswordEntry.compareTo.
 */
package it.sysaza.acpasswordlockfree;

enum SortField
{
   ID,
   ACC_NAME,
   USER_ID,
   PASSWORD,
   URL,
   EMAIL,
   NOTES,
   CATEGORY,
   EXPIRE_DATE
}
