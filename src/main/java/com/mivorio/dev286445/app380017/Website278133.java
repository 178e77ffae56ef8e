package com.mivorio.dev286445.app380017;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Activity that hosts one WebView. Links are routed to other apps by URL scheme, and the page
 * loading state drives a progress spinner in the action bar.
 */
public class Website278133 extends SherlockActivity {
	private static final String TAG = "WebView";

	private static ActivityHelper.AppUtils appUtils = new ActivityHelper.AppUtils();

	WebView  webView;
	
	/**
	 * -1 means the style is not looked up yet; onCreate looks it up only while the value is still
	 * -1.
	 */
	int actionBarStyle = -1;

	private int pendingIndex = -1;
	private boolean openExternally = false;

	private MenuItem refreshItem;
	private boolean pageLoading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website278133);

		Analytics.init(this);

		// Load action bar style
		if (actionBarStyle == -1)
			actionBarStyle = ActivityHelper.getActionBarStyle(this);

		// Set up themed action bar
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(
					actionBar, false, appUtils.getDrawableId(this, "button_grid"));
			
			// Apply action bar style
			ActivityHelper.applyActionBarStyle(this, actionBar, actionBarStyle);
		}

    	// The cookie sync manager must exist before onResume, onPause and onPageFinished call
    	// getInstance on it.
    	CookieSyncManager.createInstance(this);
		webView = (WebView)this.findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());
		// Geolocation stays off while this flag is false. The chrome client checks the same flag
		// before granting a location prompt.
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new PageClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		
		// Set up html5 storage support.
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath(
				"/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
    	// v8+
    	if (Build.VERSION.SDK_INT > 7) {
    		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    	}
		
		// One flag drives all four settings, so overview mode and wide viewport switch on and off
		// together with zoom.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Set up download listener
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					Website278133.this.startActivity(i);
				} catch (ActivityNotFoundException anf) {
					UrlUtils.openInBrowser(webView.getContext(), url);
				}
			}
		}); 
		
		// Load initial URL
		String startUrl = "";
		// A navigation page extra takes priority over both the saved WebView state and the default
		// start page.
		Intent intent = getIntent();
		if (intent != null)
			startUrl = intent.getStringExtra(
					"com.mivorio.dev286445.app380017.NAVIGATION_PAGE");
		
		// With no extra or an empty one, restore the saved history after a rotation, or load the
		// default page on first start.
		if (startUrl == null || startUrl.equals("")) {
			// Check Activity state when switching rotation
			if (savedInstanceState != null) {
				// If available, restore WebView
				webView.restoreState(savedInstanceState);
			} else {
				// First run, so load intial default webpage.
				webView.loadUrl(getString(R.string.Website278133_webview_content));
			}
		} else {
			// Launch URL from navigation bar
			String url = "file:///android_asset/Website278133" + startUrl;
			webView.loadUrl(url);
		}
		
		// Check if there is a banner ad to display.
		AdManager.showBanner(this, (LinearLayout)findViewById(R.id.contentLayout), AdViewUtil.SlideDirection.NONE);
		
		Startup.run(this);
	}

	/**
	 * Stores the WebView history so onCreate can restore it when no navigation extra is given.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save current webpage
		webView.saveState(savedInstanceState);
	}

	/**
	 * refreshItem stays null until the options menu is created, so these calls do nothing before
	 * then. pageLoading lets the menu show the spinner later.
	 */
	protected final void showProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}

	protected final void hideProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(null);
	}

	/**
	 * Back steps through the WebView history first. The activity handles Back only when there is
	 * no history left.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Make the back button move backwards through the webview
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&
				(webView.canGoBack())) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}

	@Override
	protected void onStart() {
		super.onStart();

		AdManager.onStart(this);
		ActivityHelper.updateActionBarStyle(getSupportActionBar(), actionBarStyle);

		Analytics.onStart(this, "Website");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdManager.onStop(this);
		Analytics.onStop(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_ABOUT:
				dialog = AboutDialogBuilder.createAboutDialog(this);
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_ABOUT)
			AboutDialogBuilder.updateAnalyticsNotice(dialog);
	}

	/**
	 * Dialog id handled by onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT = 0; // Dialogs
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		ActivityHelper.inflateCommonMenu(inflater, menu);
		// If a page started loading before the menu existed, show the spinner now.
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading)
			showProgress();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null)
					webView.reload();
				// Refresh is always consumed, even when there is no WebView to reload.
				handled = true;
				break;
			
			default:
				handled = ActivityHelper.handleCommonMenuItem(this, item);
				if (!handled)
					handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}

	@Override
	protected void onPause() {
		AdManager.onPause(this);
		super.onPause();
		// Called by name so the code still runs where this WebView method is not public. A missing
		// method is silently skipped.
		invokeWebViewMethod("onPause");
		// Cookie syncing stops while the activity is paused and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onDestroy() {
		AdManager.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		AdManager.onResume(this);
	}

	@Override
	public void onBackPressed() {
		AdManager.onBackPressed(this);
		super.onBackPressed();
	}

	private final class ChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(
				String url, String databaseIdentifier,
				long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater){
			// Each quota request grants twice the estimated size: an estimate of 5 MB gives a 10
			// MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(
				String origin,
				GeolocationPermissions.Callback callback) {
			// When the flag is off, the callback is never invoked and no permission is granted.
			if (geolocationEnabled)
				callback.invoke(origin, true, false);
		}
	}

	/**
	 * Tracks the loading state for the spinner and decides where each link opens. lastUrl holds
	 * the most recent URL that was handed off or loaded.
	 */
	private final class PageClient extends WebViewClient {
		String lastUrl = "";

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoading = true;
			showProgress();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			hideProgress();
			// Writes cookies to storage after every finished page.
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onReceivedError(
				WebView view, int errorCode, String description, String failingUrl) {
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Checks run in this order: connected URL handlers, then the tel, mailto, geo, market and
		 * vnd.youtube schemes, then the asset rules below. Returning true means this method took
		 * over the navigation.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Check known url patterns
			if ((url != null) && !url.equals("")) {
				Uri uri = Uri.parse(url);
				String scheme = null;
				if (uri != null)
					scheme = uri.getScheme();
	
				// Check if any connected components handle this url
				if (UrlUtils.isSupported(url)) {
					if (UrlUtils.handle(Website278133.this, url)) {
						// Consume the message if it was handled.
						return true;
					}
				}
				
				// Check for other platform scheme
				if (scheme != null) {
					// tel opens the dialler without placing a call. If no dialler exists, a toast
					// is shown and the link is still consumed.
					if (scheme.equals("tel")) {
						// Launch phone dialler in special case
						try {
							Intent intent = new Intent(
									Intent.ACTION_DIAL, Uri.parse(url));
							Website278133.this.startActivity(intent);
							lastUrl = url;
							return true;
						} catch (Exception e) {}
						
						// Notify that the dialler is not available
						Toast.makeText(
								Website278133.this.getApplicationContext(),
								R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
						return true;
					} else if (
							scheme.equals("mailto") ||
							scheme.equals("geo") ||
							scheme.equals("market")) {
						// Try a startActivity call first.
						try {
							// If no app accepts the intent, the WebView tries to load the URL
							// itself.
							Intent intent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							Website278133.this.startActivity(intent);
							lastUrl = url;
							return true;
						} catch (Exception e) {}
						
						// Fallback to loading URL
						view.loadUrl(url);
						lastUrl = url;
						return true;
					} else if (scheme.equals("vnd.youtube")) {
						// Try a startActivity call first.
						try {
							Intent intent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							Website278133.this.startActivity(intent);
							lastUrl = url;
							return true;
						} catch (Exception e) {}
						
						// Fallback to loading URL
						view.loadUrl(url);
						lastUrl = url;
						return true;
					}
				}
			}
				
			// Handle the remaining links
			boolean handled = true;
			// Unless links open externally, every other link loads inside the WebView. The webkit
			// asset URL is left to the WebView, and about:blank reloads lastUrl so a blank page is
			// not shown.
			if (!openExternally) {
				// Web kit special case
				if (url.equals("file:///android_asset/webkit/")) {
					// Do not parse web kit specific links
					return false;
				} else if (url.equals("about:blank")) {
					// Load the last url again to avoid blank loading page.
					view.loadUrl(lastUrl);
					return true;
				}
				// Load the link in the WebView
				view.loadUrl(url);
				lastUrl = url;
			} else {
				// Open links externally, keeping assets on local navigation page
				try {
					// Only asset URLs stay in the WebView. Other URLs open in the browser, and
					// fall back to the WebView if no browser activity exists.
					if (!URLUtil.isAssetUrl(url)) {
						// This URL is not in the application assets, so try
						// to open it externally.
						try {
							UrlUtils.openInBrowser(view.getContext(), url);
							lastUrl = url;
						} catch (ActivityNotFoundException ex) {
							// If the targeted activity was not found,
							// follow the link in the WebView itself.
							view.loadUrl(url);
							lastUrl = url;
						}
					} else {
						// Load the asset directly
						view.loadUrl(url);
						lastUrl = url;
					}
				} catch (Exception e) {
					// Load the link in the WebView
					view.loadUrl(url);
					lastUrl = url;
				}
				handled = true;
			}
			// Consume the message
			return handled;
		}
	}

	/**
	 * Calls a public no-argument WebView method by name. If the method is missing or throws, the
	 * failure is ignored.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
}
