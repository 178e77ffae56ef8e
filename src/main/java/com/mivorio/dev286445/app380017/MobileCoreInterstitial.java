/*
 * Interstitial asked through the ad SDK with this network's name and the dev hash.
 */
package com.mivorio.dev286445.app380017;

final class MobileCoreInterstitial extends SdkInterstitial {
	MobileCoreInterstitial(String devHash) {
		super("MobileCore", devHash);
	}
}
