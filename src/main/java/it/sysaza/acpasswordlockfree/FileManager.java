/*
 * Lists the password files (".pwl") or backups (".bak") in a folder on external storage. It also
 * holds static state that other screens read: resources, locale, preferences, the lock and session
 * timers, the shared ad view, the selected file and the pending password. To open a file,
 * selectedFile is set, showPasswordDialog collects a password, and readSelectedFile runs
 * PasswordFileTask behind a progress dialog. onFileReadFinished then opens the category list, or
 * deletes the file when deleteAfterRead is set. The context menu deletes or shares a file. Back
 * must be pressed twice within two seconds to exit.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Other activities call FileManager.lockManager and FileManager.resources, so they depend on this
 * activity's onCreate having run first in the process.
 */
public class FileManager extends android.support.v4.app.FragmentActivity implements View.OnClickListener {

	/**
	 * Index into files, taken from the context menu. deleteFile removes this index, so it must
	 * still point at the file being deleted.
	 */
	static int selectedPosition = 0;
	/**
	 * Set to this activity in onCreate and used for toasts and for the category list intent.
	 */
	protected static Context appContext;
	protected static ScreenLockTimer lockManager;
	protected static SessionTimer sessionTimer;
	/**
	 * Password handed to PasswordFileTask. It is reset to empty after a delete attempt or a failed
	 * read.
	 */
	protected static String pendingPassword;
	/**
	 * Set to true in onCreate. It controls whether the shared adView is attached and detached here
	 * and in EditPwdAc.
	 */
	protected static boolean adEnabled;
	protected static AdView adView;
	protected static Resources resources = null;
	protected static Locale locale = null;
	protected static SharedPreferences preferences = null;
	protected static FileEntry selectedFile = null;
	/**
	 * Static and set only while null, so it keeps its value when the activity is recreated.
	 */
	protected static String folderPath = null;
	ProgressDialog progressDialog = null;
	List<FileEntry> files = new ArrayList<FileEntry>();
	/**
	 * True for two seconds after a Back press; a second Back press within that window exits.
	 */
	boolean exitPending = false;
	/**
	 * Decides what a successful read does: when false it opens the category list, when true it
	 * deletes the file.
	 */
	boolean deleteAfterRead = false;
	FrameLayout adLayout;
	private ArrayAdapter fileAdapter;
	private ListView fileListView;

	/**
	 * Static entry point that lets helper listeners reach the private deleteFile.
	 */
	static void removeFile(FileManager manager, FileEntry fe) {
		manager.deleteFile(fe);
	}

	private void deleteFile(final FileEntry fe) {
		// On success the entry is removed by selectedPosition, not by looking up fe, and the
		// adapter is told to redraw.
		if ((new File(fe.path, fe.name)).delete()) {
			// remove the entry from the list
			files.remove(selectedPosition);
			// refresh the list
			fileAdapter.notifyDataSetChanged();
			// notify UI
			onContentChanged();
		} else {
			Toast.makeText(appContext, R.string.tst_file_delete, Toast.LENGTH_LONG).show();
		}
		// clean up
		selectedFile = null;
		// Cleared whether or not the delete succeeded, so a later open must ask for the password
		// again.
		pendingPassword = new String();
	}

	// Ask the user for the file password
	static void showPasswordDialog(FileManager manager) {
		// The dialog cannot be dismissed by tapping outside it. OK passes the typed EditText to
		// PasswordInputClickListener.
		View view = LayoutInflater.from(manager).inflate(R.layout.pwd_login, null);
		EditText pwdText = (EditText) view.findViewById(R.id.txt_password);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(manager);
		alertDialogBuilder.setTitle(R.string.msg_pwd_input);
		alertDialogBuilder.setView(view);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(R.string.btn_ok, new PasswordInputClickListener(manager, pwdText));
		alertDialogBuilder.setNegativeButton(R.string.btn_cancel, new CancelDialogListener(manager));
		alertDialogBuilder.create().show();
	}

	// Open a backup file as a tap on its row does
	void viewBackupPasswords(FileEntry fe) {
		// Resetting the flag makes a successful read open the category list instead of deleting
		// the file.
		deleteAfterRead = false;
		selectedFile = fe;
		showPasswordDialog(this);
	}

	static void clearExitPending(FileManager manager) {
		manager.exitPending = false;
	}

	/**
	 * The clipboard preference defaults to true when it has never been set, so the clipboard is
	 * cleared unless the user turned this off. System.exit ends the process, which also discards
	 * all the static state above.
	 */
	private void exitApp() {
		// clear the clipboard if the preference asks for it
		if (preferences.getBoolean(resources.getString(R.string.CLIP_CLEAR_ON_EXIT_PREF_KEY), true)) {
			// Get reference to the clipboard
			ClipboardManager cc = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// place an empty clip in the clip board
			cc.setPrimaryClip(ClipData.newPlainText("", ""));
		}
		lockManager.unregisterScreenReceiver();
		finish();
		System.exit(1);
	}

	static void readSelectedFile(FileManager manager) {
		// Needs progressDialog from onCreate, with selectedFile and pendingPassword already set.
		// The task runs in the background and the dialog stays up until onFileReadFinished
		// dismisses it.
		manager.progressDialog.setMessage(resources.getString(R.string.msg_file_reading));
		manager.progressDialog.show();
		new PasswordFileTask(manager, selectedFile, pendingPassword).execute(new Void[0]);
	}

	/**
	 * Reads the check box to pick the extension, rebuilds files and switches the screen between
	 * the list and the welcome layout.
	 */
	private void loadFileList() {
		// Get all files with required extension
		File f = new File(folderPath);
		// listFiles returns null when the folder is missing or unreadable, and that case simply
		// leaves the list empty.
		File[] allFiles = f.listFiles();
		String ext = "";
		// Populate files to be displayed in listview
		if (((CheckBox) findViewById(R.id.cb_viewBackup)).isChecked()) {
			ext = ".bak";
		} else {
			ext = ".pwl";
		}
		files.clear();
		if (allFiles != null) {
			for (File tmpFile : allFiles) {
				String str = tmpFile.getPath();
				// Matching ignores case. The stored name is the path without the folder and its
				// separator, so "/x/PasswordLock/a.pwl" under folder "/x/PasswordLock" becomes
				// "a.pwl".
				if (str.toLowerCase(locale).endsWith(ext)) {
					String fName = str.substring(f.toString().length() + 1, str.length());
					files.add(new FileEntry(StorageType.SD, folderPath, fName));
				}
			}
		}
		// setup initial state of the list
		if (files.isEmpty() && !((CheckBox) findViewById(R.id.cb_viewBackup)).isChecked()) {
			// With no password files and the backup view off, the welcome text and the "new file"
			// button replace the list. In this branch the adapter is not replaced.
			Toast.makeText(appContext, R.string.tst_no_files, Toast.LENGTH_LONG).show();
			((TextView) findViewById(R.id.tv_file_list)).setVisibility(View.GONE);
			((CheckBox) findViewById(R.id.cb_viewBackup)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_no_file)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_welcome)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_new_file)).setVisibility(View.VISIBLE);
		} else {
			// In the backup view an empty list keeps the check box visible, so the user can switch
			// back.
			if (files.isEmpty()) {
				Toast.makeText(appContext, R.string.tst_no_files, Toast.LENGTH_LONG).show();
			}
			((CheckBox) findViewById(R.id.cb_viewBackup)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_file_list)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_no_file)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_welcome)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_new_file)).setVisibility(View.GONE);
			fileAdapter = new FileListAdapter(this, this, files);
			fileListView.setAdapter(fileAdapter);
		}
		// Sort file names
		Collections.sort(files, new FileEntryComparator(this));
	}

	/**
	 * On success, deleteAfterRead chooses between opening the category list and deleting selectedFile.
	 * On failure, the pending password is cleared.
	 */
	protected final void onFileReadFinished(boolean done) {
		// Dismissed only if it is still showing.
		if (progressDialog.isShowing()) progressDialog.dismiss();
		// Check result after reading file
		if (done) {
			if (!deleteAfterRead) {
				Intent i = new Intent(appContext, CategoryListAc.class);
				startActivity(i);
			} else {
				// Deletes through selectedPosition, so it relies on the position the context menu
				// set.
				deleteFile(selectedFile);
			}
		} else {
			// Decrypt or read failed
			pendingPassword = "";
			// Let user know
			new MessageDialog(this, R.string.tit_open_file, R.string.err_open_file);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_new_file:
			// we don't have any file create a new one
			Intent i = new Intent(this, NewFileAc.class);
			startActivity(i);
			break;
		case R.id.cb_viewBackup: // filter viewing by backup files option
			// recall default view, as backup status changed
			loadFileList();
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Recorded before either action, because both the delete confirmation and the share read
		// files at this index.
		selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.mnu_del: // Delete file
			// Ask for confirmation
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.mnu_del_file);
			alertDialogBuilder.setMessage(resources.getString(R.string.msg_file_del_conf) + files.get(selectedPosition) + "\" ?");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.btn_yes, new FileDeleteConfirmListener(this));
			alertDialogBuilder.setNegativeButton(R.string.btn_no, new DialogDismissListener(this));
			AlertDialog confirmDelete = alertDialogBuilder.create();
			confirmDelete.show();
			handled = true;
			break;
		case R.id.mnu_share:
			File f = new File(files.get(selectedPosition).path, files.get(selectedPosition).name);
			String file = Uri.parse("file://" + f).toString();
			Intent send = new Intent();
			send.setAction(Intent.ACTION_SEND);
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(file));
			send.setType("*/*");
			startActivity(Intent.createChooser(send, resources.getString(R.string.mnu_share)));
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// folderPath and preferences are set only while null, so folder creation and preference
		// defaults run once per process. setDefaultValues with false fills in only values that
		// have not been set yet.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_file_man);
		getActionBar().setSubtitle(R.string.tit_file_manager);
		appContext = this;
		resources = getResources();
		locale = Locale.getDefault();
		selectedFile = new FileEntry();
		ViewFilters.viewAllLabel = resources.getString(R.string.int_category_all);
		// initialize folder path to the right value
		if (folderPath == null) folderPath = Environment.getExternalStorageDirectory().toString() + "/PasswordLock";
		// First Load the settings from the default Preferences
		if (preferences == null) {
			PreferenceManager.setDefaultValues(this, R.xml.app_preference, false);
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// create application folder if not existing
			try {
				// java.io.File collapses the doubled separators, so this is the same folder as
				// folderPath. mkdir returns false when the folder already exists, so exists() is
				// what decides whether to show the error.
				File appDir = new File(Environment.getExternalStorageDirectory().toString() + "//PasswordLock//");
				appDir.mkdir();
				if (!appDir.exists()) {
					new MessageDialog(this, R.string.ERROR, R.string.err_folder);
				}
			} catch (Exception e) {
				new MessageDialog(this, R.string.ERROR, R.string.err_folder);
			} catch (Error e) {
				new MessageDialog(this, R.string.ERROR, R.string.err_folder);
				throw e;
			}
		}
		fileListView = (ListView) findViewById(R.id.lv_files);
		// assign and configure context menu
		registerForContextMenu(fileListView);
		// assign event filter
		fileListView.setOnItemClickListener(new FileItemClickListener(this));
		// assign event handlers
		((Button) findViewById(R.id.btn_new_file)).setOnClickListener(this);
		((CheckBox) findViewById(R.id.cb_viewBackup)).setOnClickListener(this);
		// preset visibility of elements
		((TextView) findViewById(R.id.tv_no_file)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_new_file)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_file_list)).setVisibility(View.GONE);
		((CheckBox) findViewById(R.id.cb_viewBackup)).setVisibility(View.GONE);
		// Create the adView
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.g);
		adLayout = (FrameLayout) findViewById(R.id.adMobLayout);
		adEnabled = true;
		AdRequest.Builder adRequest = new AdRequest.Builder();
		adView.loadAd(adRequest.build());
		adView.setAdListener(new FileManagerAdListener(this));

		new ProVersionDialog(this);
		// The EULA is shown until its preference is true. The dialog cannot be cancelled, and
		// declining goes to ExitOnClickListener.
		if (!preferences.getBoolean(resources.getString(R.string.EULA_PREF_KEY), false)) {
			// Show the Eula
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
			alertDialogBuilder.setTitle("EULA");
			WebView wv = new WebView(appContext);
			wv.loadUrl("file:///android_asset/help_en.html");
			wv.setBackgroundColor(Color.WHITE);
			wv.getSettings().setDefaultTextEncodingName("utf-8");
			wv.setWebViewClient(new EulaWebViewClient(this, wv));
			alertDialogBuilder.setView(wv);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.btn_AGREE, new EulaAcceptListener(this));
			alertDialogBuilder.setNegativeButton(R.string.btn_NOT_AGREE, new ExitOnClickListener(this));
			AlertDialog termsOfServices = alertDialogBuilder.create();
			termsOfServices.show();
		}
		// Must exist before readSelectedFile runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.WAIT);
		// Setup the locking screen Handler
		lockManager = new ScreenLockTimer(this);
		sessionTimer = new SessionTimer(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Inflate the context menu
		menu.setHeaderTitle(R.string.tit_file_manager);
		getMenuInflater().inflate(R.menu.file_mng_context, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.file_manager_action_bar, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On a second press exitApp ends the process, so the lines below do not run.
			if (exitPending) {
				exitApp();
			}
			exitPending = true;
			Toast.makeText(this, R.string.tst_back_again_exit, Toast.LENGTH_SHORT).show();
			Handler handler = new Handler();
			// After 2000 ms the pending flag is cleared, so a single stray press never exits.
			handler.postDelayed(new ExitPendingClearer(this), 2000);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			handled = true;
			break;
		case R.id.abNew: // new file
			Intent i = new Intent(this, NewFileAc.class);
			startActivity(i);
			handled = true;
			break;
		case R.id.abExit:
			exitApp();
			handled = true;
			break;
		case R.id.abSettings: // change settings
			Intent myPref = new Intent(this, MyPreferenceAc.class);
			startActivity(myPref);
			handled = true;
			break;
		case R.id.abInfo: // help and version info
			Intent activity = new Intent(this, InfoActivity.class);
			startActivity(activity);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adEnabled) adLayout.removeView(adView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list screen stays unlocked, so pending lock timers are cancelled. The list is
		// reloaded so that files created elsewhere show up.
		FileManager.lockManager.cancelTimers();
		// Load the file into the listview based on file path
		loadFileList();
		if (FileManager.adEnabled) adLayout.addView(adView);
	}
}
