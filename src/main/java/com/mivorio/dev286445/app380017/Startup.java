package com.mivorio.dev286445.app380017;

import android.app.Activity;

/**
 * What the app does once, in the first screen that opens.
 */
final class Startup {
	private static boolean done = false;

	/**
	 * Initialises the ad SDKs and shows one interstitial; later calls do nothing.
	 */
	static void run(Activity activity) {
		if (done)
			return;
		done = true;
		BannerAdChooser.initStartAppSdk(activity);
		InterstitialAdChooser.initInterstitialSdk(activity);
		InterstitialHelperBase interstitial = InterstitialAdChooser.chooseInterstitial();
		if (interstitial != null)
			interstitial.showInterstitial(activity);
	}
}
