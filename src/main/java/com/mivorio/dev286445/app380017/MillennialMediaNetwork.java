/*
 * Banner network asked through the ad SDK with its name and the apid.
 */
package com.mivorio.dev286445.app380017;

final class MillennialMediaNetwork extends SdkBannerNetwork {
	MillennialMediaNetwork(String apid) {
		super("Millennial Media", apid);
	}
}
