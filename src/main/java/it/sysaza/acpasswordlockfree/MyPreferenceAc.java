/*
 * Settings screen built from the app_preference XML that restarts the lock timer when it is
 * created. While it is visible it listens for shared preference changes, registering in onResume
 * and unregistering in onPause. On every change and on every resume it rewrites the summaries of
 * the inactivity, timer-cancel and browser-action list preferences so they show the current
 * choice.
 */
package it.sysaza.acpasswordlockfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

public class MyPreferenceAc extends PreferenceActivity implements
	SharedPreferences.OnSharedPreferenceChangeListener {

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	addPreferencesFromResource(R.xml.app_preference);
	getActionBar().setHomeButtonEnabled(true);
	getActionBar().setDisplayHomeAsUpEnabled(true);
	getActionBar().setSubtitle(R.string.mnu_settings);

	// Restart the session timer
	FileManager.lockManager.scheduleLock();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean returnVal = true;

	// The action bar home button behaves like the back key; other items go to the superclass.
	switch (item.getItemId()) {
	case android.R.id.home:
	    onBackPressed();
	    break;
	default:
	    returnVal = super.onOptionsItemSelected(item);
	}

	return returnVal;
    }

    protected void onPause() {
	super.onPause();

	// Stop listening for preference changes
	getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
    }

    protected void onResume() {
	super.onResume();

	// Listen for preference changes
	getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);

	// Immediately reflect the current setting in the summary
	updateSummary(FileManager.resources
		.getString(R.string.INACTIVITY_PREF_KEY));
	updateSummary(FileManager.resources
		.getString(R.string.TIMER_CANCEL_PREF_KEY));
	updateSummary(FileManager.resources
		.getString(R.string.BROWSER_ACTION_PREF_KEY));
    }

    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	updateSummary(key);
    }

    /**
     * Keys other than the three handled here are ignored, so changes to other preferences leave
     * every summary untouched.
     */
    private void updateSummary(String key) {

	if (key.equals(FileManager.resources
		.getString(R.string.INACTIVITY_PREF_KEY))) {
	    Preference pref = findPreference(key);

	    if (pref instanceof ListPreference) {
		ListPreference listPref = (ListPreference) pref;
		// A stored value of "0" means the feature is off and gets its own summary; any other
		// value, such as "5", is put into the sum_inactivity format string.
		if (listPref.getValue().equals("0"))
		    pref.setSummary(FileManager.resources
			    .getString(R.string.sum_inactivity_off));
		else
		    pref.setSummary(String.format(FileManager.resources
			    .getString(R.string.sum_inactivity), listPref
			    .getValue()));
	    }
	} else if (key.equals(FileManager.resources
		.getString(R.string.TIMER_CANCEL_PREF_KEY))) {
	    Preference pref = findPreference(key);

	    if (pref instanceof ListPreference) {
		ListPreference listPref = (ListPreference) pref;
		// Same rule as the inactivity setting: "0" selects the off summary, and any other value is
		// formatted into sum_timerCancel.
		if (listPref.getValue().equals("0"))
		    pref.setSummary(FileManager.resources
			    .getString(R.string.sum_timerCancel_off));
		else
		    pref.setSummary(String.format(FileManager.resources
			    .getString(R.string.sum_timerCancel), listPref
			    .getValue()));
	    }
	} else if (key.equals(FileManager.resources
		.getString(R.string.BROWSER_ACTION_PREF_KEY))) {
	    Preference pref = findPreference(key);

	    if (pref instanceof ListPreference) {
		ListPreference listPref = (ListPreference) pref;
		// Uses getEntry, the label shown for the chosen item, rather than the stored value used
		// for the other two settings.
		pref.setSummary(String.format(FileManager.resources
			.getString(R.string.sum_browserAction), listPref
			.getEntry()));
	    }
	}
    }
}
