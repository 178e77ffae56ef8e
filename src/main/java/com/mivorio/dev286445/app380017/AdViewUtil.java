package com.mivorio.dev286445.app380017;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for the banner views.
 */
final class AdViewUtil {
	/**
	 * Where a banner slides to when it goes away; NONE keeps it in place.
	 */
	enum SlideDirection {
		NONE, UP, DOWN
	}

	static final class AnimationSupport {
		/**
		 * A banner is animated only while its activity is live.
		 */
		static boolean isAvailable(Activity activity) {
			return (activity != null) && !activity.isFinishing();
		}
	}

	/**
	 * Inflates layoutId in oldView's place in its parent. Returns null when oldView has no parent.
	 */
	static View replaceView(View oldView, int layoutId) {
		if (!(oldView.getParent() instanceof ViewGroup))
			return null;
		ViewGroup parent = (ViewGroup) oldView.getParent();
		int index = parent.indexOfChild(oldView);
		View newView = LayoutInflater.from(oldView.getContext()).inflate(layoutId, parent, false);
		parent.removeViewAt(index);
		parent.addView(newView, index);
		return newView;
	}
}
