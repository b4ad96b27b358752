/*
 * Shows one web page inside the app, addressed by the URL_EXTRA_PARAM extra and optionally titled
 * by TITLE_EXTRA_PARAM. Pages not loaded from a file: URL get a non-cancelable horizontal progress
 * dialog that closes at full progress, the back key first walks the page history, and any pause
 * ends the screen.
 */
package javad.ghofrani.com.derdiedas.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import javad.ghofrani.com.derdiedas.R;

public class WebViewActivity extends Activity {

	public static final String URL_EXTRA_PARAM = "URL_EXTRA_PARAM";
	public static final String TITLE_EXTRA_PARAM = "TITLE_EXTRA_PARAM";

	WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.web_page);

		String title = getIntent().getStringExtra(TITLE_EXTRA_PARAM);
		if(title != null) {
			setTitle(title);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		webView = (WebView) findViewById(R.id.web_page_webview);

		final ProgressDialog progressDialog = new ProgressDialog (this);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				String currentURL = view.getUrl();

				// Local asset pages, such as the about page, load without the dialog; a null URL
				// is treated like a remote one.
				if (currentURL == null || !currentURL.startsWith("file:")) {
					progressDialog.show();
					// Resetting to 0 and then adding the reported value leaves the bar at exactly
					// that value, e.g. 60 after a report of 60.
					progressDialog.setProgress(0);
					WebViewActivity.this.setProgress(progress * 1000);
					progressDialog.incrementProgressBy(progress);
				}

				// Checked for every URL, so a dialog opened during a remote load closes once any
				// page reports 100.
				if (progress == 100 && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		
		webView.getSettings().setJavaScriptEnabled(true);

		String url = getIntent().getStringExtra(URL_EXTRA_PARAM);
		webView.loadUrl(url);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Leaving for another app or screen closes this page, so returning lands on the caller
		// instead.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back steps through the WebView's history first; only when there is no earlier page does
		// the default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
			case android.R.id.home:
				// This is called when the Home (Up) button is pressed
				// in the Action Bar.

				finish();

				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
