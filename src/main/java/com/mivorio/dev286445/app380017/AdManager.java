package com.mivorio.dev286445.app380017;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The banner ads of a screen, from its creation to its end.
 */
final class AdManager {
	/**
	 * Draws a network and shows its banner in container.
	 */
	static void showBanner(Activity activity, ViewGroup container,
			AdViewUtil.SlideDirection slideDirection) {
		AdNetwork network = new BannerAdChooser().chooseAdNetwork();
		BannerAdChooser.notifyActivityCreated(activity);
		if (network != null)
			network.showBanner(activity, container, slideDirection);
	}

	static void onResume(Activity activity) {
		BannerAdChooser.notifyActivityResumed(activity);
	}

	static void onPause(Activity activity) {
		BannerAdChooser.notifyActivityPaused(activity);
	}

	static void onDestroy(Activity activity) {
		BannerAdChooser.releaseNetworks();
	}

	/**
	 * The networks have no start, stop or back hooks.
	 */
	static void onStart(Activity activity) {
	}

	static void onStop(Activity activity) {
	}

	static void onBackPressed(Activity activity) {
	}
}
