/*
 * Interstitial network that, when shown, builds a connector from its stored app and slot ids and
 * asks it to show its interstitial over the given activity.
 */
package com.mivorio.dev286445.app380017;

import android.app.Activity;

import com.evvator.publisherlibrary.EvvatorConnector;

final class EvvatorInterstitial extends InterstitialHelperBase {
	private final String appId;
	private final String slotId;

	EvvatorInterstitial(String appId, String slotId) {
		this.appId = appId;
		this.slotId = slotId;
	}

	@Override
	void showInterstitial(Activity activity) {
		new EvvatorConnector(appId, slotId).showInterstitial(activity);
	}
}
