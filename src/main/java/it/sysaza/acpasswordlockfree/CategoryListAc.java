/*
 * Runs the main screen of an opened password file: a category list in a drawer, or in a fixed side
 * pane on wide layouts, next to a fragment that lists the passwords of the selected category or of
 * a search query. Category edits, saving, closing and exiting go through dialogs whose listeners
 * receive this activity and the values they need. Shared state lives in static fields of AppData
 * and FileManager. AppData.dirty decides whether close or exit first asks about saving, and
 * pendingAction carries the requested action across the asynchronous save. Most user interactions
 * restart the lock timer, and onResume opens the unlock screen when the lock manager reports
 * locked.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

public class CategoryListAc extends android.support.v4.app.FragmentActivity implements SearchView.OnQueryTextListener {

	/**
	 * Set in onCreate and used as the context for restarting timers and starting the unlock
	 * screen; being static, it refers to the most recently created instance.
	 */
	static Context appContext = null;

	/**
	 * Action to run after a successful save: onSaveResult hands it to applyAction, and the Save
	 * button sets it to SAVE so that only a toast follows.
	 */
	MenuAction pendingAction;
	/**
	 * Set by each Back press; a Back press that finds it already set asks to close the file.
	 */
	boolean exitPending = false;

	private android.support.v4.app.ActionBarDrawerToggle drawerToggle;
	DrawerLayout drawerLayout;
	LinearLayout drawerContainer;
	private ListView categoryListView;
	private ArrayAdapter categoryAdapter;
	/**
	 * True when the layout leaves room for a fixed category pane; the drawer is then locked open
	 * and the toggle is not attached as drawer listener.
	 */
	boolean twoPane = false;
	/**
	 * Last position passed to selectCategory; -1 uses it to know which row to uncheck.
	 */
	private int selectedPosition = 0;
	private static MenuItem searchItem;

	/**
	 * Static so the static updateSaveItem can reach it; null until the options menu is created.
	 */
	private static MenuItem saveItem;

	/**
	 * -1 only clears the check on the previous row and loads nothing; any other position becomes
	 * AppData.unfiledIndex and the password fragment is rebuilt. Example: selectCategory(2) checks
	 * row 2, sets unfiledIndex to 2 and shows that category's entries.
	 */
	private void selectCategory(int position) {
		if (position == -1) {
			this.categoryListView.setItemChecked(this.selectedPosition, false);
		} else {
			this.categoryListView.setItemChecked(position, true);
			AppData.unfiledIndex  = position;
			showPwdList(null);
		}
		this.selectedPosition = position;
	}

	/**
	 * CLOSE cancels timers, empties the file password, resets AppData, refills the adapter from
	 * AppData.categories, clears clipboard and notifications and finishes; EXIT skips the reset
	 * but moves the task to the back; SAVE only shows a toast, because the file was already
	 * written.
	 */
	void applyAction(MenuAction action) {
		if (action == MenuAction.CLOSE) {
			FileManager.lockManager.cancelTimers();
			// The password is emptied before updateSaveItem so the save button reflects the state
			// after closing.
			FileManager.pendingPassword=new String();
			updateSaveItem();
			// Metto a null la lista delle password in memoria e consento di aprire
			// un altro file se clicco due volte indietro
			AppData.reset(false);
			categoryAdapter.clear();
			categoryAdapter.addAll(AppData.categories);
			clearClipboardAndNotifications();
			this.getActionBar().setSubtitle(null);
			finish();
		} else if (action == MenuAction.EXIT) {
			FileManager.lockManager.cancelTimers();
			clearClipboardAndNotifications();
			moveTaskToBack(true);
			finish();
		} else if (action == MenuAction.SAVE) {
			Toast.makeText(this, R.string.tst_file_saved, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Non-cancelable dialog with a text field; the OK listener gets the field, the row position
	 * and the old name.
	 */
	void showRenameDialog(final String selectedValue, int position) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(String.format(FileManager.resources.getString(R.string.msg_category_change), selectedValue));
		dialogBuilder.setMessage(R.string.msg_category_input);
		EditText input = new EditText(this);
		dialogBuilder.setView(input);
		dialogBuilder.setPositiveButton(R.string.btn_ok, new CategoryRenameListener(this,input,position,selectedValue));
		dialogBuilder.setNegativeButton(R.string.btn_cancel, new CategoryCancelListener(this));
		dialogBuilder.create().show();
	}

	/**
	 * With unsaved changes, offers Yes, No and Cancel, and the Yes and No listeners keep the
	 * action; without changes the action runs at once.
	 */
	private void confirmAction(MenuAction action) {
		FileManager.lockManager.restartTimer(appContext);
		if (AppData.dirty) {
			AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
			confirmBuilder.setTitle(R.string.tit_file_modified);
			confirmBuilder.setMessage(R.string.msg_file_modified);
			confirmBuilder.setCancelable(false);
			confirmBuilder.setPositiveButton(R.string.btn_yes, new CategoryModeListener(this, action));
			confirmBuilder.setNegativeButton(R.string.btn_no, new CategoryActionListener(this, action));
			confirmBuilder.setNeutralButton(R.string.btn_cancel, new CategoryDismissListener(this));
			confirmBuilder.create().show();
		} else {
			applyAction(action);
		}
	}

	// Verifica se la categoria e' gia' presente nell'elenco
	static boolean categoryExists(String category) {
		// Exact, case-sensitive equals over AppData.categories, stopping at the first match; an
		// empty list returns false.
		boolean found = false;
		for (int y=0;y!=AppData.categories.size();y++) {
			if(((String) AppData.categories.elementAt(y)).equals(category)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Mirrors AppData.dirty onto the save button; before the menu exists saveItem is null and
	 * nothing happens.
	 */
	protected static void updateSaveItem() {
		if (saveItem != null) {
			if (AppData.dirty) {
				saveItem.setEnabled(true);
			} else {
				saveItem.setEnabled(false);
			}
		}
	}

	final void showPwdList(String f) {
		// Visualizza le password associate con la categoria selezionata o con il filtro
		Bundle tArgs = new Bundle();
		// A null filter means category mode, so the name at AppData.unfiledIndex goes in as
		// item_category; otherwise the query goes in as item_filter and no category is passed.
		if(f==null){
			tArgs.putString("item_category", (String) AppData.categories.get(AppData.unfiledIndex));
		} else {
			tArgs.putString("item_filter", f);
		}
		PwdListFragment tFrag = new PwdListFragment();
		tFrag.setArguments(tArgs);
		// replace rather than add, so the container holds one list fragment at a time.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.pwd_list_container, tFrag)
				.commit();
	}

	/**
	 * Reads the backup preference (default true) and stops the lock timers before starting the
	 * task with the current file and password; onSaveResult takes the save and backup outcomes and
	 * restarts the timer.
	 */
	final void saveFile() {
		boolean backup = FileManager.preferences.getBoolean(FileManager.resources.getString(R.string.BACKUP_PREF_KEY), true);
		FileManager.lockManager.cancelTimers();
		// Task asincrono per salvataggio del file
		new PasswordFileTask(this, backup, FileManager.selectedFile, FileManager.pendingPassword)
				.execute();
	}

	private void clearClipboardAndNotifications() {
		// Se richiesto dalle preferenze, cancella gli appunti
		boolean clipClear = FileManager.preferences.getBoolean(FileManager.resources.getString(R.string.CLIP_CLEAR_ON_EXIT_PREF_KEY), true);
		if (clipClear) {
			ClipboardManager tClip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Replaces whatever is on the clipboard with an empty plain-text clip.
			ClipData tEmpty = ClipData.newPlainText("", "");
			tClip.setPrimaryClip(tEmpty);
		}
		// Rimuovi le notifiche
		NotificationManager notMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notMgr.cancelAll();
	}

	private void showAddCategoryDialog(){
		// Apri una finestra di dialogo per aggiungere una nuova categoria
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setCancelable(false);
		ad.setTitle(R.string.tit_category_new);
		ad.setMessage(R.string.msg_category_input);
		EditText et=new EditText(this);
		ad.setView(et);
		ad.setPositiveButton(R.string.btn_ok, new CategoryAddListener(this,et));
		ad.setNegativeButton(R.string.btn_cancel, new CategoryCloseListener(this));
		ad.create().show();
	}

	/**
	 * sav tells whether the file was written and bac whether the backup worked; they are checked
	 * separately, so a failed backup shows its own error even after a good save. Only a good save
	 * clears dirty and runs pendingAction, for example the SAVE toast.
	 */
	protected final void onSaveResult(boolean sav, boolean bac) {
		FileManager.lockManager.restartTimer(appContext);
		if(sav) {
			AppData.dirty = false;
			updateSaveItem();
			applyAction(pendingAction);
		} else {
			new MessageDialog(this, R.string.tit_save_err, R.string.err_save_file);
		}
		if(!bac) {
			new MessageDialog(this, R.string.tit_backup_error, R.string.err_backup);
		}
	}

	/**
	 * After sorting, row positions may have moved, so the selection is reset to index 0, which
	 * also reloads that category's passwords.
	 */
	protected final void refreshCategories() {
		FileManager.lockManager.restartTimer(appContext);
		AppData.sortCategories();
		categoryAdapter.notifyDataSetChanged();
		AppData.unfiledIndex = 0;
		selectCategory(AppData.unfiledIndex);
		updateSaveItem();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		FileManager.lockManager.restartTimer(appContext);
		int menuId = item.getItemId();
		// Only the three category items are handled here; the clicked row's name is read from the
		// adapter first.
		if (menuId == R.id.mnu_catNew || menuId == R.id.mnu_catChange || menuId == R.id.mnu_catDel) {
			AdapterView.AdapterContextMenuInfo cInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int pos = cInfo.position;
			String value = (String) categoryAdapter.getItem(pos);
			if (menuId == R.id.mnu_catNew) {
				showAddCategoryDialog();
				return true;
			} else if (menuId == R.id.mnu_catChange) {
				// Scans every entry for one whose category equals the clicked name; a match shows
				// a warning first, whose OK listener gets the name and position.
				boolean catInUse=false;
				for (int y=0;y!=AppData.entries.size();y++) {
					if(((PasswordEntry) AppData.entries.elementAt(y)).category.equals(value) ) {
						catInUse=true;
						break;
					}
				}
				if(catInUse) {
					AlertDialog.Builder adInUse = new AlertDialog.Builder(this);
					adInUse.setTitle(R.string.tit_category_error);
					adInUse.setMessage(String.format(FileManager.resources.getString(R.string.err_category_in_use), value));
					adInUse.setCancelable(false);
					adInUse.setPositiveButton(R.string.btn_ok, new CategoryRenameConfirmListener(this, value, pos));
					adInUse.setNegativeButton(R.string.btn_cancel, new CategoryDialogCancelListener(this));
					adInUse.create().show();
				} else {
					showRenameDialog(value, pos);
					refreshCategories();
				}
				return true;
			} else if (menuId == R.id.mnu_catDel) {
				// Deletion is offered only when no entry uses the category; otherwise an error
				// dialog with only an OK button is shown.
				boolean removeMe=true;
				for (int y=0;y!=AppData.entries.size();y++) {
					if(((PasswordEntry) AppData.entries.elementAt(y)).category.equals(value) ) {
						removeMe=false;
						break;
					}
				}
				if(removeMe) {
					// Mostra dialog per cancellare categoria
					AlertDialog.Builder adDelete = new AlertDialog.Builder(this);
					adDelete.setTitle(R.string.tit_category_delete);
					adDelete.setMessage(String.format(FileManager.resources.getString(R.string.msg_category_delete), value));
					adDelete.setCancelable(false);
					adDelete.setPositiveButton(R.string.btn_ok, new CategoryDeleteListener(this, pos));
					adDelete.setNegativeButton(R.string.btn_cancel, new CategoryDeleteCancelListener(this));
					adDelete.create().show();
				} else {
					AlertDialog.Builder adDelete = new AlertDialog.Builder(this);
					adDelete.setTitle(R.string.tit_category_error);
					adDelete.setMessage(String.format(FileManager.resources.getString(R.string.err_category_delete), value));
					adDelete.setCancelable(false);
					adDelete.setPositiveButton(R.string.btn_ok, new CategoryDeleteErrorListener(this));
					adDelete.create().show();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_cat);
		appContext = this;
		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		this.drawerContainer = (LinearLayout) findViewById(R.id.drawer_ll);
		this.categoryListView = (ListView) findViewById(R.id.cat_list_v);
		// The activated row layout makes the checked category show as highlighted.
		this.categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_activated_1, android.R.id.text1, AppData.getCategories());
		this.categoryListView.setAdapter(this.categoryAdapter);
		this.categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));

		// Rileva se usare il layout sulla sinistra o usare il classico drawer
		FrameLayout pwdListContainer = (FrameLayout) findViewById(R.id.pwd_list_container);
		// When the layout gives the password list a left margin equal to the drawer width, there
		// is room for a fixed side pane. The drawer is then locked open, the scrim is
		// transparent and the hamburger is not wired.
		int listMargin = ((ViewGroup.MarginLayoutParams) pwdListContainer.getLayoutParams()).leftMargin;
		if (listMargin == (int) getResources().getDimension(R.dimen.drawer_size)) {
			this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
			this.drawerLayout.setScrimColor(Color.TRANSPARENT);
			this.twoPane = true;
		}

		// Crea l'hamburger
		this.drawerToggle = new CategoryDrawerToggle(this, this, this.drawerLayout);

		// Only in drawer mode does the toggle follow drawer slides and the Up button act as the
		// hamburger.
		if(!this.twoPane) {
			this.drawerLayout.setDrawerListener(this.drawerToggle);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
		}

		// Opened on start in both modes, so the category list shows first.
		this.drawerLayout.openDrawer(this.drawerContainer);
		registerForContextMenu(this.categoryListView);
		// Restores the last selected category and loads its passwords.
		this.selectCategory(AppData.unfiledIndex);
		this.getActionBar().setSubtitle(FileManager.selectedFile.name);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.tit_cat_manage);
		getMenuInflater().inflate(R.menu.cat_context, menu);
		AdapterView.AdapterContextMenuInfo cInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Row 0 only allows adding a category: rename and delete are hidden for it.
		if (cInfo.position == 0 ) {
			menu.findItem(R.id.mnu_catChange).setVisible(false);
			menu.findItem(R.id.mnu_catDel).setVisible(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_action_bar, menu);
		// Keeps a static reference so updateSaveItem can enable or disable saving later.
		saveItem = menu.findItem(R.id.abSave);
		searchItem = menu.findItem(R.id.abSearch);
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(this);
		searchItem.setOnActionExpandListener(new CategorySearchListener(this));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FileManager.lockManager.restartTimer(appContext);
		// Each press sets exitPending, shows the hint and posts a CategoryExitPendingClearer to
		// run 2000 ms later; a press that finds exitPending already set also calls
		// confirmAction(CLOSE).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.exitPending) {
				confirmAction(MenuAction.CLOSE);
			}
			this.exitPending = true;
			Toast.makeText(this, R.string.tst_back_again_close, Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new CategoryExitPendingClearer(this), 2000);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FileManager.lockManager.restartTimer(appContext);
		// The toggle handles the hamburger first; only unhandled items reach the switch.
		if (this.drawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else {
			boolean res = true;
			switch (item.getItemId()) {
				case R.id.abExit:
					confirmAction(MenuAction.EXIT);
					break;
				case R.id.abAddPwd:
					// With 10 or more entries a ProVersionDialog is created instead of opening the
					// editor in NEW mode.
					if(AppData.entries.size()<10) {
						Intent editPwd = new Intent(this, EditPwdAc.class);
						editPwd.putExtra("mode", ItemMode.NEW);
						startActivity(editPwd);
					} else {
						new ProVersionDialog(this);
					}
					break;
				case R.id.abCatNew:
					showAddCategoryDialog();
					break;
				case R.id.abChangePwd:
					Intent newPwd = new Intent(this, ChangePwdAc.class);
					startActivity(newPwd);
					break;
				case R.id.abClose:
					confirmAction(MenuAction.CLOSE);
					break;
				case R.id.abSave:
					// Save skips confirmAction; pendingAction SAVE makes onSaveResult end with a
					// toast.
					pendingAction = MenuAction.SAVE;
					saveFile();
					break;
				case R.id.abSettings:
					startActivity(new Intent(this, MyPreferenceAc.class));
					break;
				case R.id.abInfo:
					Intent info = new Intent(this, InfoActivity.class);
					startActivity(info);
					break;
				default:
					res = super.onOptionsItemSelected(item);
					break;
			}
			return res;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.drawerToggle.syncState();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing only keeps the lock timer alive; the list changes on submit.
		FileManager.lockManager.restartTimer(appContext);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard before replacing the list with the matches for the query.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		showPwdList(query);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground either starts the unlock screen or restarts the lock
		// timer.
		if(FileManager.lockManager.isLocked()) {
			Intent refreshPass = new Intent(appContext, UnlockAc.class);
			appContext.startActivity(refreshPass);
		} else {
			FileManager.lockManager.restartTimer(appContext);
		}
	}
}
