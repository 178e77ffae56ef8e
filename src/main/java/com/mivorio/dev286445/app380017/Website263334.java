/*
 * Opens a web address from a string resource outside the app through UrlUtils, then logs and sends
 * an analytics event; an empty address is skipped.
 */
package com.mivorio.dev286445.app380017;

import android.content.Context;

public class Website263334 {

	private static final String TAG = "WebViewExternal";

	public void runIntent(Context context) {
    	
    	String url = context.getApplicationContext().getResources().getString(R.string.Website263334_webview_content);

    	if (url != null && !url.equals("")){
    		UrlUtils.openInBrowser(context, url);
    		Analytics.logActivity("External Website");
    		Analytics.dispatch();
    	}
    }
}
