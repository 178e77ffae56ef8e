package com.mivorio.dev286445.app380017;

import android.app.Activity;

/**
 * An interstitial ad network.
 */
abstract class InterstitialHelperBase {
	/**
	 * Set when InterstitialAdChooser drew this network.
	 */
	boolean userChosen = false;

	abstract void showInterstitial(Activity activity);
}
