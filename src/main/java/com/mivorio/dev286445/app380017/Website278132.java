/*
 * Shows web content in a full-screen WebView inside an action-bar activity. On creation it loads
 * one of three things: a bundled asset page named by an intent extra, restored history, or a URL
 * from resources. PageClient decides for each link whether to hand it to UrlUtils, pass it to an
 * outside app by scheme, or load it in place. It also toggles a spinner on the refresh menu item
 * while pages load. ChromeClient answers storage quota and geolocation prompts, and a download
 * listener hands files to other apps. Lifecycle callbacks keep ads, analytics, cookie syncing and
 * the WebView's own pause and resume in step with the activity.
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

public class Website278132 extends SherlockActivity {

    private static final String TAG = "WebView";
    
    /**
     * Static, so it is shared by every instance; here it only looks up the grid button drawable by
     * name for the action bar.
     */
    private static ActivityHelper.AppUtils appUtils = new ActivityHelper.AppUtils();
    
    private static final int DIALOG_ABOUT = 0;
    
    WebView webView;
    /**
     * -1 means the style is not yet resolved; onCreate fills it from ActivityHelper once, and
     * onStart reapplies that same value.
     */
    int actionBarStyle = -1;
    private MenuItem refreshItem;
    private int pendingStyle = -1;
    
    /**
     * When true, links that no other branch claims leave the app through UrlUtils instead of
     * loading in this WebView; see the end of shouldOverrideUrlLoading.
     */
    private boolean openExternally = false;

    /**
     * PageClient sets this between page start and finish, so onCreateOptionsMenu can restore the
     * spinner if the menu is built during a load.
     */
    private boolean loadingPage = false;
    private boolean geolocationEnabled = false;
    /**
     * One flag drives four settings in onCreate: zoom buttons, zoom support, overview mode and
     * wide viewport.
     */
    private boolean zoomControls = true;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.website278132);

        Analytics.init(this);
            
        if (actionBarStyle == -1) {
            actionBarStyle = ActivityHelper.getActionBarStyle(this);
        }
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            ActivityHelper.setupActionBar(actionBar, false, appUtils.getDrawableId(this, "button_grid"));
            ActivityHelper.applyActionBarStyle(this, actionBar, actionBarStyle);
        }

	    // Must run before PageClient, onPause and onResume call CookieSyncManager.getInstance().
	    CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());
        // ChromeClient checks the same flag before it answers geolocation prompts.
        if (geolocationEnabled){
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open new windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        
        // Plugin state is set only above API level 7.
        if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomControls);
        webView.getSettings().setSupportZoom(zoomControls);
        webView.getSettings().setLoadWithOverviewMode(zoomControls);
        webView.getSettings().setUseWideViewPort(zoomControls);
        
        // add support for file download
        webView.setDownloadListener(new DownloadListener() {

            // Downloads go to an app registered for the URL and MIME type. If none exists,
            // UrlUtils opens the URL externally instead.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                  UrlUtils.openInBrowser(webView.getContext(), url);
                }
            } 
        });

        String page = "";
        String homePage = "";
        
        Intent intent = getIntent();
        if (intent != null) {
        	// The key is prefixed with the package name; a missing extra yields null, and the
        	// check below treats null the same as empty.
        	page = intent.getStringExtra("com.mivorio.dev286445.app380017.NAVIGATION_PAGE");
        }
        
        if (page != null && !page.equals("")){
            homePage = "file:///android_asset/Website278132" + page;
            webView.loadUrl(homePage);
        }
        else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        else {
            homePage = getString(R.string.Website278132_webview_content);
            webView.loadUrl(homePage);
        }

        AdManager.showBanner(this, (LinearLayout)findViewById(R.id.contentLayout), AdViewUtil.SlideDirection.NONE);
        Startup.run(this);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores back and forward history, which onCreate restores only when no extra page is
        // given.
        webView.saveState(outState);
    }

    protected final void showProgress() {
        
    	// refreshItem stays null until onCreateOptionsMenu runs, and page callbacks can arrive
    	// earlier, so both progress helpers do nothing until then.
    	if (refreshItem != null){
    		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    	}
    }

    protected final void hideProgress() {
        
    	if (refreshItem != null){
    		refreshItem.setActionView(null);
    	}
    }
    
    /**
     * Define a new WebViewClient class and 
     * override the shouldOverrideUrlLoading method
     */
    private final class PageClient extends WebViewClient {
        
    	/**
    	 * Holds the last URL this client loaded or handed off; it is used to replace about:blank
    	 * navigations.
    	 */
    	String lastUrl = "";
    	
    	@Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {

            loadingPage = true;
            showProgress();
        }
        
        @Override        
        public final void onPageFinished(WebView view, String url) {
            
            loadingPage = false;
            hideProgress();
            // Writes the cookies gathered during the load to storage once the page is done.
            CookieSyncManager.getInstance().sync();
        }

        @Override        
        public final void onLoadResource(WebView view, String url) {
        }
        
        @Override        
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
        }
        
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            
            return super.shouldInterceptRequest(view, url);
        }
        
        @Override   // for email links, dialer, etc.
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	boolean result = false;
        	
        	// Returning true tells the WebView that this method dealt with the link. Every branch
        	// here that calls view.loadUrl itself also returns true, so the WebView does not load
        	// the link a second time.
        	if (url != null && !url.equals("")){
        	
	        	// A URL without a scheme leaves scheme null, which skips every scheme check below.
	        	Uri uri = Uri.parse(url);
	        	String scheme = null;
	        	if (uri != null){
	        		scheme = uri.getScheme();
	        	}
        	
	        	// UrlUtils gets the first chance at every link. The scheme checks below run only
	        	// when it cannot handle the link or fails to.
	        	result = (UrlUtils.isSupported(url) && UrlUtils.handle(Website278132.this, url));
	            if (!result){
	            	
	            	if (scheme != null){
		            	// A tel: link opens the dialer with the number filled in rather than
		            	// placing a call. If no dialer can start, a toast is shown and the link is
		            	// still consumed, so the WebView never tries to load a tel: page.
		            	if (scheme.equals("tel")){
		
		            		try{
			                	Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
			                    Website278132.this.startActivity(phoneIntent);
			                  	lastUrl = url;
			                    result = true;
		            		} 
		            		catch (Exception e){
			                    Toast
			                    .makeText(Website278132.this.getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT)
			                    .show();
			                    result = true;
		            		}
		            	}
		            	else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")){
		            		
		                	try{        
		        	            Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        	            Website278132.this.startActivity(mailIntent);
		                	  	lastUrl = url;
		        	            result = true;
		                	}
		                	catch(Exception e){
		                	    view.loadUrl(url);
		                	  	lastUrl = url;
		            	        result = true;
		                	}
		            	}
 		            	else if (scheme.equals("vnd.youtube")){
		            		
		                	try{
		                	    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		                	    Website278132.this.startActivity(viewIntent);
		            	    	lastUrl = url;
		                	    result = true;
		                	}
		                	catch(Exception e){
		                	    view.loadUrl(url);
		                	    lastUrl = url;
		            	        result = true;
		                	}
		            	}
	            	}
	            }
        	}
        	
            // Reached only when neither UrlUtils nor a scheme branch claimed the link.
            if (!result) {
                if (openExternally) {
                	
                    try{
                        if (!URLUtil.isAssetUrl(url)){
                             try{
                                 UrlUtils.openInBrowser(view.getContext(), url);
                                 lastUrl = url;
                                 result = true;
                            }
                           catch (ActivityNotFoundException e) {
                              view.loadUrl(url);
                              lastUrl = url;
                          	  result = true;
                            }
                        }
                        else
                        {
                            view.loadUrl(url);
                            lastUrl = url;
                            result = true;
                        }
                    } catch (Exception e) {
                        view.loadUrl(url);
                        lastUrl = url;
                        result = true;
                    }
                } 
                else {
                	
                    // The webkit asset folder URL leaves result false, so the WebView loads it by
                    // its own default. An about:blank link reloads lastUrl instead, and does not
                    // overwrite lastUrl, so lastUrl keeps pointing at the real page.
                    if (!url.equals("file:///android_asset/webkit/")){
	                	if (!url.equals("about:blank")){
	                		view.loadUrl(url);
	                		lastUrl = url;
	                	}
	                	else{
	                		view.loadUrl(lastUrl);
	                	}
	                	
	                    result = true;
                    } 
                }
            }
           
            return result;
        }
    }

    /**
     * Handles database quota requests and geolocation permission prompts.
     */
    private final class ChromeClient extends WebChromeClient {

    
    	public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
   			long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
   
    		// Grants twice the estimated size; for example, a database estimated at 5 MB gets a 10
    		// MB quota.
    		quotaUpdater.updateQuota(estimatedSize * 2);
        }
    	
    	
    	public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    		
    		// Allows the origin for this session only, since retain is false, so the prompt
    		// returns on later visits. When the flag is off, the callback is never invoked.
    		if (geolocationEnabled){
	    		boolean allow = true;
	    		boolean retain = false;
	    		
	    		callback.invoke(origin, allow, retain);
    		}
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        boolean gone = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            
                // Back walks the WebView history first. Only when there is nothing to go back to
                // does the key reach the default activity handling, which leads to onBackPressed.
                if (webView.canGoBack()) {
                    webView.goBack();
                    gone = true;
                }
                break;
        }

        return gone ? true : super.onKeyDown(keyCode, event);
    }

    protected void onStart() {
        super.onStart();
        
        AdManager.onStart(this);
        // Reapplies the style resolved in onCreate each time the activity becomes visible.
        ActivityHelper.updateActionBarStyle(getSupportActionBar(), actionBarStyle);
        Analytics.onStart(this, "Website");
    }
    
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
            
            // The framework builds this once and caches it; onPrepareDialog refreshes the
            // analytics notice on every show.
            dialog = AboutDialogBuilder.createAboutDialog(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        
        switch (id) {
        case DIALOG_ABOUT:
            
            AboutDialogBuilder.updateAnalyticsNotice(dialog);
            break;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {

    	boolean result = true;
    	
        MenuInflater inflater = getSupportMenuInflater(); 
        inflater.inflate(R.menu.webview_options_menu, menu);
        
        // Common items are added after this screen's own menu, so both sets appear together.
        ActivityHelper.inflateCommonMenu(inflater, menu);
        
        refreshItem = menu.findItem(R.id.refresh);
        
        // A page may start loading before the menu exists; this shows the spinner for a load that
        // is already in progress.
        if (loadingPage){
            showProgress();
        }
        
        // result starts true, so the method returns whatever the superclass returns.
        result = result && super.onCreateOptionsMenu(menu);
        
        return result;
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
                
            	// Items other than refresh go to the shared helper first, then to the superclass;
            	// false is returned only when neither claims the item.
            	if (!ActivityHelper.handleCommonMenuItem(this, item) && !super.onOptionsItemSelected(item)) {
                    result = false;
                }
            	
                break;
        }
        
        return result;
    }

    /**
     * Calls a public no-argument WebView method by name through reflection. If WebView has no such
     * method or the call throws, the exception is dropped and nothing happens.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class
                    .getMethod(methodName)
                    .invoke(webView);
            }
            catch (NoSuchMethodException e) {
            }   
            catch (IllegalAccessException e) {
            }
            catch (InvocationTargetException e) {
            }
        }
    }
    
    @Override
    protected void onPause() {

        // Ads pause before the activity's own pause, and the WebView and cookie sync pause after
        // it. onResume resumes them after super, with ads last.
        AdManager.onPause(this);
        
        super.onPause();

        // Manually pause the WebView
        invokeWebViewMethod("onPause");
        // Stops background cookie syncing while the screen is hidden; onResume restarts it.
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

        // Resume the WebView
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
       
        AdManager.onResume(this);
    }

    @Override
    public void onBackPressed() {
        
        // Reached only when onKeyDown found no WebView history; the ad manager sees the press
        // before the default handling finishes the activity.
        AdManager.onBackPressed(this);
        
        super.onBackPressed();
    }
}
