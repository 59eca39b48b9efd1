package it.sysaza.acpasswordlockfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 *This class renders a list view with all the stored passwords using 
 * a dedicated adapter 
 */
public final class PwdListFragment extends Fragment {   
	
    /** Executing activity */
    Activity activity;

    /** Pwd's list view */
    ListView listView;

    /** Add new pwd button */
    Button addButton;
    
    /** Reference to the help label */
    private TextView helpView;	

    /** List adapter */
    PwdListAdapter adapter;
    
    /** Pwd's category */
    String category;
    
    /** Filter to apply on pwd */
    String filter;
    
    /** Reference to the clipboard manager */
    private ClipboardManager clipboard;
    
    /** Currently selected row position */
    static int selectedPosition;

    /** AdMob banner container view */
    private FrameLayout adContainer;
    
    /** Flag telling if item are long clickable */
    boolean longClickable = true;


    /**
     * Builds the list screen. category and filter must already be non-null here, because
     * PwdListAdapter upper-cases the filter.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ac_pwd, container, false);
        
        // Get list view
        listView = (ListView) view.findViewById(R.id.pwd_list_v);
        
        // Get AdMob container
        adContainer = (FrameLayout) view.findViewById(R.id.adMobPwdList);

        // Create adapter 
        adapter = new PwdListAdapter(activity, category, filter);
        
        // Bind adapter to the list view
        listView.setAdapter(adapter);
        // Single choice lets setItemChecked highlight exactly one row. The context menu is built
        // by this fragment, and long press follows longClickable.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);       
        listView.setOnCreateContextMenuListener(this);
        listView.setLongClickable(longClickable);
        listView.setOnItemClickListener(new PwdItemClickListener(this));
        
        // Get reference to the help view
        helpView = (TextView) view.findViewById(R.id.help_pwd_fr_tv);
        
        // Get reference to the add button
        addButton = (Button) view.findViewById(R.id.btn_addPwd);
       
        // Add listener to the button
        addButton.setOnClickListener(new AddPwdClickListener(this));

	return view;
    }

    /** Store the executing activity */
    @Override
    public final void onAttach(Activity activity) {
        // The activity is stored before anything else, because onCreate, the adapter, the dialogs and the
        // listeners all read it.
        super.onAttach(activity);
        this.activity = activity;
    }
    
    /** Refresh the list and check the session lock */
    @Override
    public final void onResume() {
    	
	// The ad banner is attached, categories are refreshed, the list is rebuilt and the lock is
	// checked, in that order.
	super.onResume(); 
        // Add AdMob banner
        if (FileManager.adEnabled) {
            // Add AdMob component
            adContainer.addView(FileManager.adView);  
        }
        
        // Set categories list
        CategoryListAc.updateSaveItem();
        
        // If view is visible perform UI update
	if (listView != null) {            
	    // Set the new adapter
            adapter = new PwdListAdapter(activity, category, filter);
            // A new adapter is built each time, so entries added, edited or deleted elsewhere are
            // shown.
            listView.setAdapter(adapter);

	    // Mark selected item
            listView.setSelection(selectedPosition);
            // selectedPosition is static, so the last row picked in any instance is restored. It
            // is -1 after onCreate.
            listView.setItemChecked(selectedPosition, true);
            
            // Check the case where no item exists
            if (adapter.getCount() == 0) {
        	// With no rows the list is hidden and the add button shown. The help label is left as
        	// it is.
        	listView.setVisibility(View.INVISIBLE);
        	addButton.setVisibility(View.VISIBLE);
            } else {
        	helpView.setVisibility(View.GONE);
        	addButton.setVisibility(View.INVISIBLE);
        	listView.setVisibility(View.VISIBLE);
            }
	}
	
        
    	// Check the session lock: CategoryListAc.onResume opens the unlock screen when locked
        if (!FileManager.lockManager.isLocked()) {
            // Session is unlocked => restart the session clock 
	    FileManager.lockManager.restartTimer(activity);
        }
    }

    /** Remove the AdMob banner */
    @Override
    public final void onPause() {
	// The banner view is shared through FileManager, and an Android view may have only one parent.
	// It must be removed here before a container can add it again.
	super.onPause();	
	
        // Remove AdMob banner
        if (FileManager.adEnabled) {
            // Remove AdMob component
            adContainer.removeView(FileManager.adView);
        }
    }

    /** Initialize clipboard, category and filter */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
	Bundle extras;
	super.onCreate(savedInstanceState);

	// This uses activity, so the activity must already be stored.
	clipboard=(ClipboardManager) activity.getSystemService(
		Context.CLIPBOARD_SERVICE);
        
    	// Initialize data 
        category = new String();
        // Empty defaults keep category and filter non-null when the bundle lacks a key. An empty
        // filter puts the adapter in category mode.
        filter = new String();
        
        // Get extras
        extras = getArguments();
        if (extras.containsKey("item_category"))
        	category = extras.getString("item_category");
        
        if (extras.containsKey("item_filter"))
        	filter = extras.getString("item_filter");
        
        // -1 means no row has been selected yet.
        selectedPosition = -1;
    }

    /** Get the context menu associated to the selected element
     * @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(ContextMenu, View, 
     * ContextMenu.ContextMenuInfo)
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, 
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(R.string.tit_pwd_manage);
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.pwd_context, menu);      
    }

    /** Handle the context menu item selection */
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        PasswordEntry entry;
        AdapterView.AdapterContextMenuInfo info;
        Intent intent;

        // Restart the session timer
        FileManager.lockManager.restartTimer(activity);
        
        // The outer switch groups the ids that need the clicked entry. Every inner case returns
        // true, so only other ids reach default and return false, leaving the event to other
        // handlers.
        switch (item.getItemId()) {
	    case R.id.mnu_addPwd:
	    case R.id.mnu_viewPwd:
	    case R.id.mnu_notification:
            case R.id.mnu_copyPwd:
        	case R.id.mnu_openUrl:
            case R.id.mnu_copyUid:
	    case R.id.mnu_editPwd:
	    case R.id.mnu_delPwd:
	        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        // info.position is a position in the filtered adapter, not in AppData.entries.
	        entry =(PasswordEntry) adapter.getItem(info.position);

	        switch (item.getItemId()) {
                	case R.id.mnu_openUrl:
		    	    //Open browser
	        	    new UrlOpener(activity, entry, AppData.findEntryIndex(entry.index));
	        	    return true;
	
	        	case R.id.mnu_viewPwd:
	        	    // Show password in a dialog
	        	    new MessageDialog(activity, R.string.mnu_viewPwd, 
	                              entry.password);
	        	    return true;
	
	        	case R.id.mnu_notification:
	        	    // Use a notification to show user data
	        	    new PasswordNotifier(activity, AppData.findEntryIndex(entry.index), true);
	    
	        	    return true;
                    
                case R.id.mnu_copyUid:
                    // Copy UID to Clipboard
		    // Timestamp clipboard usage
		    FileManager.sessionTimer.restartTimer();

                    clipboard.setPrimaryClip(ClipData.newPlainText(
                    FileManager.resources.getString(R.string.int_user_id), 
                    entry.userId));
                    Toast.makeText(activity, R.string.tst_uid_copied, 
                                      Toast.LENGTH_SHORT).show();
                    return true;
	
		case R.id.mnu_copyPwd:
                    // Copy Password to Clipboard 
                    // Timestamp clipboard usage
		    FileManager.sessionTimer.restartTimer();
                    
                    clipboard.setPrimaryClip(ClipData.newPlainText(
                    FileManager.resources.getString(R.string.int_password), 
                    entry.password));
                    Toast.makeText(activity, R.string.tst_pwd_copied, 
                    Toast.LENGTH_SHORT).show();
                    return true;
	
	        	case R.id.mnu_editPwd:
	        	    // Switch to edit activity passing entry
	        	    intent = new Intent(activity, EditPwdAc.class);
	        	    intent.putExtra("mode", ItemMode.EDIT);
	        	    // The entry's own index is mapped back to its place in AppData.entries,
	        	    // because filtering makes adapter positions differ.
	        	    intent.putExtra("idx", AppData.findEntryIndex(
	        	                          entry.index));
	        	    startActivity(intent);
	        	    return true;

	        	// The ten-entry limit counts every stored entry, not only those the current filter
	        	// shows.
	        	case R.id.mnu_addPwd:
	        	    // Check if pro embedded information must be displayed
	        	    if (AppData.entries.size() < 10) {
	        	        // Switch to add activity
	        	        intent = new Intent(activity, EditPwdAc.class);
	        	        intent.putExtra("mode", ItemMode.NEW);
	        	        startActivity(intent);
	        	    } else {
	        	        // Displays warning about 10 pwd' limit
	        	        new ProVersionDialog(activity);               
	        	    }
	        	    return true;
	
                case R.id.mnu_delPwd:
                    // Delete pwd 
                    // Ask for user direct confirmation
                    AlertDialog.Builder builder =
                    				new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.tit_rec_delete);
                    builder.setMessage(
                        String.format(activity.getResources()
                                         .getString(R.string.msg_rec_del_conf),
                                      entry.account));
                    // Not cancelable, so the entry can only be deleted through the OK button.
                    builder.setCancelable(false);
                    // The listener keeps the entry itself and resolves its index only when OK is
                    // pressed.
                    builder.setPositiveButton(
                    R.string.btn_ok, new DeletePwdConfirmListener(this, entry));
                    builder.setNegativeButton(
                    R.string.btn_cancel, new DeletePwdCancelListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                    return true;
                }

            default:
                break;
          }
    
       return false;
    }
}
