/*
 * Banner network asked through the ad SDK by its name alone, with an empty id array.
 */
package com.mivorio.dev286445.app380017;

final class LeadBoltNetwork extends SdkBannerNetwork {
	LeadBoltNetwork() {
		super("LeadBolt");
	}
}
