/*
 * Interstitial asked through the ad SDK under this network's name and one ad unit id.
 */
package com.mivorio.dev286445.app380017;

final class AdMobInterstitial extends SdkInterstitial {
	AdMobInterstitial(String adUnitId) {
		super("AdMob", adUnitId);
	}
}
