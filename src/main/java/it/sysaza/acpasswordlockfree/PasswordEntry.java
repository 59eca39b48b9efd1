package it.sysaza.acpasswordlockfree;

// This structure is to receive/send data of each password that user inputs
// Also used in a Vector storing all the passwords in the file
// Fields  are: account, userId, password, url
//                             email address
//                             notes
//                             category name
//                             when the entry was created
//                             when the entry was last updated
//                             expire date

public final class PasswordEntry implements Comparable
{
	protected  int     index;	// item identifier, assigned when added to AppData
	protected  String  account ;
	protected  String  userId ;
	protected  String  password ;
	protected  String  url ;
	protected  String  email ;
	protected  String  notes ;
	protected  String  category ;
	protected  String  created;
	protected  String  updated;
	/**
	 * Stays 0 unless set. Entries from version 0 files keep 0.
	 */
	protected  long    expireDate;

	/**
	 * The default constructor fixes this to ACC_NAME. A copy leaves it null; the equals checks in
	 * compareTo accept null and fall back to account order.
	 */
	private String  sortField;

	public PasswordEntry()
	{
	    this.index    = -1; // a new fresh entry
		this.account  = new String();
		this.userId   = new String();
		this.password = new String();
		this.url      = new String();
		this.notes    = new String();
		this.category = new String();
		this.email    = new String();
		this.created  = new String();
		this.updated  = new String();
	    // Matched by enum name string. ID and EXPIRE_DATE have no branch in compareTo and sort by
	    // account.
	    this.sortField = SortField.ACC_NAME.name();
	}

	// copy constructor, makes a deep copy of an existing entry
	public PasswordEntry(final PasswordEntry pwdEntry)
	{
		// deep copy
		this.index = pwdEntry.index;
		this.expireDate = pwdEntry.expireDate;
		// new String(...) throws NullPointerException on a null source field. Entries from the
		// default constructor or loadFile have none.
		this.account  = new String(pwdEntry.account);
		this.userId   = new String(pwdEntry.userId);
		this.password = new String(pwdEntry.password);
		this.url      = new String(pwdEntry.url);
		this.notes    = new String(pwdEntry.notes);
		this.category = new String(pwdEntry.category);
		this.email    = new String(pwdEntry.email);
		this.created  = new String(pwdEntry.created);
		this.updated  = new String(pwdEntry.updated);
	}

	// Make Vector sortable with Collection.sort()
	@Override
	public final int compareTo(final Object pwdEntry)
	{
		int result;

		PasswordEntry entityCompare = (PasswordEntry)pwdEntry;

		if(SortField.ACC_NAME.name().equals(this.sortField))
		{
            // Case-sensitive, so "b" sorts after "Z" here, unlike EntryComparator.
            result = this.account.compareTo(entityCompare.account);
		}
		else
		{
			if(SortField.USER_ID.name().equals(this.sortField))
			{
	            result = this.userId.compareTo(entityCompare.userId);
			}
			else
			{
				if(SortField.PASSWORD.name().equals(this.sortField))
				{
		            result = this.password.compareTo(entityCompare.password);
				}
				else
				{
					if(SortField.URL.name().equals(this.sortField))
					{
			            result = this.url.compareTo(entityCompare.url);
					}
					else
					{
						if(SortField.NOTES.name().equals(this.sortField))
						{
				            result = this.notes.compareTo(entityCompare.notes);
						}
						else
						{
				            if(SortField.CATEGORY.name().equals(this.sortField))
							{
					            result = this.category.compareTo(entityCompare.category);
							}
							else
							{
								if(SortField.EMAIL.name().equals(this.sortField))
								{
						            result = this.email.compareTo(entityCompare.email);
								}
								else
								{
						            // An unmatched sort field falls back to account order.
						            result = this.account.compareTo(entityCompare.account);
								}						
							}
						}
					}
				}
			}
		}
		return result;
	}

	// the account name is the text shown for the entry
	@Override
	public final String toString()
	{
		return this.account;
	}
}
