package it.sysaza.acpasswordlockfree;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Adapter that fetches pwd list 
 * and fills corresponding views 
 *
 */
public final class PwdListAdapter extends BaseAdapter {

    /** Pwd' entries */
    private Vector entries;
    
    /** Flag telling if pwd must be hidden */
    private boolean hidePwd;
    
    /** Flag telling if pwd are expired */
    private boolean[] expired;
    
    /** Activity that sets the adapter */
    private Activity activity;
    
    /** Pwd's category */
    private String category;
    
    /** Filter on pwd' entries */
    private String filter;
    
    /**Create the pwd adapter 
     * @param activity The invoking activity
     * @param iCat The category name
     * @param iFilter The filter value
     */ 
    public PwdListAdapter(Activity activity, String iCat, String iFilter) {
        // The activity is kept for the Toast in loadPasswords and for the inflater and session
        // timer in getView.
        this.activity = activity;
        category = iCat;
        
        // The filter is upper-cased with the same locale as every searched field, so matching
        // ignores case: "mail" becomes "MAIL" and matches account "Webmail".
        filter = iFilter.toUpperCase(FileManager.locale);

        // Entries are loaded only here, so a new adapter must be built to show changed data.
        loadPasswords();
    }

    /** Getter */
    @Override
    public final int getCount() { return entries.size(); }
    
    /** Getter */
    @Override
    public final Object getItem(int position) { return entries.get(position); }
    
    /** Getter */
    @Override
    public final long getItemId(int position) { return 0; }
    
    /** Load all the pwd with the necessary filter */
    private void loadPasswords() {
        // Cache current timestamp
        final Calendar cal = GregorianCalendar.getInstance();
        // Taken once so every entry in this pass is compared against the same instant.
        final long now = cal.getTimeInMillis();

        // Filter on password 
        boolean found; 
        
        // Array that memorizes pwd expiration state 
        expired = new boolean[AppData.entries.size()];
        
        // List of filtered entries
        entries = new Vector();
        
        // Get information on pwd' visibility
        hidePwd = FileManager.preferences.getBoolean(
                FileManager.resources.getString(R.string.HIDE_PWD_PREF_KEY),
                true);


        // Flag telling if we are viewing all password
        final boolean viewAll = category.equals(ViewFilters.viewAllLabel);
        
        // Counter
        int i;
        
        // Sorting first makes the filtered list, and so the adapter positions, follow the sorted
        // order.
        AppData.sortEntries();
        
        // Loop through all the password
        i = 0;
        // A non-empty filter searches all six text fields in every category and ignores the
        // category. An empty filter keeps only the category, or every entry when viewing all.
        for (final PasswordEntry pe : (Vector<PasswordEntry>) AppData.entries) {
	    // Filter current entry on category and filter 
	    if (filter.length() != 0) {
		// Match filter against all the strings 
		found = (pe.account.toUpperCase(FileManager.locale).contains(filter))
			|| (pe.userId.toUpperCase(FileManager.locale).contains(filter))
			|| (pe.password.toUpperCase(FileManager.locale).contains(filter))
			|| (pe.url.toUpperCase(FileManager.locale).contains(filter))
			|| (pe.email.toUpperCase(FileManager.locale).contains(filter))
			|| (pe.notes.toUpperCase(FileManager.locale).contains(filter))
			;

		// Check if password must be added 
		if (found) {
			// Add pwd entry
			entries.add(pe);
			
                	// Check if pwd is expired 
                	if ((pe.expireDate != 0) && (pe.expireDate <= now)) {
                	    // expired is indexed by position in entries, not in AppData.entries. It is
                	    // sized to all entries, so it is always large enough. An expireDate of 0
                	    // means no expiry, and a date equal to now already counts as expired.
                	    expired[i] = true;
                        } else {
                            expired[i] = false;
                        }
                        
                        // Update counter
                        i += 1; 
		}
	} else {
	    // Filter must stick to current category only
	    // OR we are viewing all passwords
	    if ((!viewAll) && (!pe.category.equals(category))) {
		// Pwd must be skipped because we are filtering on category only
		continue;
            } else {
	        // Add pwd entry
		entries.add(pe);
        	
                // Check if pwd is expired 
                if ((pe.expireDate != 0) && (pe.expireDate <= now)) {
                    // Same rule as the filter branch, so positions line up in both modes.
                    expired[i] = true;
                } else {
                    expired[i] = false;
                }
            
                // Update counter
                i += 1; 
        	
	    } 
	}
        }
        
        // Check if filter returned entries
        if ((i == 0) && (filter.length() != 0)) {
            // No match found => notify filter result
            Toast.makeText(activity, R.string.tst_search_not_found, 
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** Build the row view */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	
        // Each call inflates a new row and ignores convertView, so paint flags start clear and
        // strike-through never needs removing. Every call also restarts the session timer, so
        // scrolling counts as activity.
        View row;
        LayoutInflater inflater;
        
        PwdRowHolder holder;
        PasswordEntry entry; 
        
        // Restart the session timer
        FileManager.lockManager.restartTimer(activity);


        inflater = activity.getLayoutInflater();
        // Passing false lets the ListView attach the row itself, while parent still supplies the
        // layout parameters.
        row = inflater.inflate(R.layout.pwd_row, parent, false);
        
        holder = new PwdRowHolder(this); 
        holder.uidView = (TextView) row.findViewById(R.id.colUid);
        holder.pwdView = (TextView) row.findViewById(R.id.colPwd);
        holder.urlView = (TextView) row.findViewById(R.id.colUrl);
        holder.headerView = (TextView) row.findViewById(R.id.pwdRowHeader);       
        
        row.setTag(holder);

        // Check if inflater must display current pwd or not 
        if (position < 10) {
            // Get current item
            entry = (PasswordEntry) entries.get(position);
            
            // Fill pwd' data
            // Fill description
            String line = new String();
            // The header is the account alone when there is no category, otherwise "Work - Bank"
            // for category "Work" and account "Bank".
            if (entry.category.length() == 0)
            	line = entry.account;
            else 
            	line = entry.category + " - " + entry.account;
            	
            holder.headerView.setText(line);
            holder.uidView.setText(entry.userId);
            
            // Fill password respecting visibility rules
            if (hidePwd) {
                // Hidden passwords always show four asterisks, whatever their real length. hidePwd
                // is true when the preference was never set.
                holder.pwdView.setText("****");
            } else {
                holder.pwdView.setText(entry.password);
            }
         
            // Fill URL
            holder.urlView.setText(entry.url);

            // Check if password is expired 
            if (expired[position]) {                
                // Render expired pwd with strike-through text
                holder.uidView.setPaintFlags(holder.uidView.getPaintFlags() 
                                             | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.pwdView.setPaintFlags(holder.pwdView.getPaintFlags() 
                                             | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.urlView.setPaintFlags(holder.urlView.getPaintFlags() 
                                             | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        
        return row;
    }
}
