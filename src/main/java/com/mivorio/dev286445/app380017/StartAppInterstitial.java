package com.mivorio.dev286445.app380017;

import android.content.Context;

import stubs.ads.AdSdk;

final class StartAppInterstitial extends SdkInterstitial {
	StartAppInterstitial(String devId, String appId) {
		super("StartApp", devId, appId);
	}

	/**
	 * StartApp's SDK must be initialised before its first ad.
	 */
	static void init(Context context, String devId, String appId) {
		AdSdk.init(context, "StartApp", devId, appId);
	}
}
