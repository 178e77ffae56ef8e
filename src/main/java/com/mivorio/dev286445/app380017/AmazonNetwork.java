/*
 * Banner network asked through the ad SDK with its name and the app key.
 */
package com.mivorio.dev286445.app380017;

final class AmazonNetwork extends SdkBannerNetwork {
	AmazonNetwork(String appKey) {
		super("Amazon", appKey);
	}
}
