package com.mivorio.dev286445.app380017;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in other apps. YouTube video links are the links that the app handles itself.
 */
final class UrlUtils {
	private static final String TAG = "UrlUtils";

	/**
	 * True for a YouTube video link: youtu.be/ID, or a youtube.com watch page with a video id.
	 */
	static boolean isSupported(String url) {
		if (url == null)
			return false;
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (host == null)
			return false;
		if (host.equals("youtu.be"))
			return (uri.getPath() != null) && (uri.getPath().length() > 1);
		return (host.equals("youtube.com") || host.endsWith(".youtube.com"))
				&& "/watch".equals(uri.getPath()) && (uri.getQueryParameter("v") != null);
	}

	/**
	 * Hands a supported link to its handler. False when the link is not supported or no app
	 * can open it.
	 */
	static boolean handle(Context context, String url) {
		if (!isSupported(url))
			return false;
		try {
			openYouTube(context, url);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Throws ActivityNotFoundException when no browser is installed.
	 */
	static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		context.startActivity(intent);
	}

	/**
	 * Opens the video in whatever app views it. Throws ActivityNotFoundException when there is none.
	 */
	static void openYouTube(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
