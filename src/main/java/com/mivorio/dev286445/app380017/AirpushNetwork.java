/*
 * Banner network asked through the ad SDK with its name and one app id.
 */
package com.mivorio.dev286445.app380017;

final class AirpushNetwork extends SdkBannerNetwork {
	AirpushNetwork(String appId) {
		super("Airpush", appId);
	}
}
