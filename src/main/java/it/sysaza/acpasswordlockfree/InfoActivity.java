/*
 * Shows the app's version code and version name from the PackageManager, together with the bundled
 * help HTML. The up button returns to the previous screen.
 */
package it.sysaza.acpasswordlockfree;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

public class InfoActivity extends android.support.v4.app.FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(R.string.mnu_info);
		// Lock timers are cancelled, so the screen does not lock while this page is open.
		FileManager.lockManager.cancelTimers();
		int num = 0;
		String nome = "0";
		// If the lookup fails, the defaults 0 and "0" are shown instead.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			num = packageInfo.versionCode;
			nome = packageInfo.versionName;
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.info_num_ver)).setText(String.valueOf(num));
		((TextView) findViewById(R.id.info_nome_ver)).setText(nome);
		// Setup help text
		WebView wv = (WebView) findViewById(R.id.wv_help);
		wv.loadUrl("file:///android_asset/help_en.html");
		wv.getSettings().setDefaultTextEncodingName("utf-8");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

}
