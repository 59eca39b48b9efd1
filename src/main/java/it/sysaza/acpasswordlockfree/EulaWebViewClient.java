/*
 * Web view client for the licence page: once a page finishes loading, it reloads the page's
 * original URL with "#eula" appended, so the view jumps to that anchor.
 */
package it.sysaza.acpasswordlockfree;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class EulaWebViewClient extends WebViewClient {
	final FileManager fileManager;
	private final WebView eulaWebView;
	
	EulaWebViewClient(FileManager fileManager, WebView eulaWebView) {
		this.fileManager = fileManager;
		this.eulaWebView = eulaWebView;
	}

	public final void onPageFinished(WebView view, String url) {
		eulaWebView.loadUrl(eulaWebView.getOriginalUrl() + "#eula");
	}
}
