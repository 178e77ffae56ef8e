/*
 * An activity that shows web content in a single WebView under an action bar, with ads, analytics
 * and an about dialog. Navigation goes through PageClient, which sends mapped URLs to UrlUtils,
 * sends dial, mail, map, market and video schemes to other apps through intents, and loads
 * everything else either in the WebView or in a browser, depending on openExternally. The loading
 * flag and refreshMenuItem are shared by the page callbacks and the options menu, so the refresh
 * item turns into a spinner while a page loads. The lifecycle methods forward to AdManager,
 * Analytics and CookieSyncManager, and call the WebView's pause and resume methods by reflection.
 */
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

public class Facebook40416 extends SherlockActivity 
{
    /**
     * Dialog id that both onCreateDialog and onPrepareDialog switch on to build and refresh the
     * about dialog.
     */
    private static final int DIALOG_ABOUT = 0;
    WebView webView;
    private MenuItem refreshMenuItem;
    private int initialIndex = -1;
    /**
     * When true, shouldOverrideUrlLoading hands non-asset URLs to a browser instead of loading
     * them here.
     */
    private boolean openExternally = false;
    /**
     * Set by PageClient, and read in onCreateOptionsMenu so the spinner still appears when the
     * menu is built after a page has started loading.
     */
    private boolean loading = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and the answer given to permission
     * prompts.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch that drives four settings: zoom controls, zoom support, overview mode and wide
     * viewport.
     */
    private boolean zoomEnabled = true;
    
    private static ActivityHelper.AppUtils appUtils = new ActivityHelper.AppUtils();
    
    /**
     * Resolved once in onCreate, then reapplied in each onStart.
     */
    int actionBarStyle = -1;
    
    private static final String TAG = "WebView";
    private class ChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the page's estimate, so a 5 MB request gets a 10 MB quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(
				final String origin, final GeolocationPermissions.Callback callback) {
			// Permission is granted with retain set to false, so it is not remembered; while
			// disabled, nothing answers the prompt.
			if (geolocationEnabled) {
				callback.invoke(origin, true, false);
			}
		}
	}
    
    private class PageClient extends WebViewClient {
        /**
         * The last URL this client routed, used to replace about:blank navigations; it starts
         * empty.
         */
        String lastUrl = "";
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap fav) {
        	loading = true;
           	showProgress();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	loading = false;
        	hideProgress();
            // Flushes cookies to storage after each finished page.
            CookieSyncManager.getInstance().sync();
        }

		@Override
		public void onLoadResource(WebView view, String url) {
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// False lets the WebView load the URL itself; true means this method has already dealt
			// with it.
			boolean ret = false;
			//Lets check if this is a protocol link. (eg. "facebook://, twitter://, tel://" etc.
			if (url != null && !url.equals(""))
			{
				android.net.Uri uri = android.net.Uri.parse(url);
				String scheme = null;
				if (uri != null) {
					// The scheme stays null for URLs without one, and those skip the scheme checks
					// below.
					scheme = uri.getScheme();	
				} 
				
				//Lets check if a mapped protocol.
				if (UrlUtils.isSupported(url)) {
					//Its mapped, lets launch its custom handler.
					if (UrlUtils.handle(Facebook40416.this, url)) return true;
				} 
					
				//If cannot be handled some other way, lets launch in default app.
				if (scheme != null) {
					// A mapped URL whose handler returns false reaches these checks; when the
					// dialer fails the method still returns true, so the WebView never tries to
					// load a tel URL.
					if (scheme.equals("tel")) {
						 //launch default phone dialer with prepopulated number for "tel" protocol links. 
						 try
						 {
							 Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
							 startActivity(i);
							 lastUrl = url;
							 return true;
						 }
						 catch (Exception e)
						 {
							Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
							return true;
						 }
					} else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
						 //Launch mail, map or market app.
						 try
						 {
		    				// If no app can open the link, the catch loads it in the WebView
		    				// instead.
		    				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));    		
		    				startActivity(i);
		    				lastUrl = url;
		    				return true;
						 }
						 catch (Exception e)
						 {
							 //Loading url in the webview if no matching app available.
							 view.loadUrl(url);
							 lastUrl = url;
							 return true;
						 }
					} else if (scheme.equals("vnd.youtube")) {
						 try
						 {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));    		
		    				startActivity(i);
		    				lastUrl = url;
		    				return true;
						 }
						 catch (Exception e)
						 {
							 //Loading url in the webview if no matching app available.
							 view.loadUrl(url);
							 lastUrl = url;
							 return true;
						 }
					}
				}
			}
          
            // Asset URLs always stay in the WebView, and any failure falls back to an in-view
            // load, so this branch always returns true.
            if (openExternally) {
            	try
                {
                    if (!(URLUtil.isAssetUrl(url)))
                    {
                    	try
                        {
                    		//Open url in a default browser.
                            UrlUtils.openInBrowser(view.getContext(), url);
                        	lastUrl = url;
                        }
                        catch (android.content.ActivityNotFoundException e)
                        {
                        	view.loadUrl(url);
                        	lastUrl = url;
                        }
                    }
                    else
                    {
                    	view.loadUrl(url);
                    	lastUrl = url;
                    }
                    ret = true;
                }
                catch (Exception exc)
                {
                    view.loadUrl(url);
                    lastUrl = url;
                    ret = true;
                }
            } else {
	            // Every URL except the webkit asset path is loaded here and reports true; for that
	            // path ret stays false, so the WebView handles it. An about:blank request is
	            // swapped for a reload of lastUrl.
	            if (!url.equals("file:///android_asset/webkit/")) {
	            	//hack to stop loading about_blank and reloading last url instead.
	            	if (!url.equals("about:blank")) {
	            		view.loadUrl(url);
			        	lastUrl = url;
	            	} else {
	            		view.loadUrl(lastUrl);
	            	}
		        	ret = true;
	            }
            }
           
            return ret;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook40416);
        
        Analytics.init(this);
        
        // The style is looked up only while the field still holds the -1 default.
        actionBarStyle = actionBarStyle == -1 ? ActivityHelper.getActionBarStyle(this) : actionBarStyle;
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	// The home icon is looked up by drawable name.
        	int homeIcon = appUtils.getDrawableId(this, "button_grid");
        	ActivityHelper.setupActionBar(actionBar, false, homeIcon);
        	ActivityHelper.applyActionBarStyle(this, actionBar, actionBarStyle);
        }
        
        // Must run before the CookieSyncManager.getInstance calls in PageClient, onPause and
        // onResume.
        CookieSyncManager.createInstance(this);
        webView = (WebView)findViewById(R.id.webView1);
        
    	webView.setWebChromeClient(new ChromeClient());
    	if (geolocationEnabled) {
    		webView.getSettings().setGeolocationEnabled(true);
    	}        
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
       
        // Applicable only if JavaScript is enabled.
       	webView.getSettings().setDatabaseEnabled(true);
    	// Builds "/data/data/<package name>/databases/" for the WebView's database storage.
    	webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > 7) {
        	// setPluginState() is only available from API 8.
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // Offers each download to an app that handles its MIME type, and falls back to the browser
        // when none is found.
        webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try
				{
					startActivity(i);
				}
				catch (android.content.ActivityNotFoundException e)
				{
					UrlUtils.openInBrowser(webView.getContext(), url);
				}
			}
        });
        
        String page = "";
        Intent intent = getIntent();
		if (intent != null) {
			page = intent.getStringExtra("com.mivorio.dev286445.app380017.NAVIGATION_PAGE");
		}
		if (page != null && !page.equals("")) {
			String url = "file:///android_asset/Facebook40416" + page;
	        webView.loadUrl(url);
		} else {
			if (savedInstanceState != null) {
		        webView.restoreState(savedInstanceState);
		    } else {
		        webView.loadUrl(getString(R.string.Facebook40416_webview_content));
		    }
		}
        
        // Pass the content layout to the ad manager.
        AdManager.showBanner(this, (LinearLayout)findViewById(R.id.contentLayout), AdViewUtil.SlideDirection.NONE);
        
        Startup.run(this);
	}
	
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restoreState call in onCreate so WebView history survives recreation.
		webView.saveState(outState);
	}
    
    /**
     * Swaps the refresh item for an indeterminate spinner; both this and hideProgress do nothing
     * until the menu has been created.
     */
    protected final void showProgress()
    {
    	if (refreshMenuItem != null)
    		refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }
    
	protected final void hideProgress()
	{
		if (refreshMenuItem != null)
			refreshMenuItem.setActionView(null);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back first walks the WebView history; only when there is none does the default handling
    	// run, which ends the activity.
    	boolean handled = true;
    
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
    	{
    		webView.goBack();					
    	}
    	else
    	{
    		//Default back stack pop handler.
    		handled = super.onKeyDown(keyCode, event);
    	}

    	return handled;
    }
    
    @Override
	protected void onStart() {
    	super.onStart();
        AdManager.onStart(this);
        
        //Reapply the action bar theme.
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
        Dialog dialog = null;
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
    	switch (id) {
		case DIALOG_ABOUT:
			// Managed dialogs are created once but prepared on each show, so the analytics notice
			// is refreshed every time.
			AboutDialogBuilder.updateAnalyticsNotice(dialog);
			break;
		default:
			break;
        }	    
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getSupportMenuInflater();
    	inflater.inflate(R.menu.webview_options_menu, menu);

    	ActivityHelper.inflateCommonMenu(inflater, menu);
    	
    	// Captured here so later page callbacks can toggle the spinner on this item.
    	refreshMenuItem = menu.findItem(R.id.refresh);
    	
    	//Activate progress if required.
    	if (loading)
    	{
    		showProgress();
    	}
    	
    	return super.onCreateOptionsMenu(menu);    
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}
				break;
			default:
				// Shared menu items go to ActivityHelper; only items it rejects reach the
				// superclass.
				result = ActivityHelper.handleCommonMenuItem(this, item);
				if (!result) {
					result = super.onOptionsItemSelected(item);
				}
				break;
		}
		
	    return result;
	}
    
    @Override
    protected void onPause() {
        // AdManager runs before super here and in onDestroy, but after super in onResume.
        AdManager.onPause(this);
        super.onPause();
        // Called by name through reflection, so a WebView without the method is skipped.
        invokeWebViewMethod("onPause");
        // Cookie syncing stops while paused and restarts in onResume.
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
	
	//Invokes a public no-argument WebView method by name via reflection.
	private void invokeWebViewMethod(String methodName)
	{
		// All three reflection exceptions are swallowed, so a missing method or failed call leaves
		// the WebView unchanged.
		if (webView != null) {
			try
			{
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			}
			catch (NoSuchMethodException e){}
			catch (IllegalAccessException e){}
			catch (InvocationTargetException e){}
		}
	}
}
