/*
 * Interstitial asked through the ad SDK with this network's name and the apid.
 */
package com.mivorio.dev286445.app380017;

final class MillennialMediaInterstitial extends SdkInterstitial {
	MillennialMediaInterstitial(String apid) {
		super("Millennial Media", apid);
	}
}
