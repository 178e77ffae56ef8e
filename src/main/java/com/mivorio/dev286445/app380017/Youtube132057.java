/*
 * Opens the YouTube URL held in a string resource, then logs and dispatches an analytics event; an
 * empty URL does nothing.
 */
package com.mivorio.dev286445.app380017;

import android.content.Context;

public class Youtube132057 {
	private static final String TAG = "YouTube_Single";

	public void runIntent(Context context) {
		String url = context.getApplicationContext().getResources().getString(
				R.string.Youtube132057_url);
		if ((url != null) && !url.equals("")) {
			UrlUtils.openYouTube(context, url);

			Analytics.logActivity("YouTube");
			Analytics.dispatch();
		}
	}
}
