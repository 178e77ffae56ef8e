package com.mivorio.dev286445.app380017;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Session and event analytics. No analytics SDK is in reach, so this class keeps the session and
 * event records itself, and dispatch() writes them to the Android log, which stands in for the
 * analytics service.
 */
final class Analytics {
	private static final String TAG = "Analytics";

	/**
	 * Records kept since the last dispatch.
	 */
	static final List<String> records = new ArrayList<String>();

	/**
	 * The screen name of each started session.
	 */
	private static final Map<Activity, String> sessions = new WeakHashMap<Activity, String>();

	/**
	 * Null until init reads the setting; nothing is recorded while it is not true.
	 */
	private static Boolean enabled = null;

	static void init(Activity activity) {
		enabled = isEnabled(activity);
	}

	static boolean isAvailable() {
		return enabled != null;
	}

	static boolean isEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.analytics_enabled);
	}

	static void onStart(Activity activity, String name) {
		sessions.put(activity, name);
		record("session start: " + name);
	}

	/**
	 * Ends the activity's session and dispatches its records.
	 */
	static void onStop(Activity activity) {
		record("session stop: " + sessions.remove(activity));
		dispatch();
	}

	static void logActivity(String name) {
		record("activity: " + name);
	}

	static void trackEvent(String category, String action, String label) {
		record("event: " + category + " / " + action + " / " + label);
	}

	static synchronized void dispatch() {
		for (String record : records)
			Log.i(TAG, record);
		records.clear();
	}

	private static synchronized void record(String text) {
		if (Boolean.TRUE.equals(enabled))
			records.add(text);
	}
}
