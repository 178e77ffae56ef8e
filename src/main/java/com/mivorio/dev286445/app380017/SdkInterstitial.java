package com.mivorio.dev286445.app380017;

import android.app.Activity;

import stubs.ads.AdSdk;

/**
 * An interstitial network served through the ad SDK, asked with the network's name and ids.
 */
abstract class SdkInterstitial extends InterstitialHelperBase {
	private final String name;
	private final String[] ids;

	SdkInterstitial(String name, String... ids) {
		this.name = name;
		this.ids = ids;
	}

	@Override
	void showInterstitial(Activity activity) {
		AdSdk.showInterstitial(activity, name, ids);
	}
}
