package com.mivorio.dev286445.app380017;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import stubs.ads.AdSdk;

/**
 * A banner network served through the ad SDK: it asks for a banner with the network's name and
 * ids; a fill shows in the banner, and no fill hands over to the next fallback network.
 */
abstract class SdkBannerNetwork extends AdNetwork {
	private final String name;
	private final String[] ids;

	SdkBannerNetwork(String name, String... ids) {
		this.name = name;
		this.ids = ids;
	}

	@Override
	protected boolean isBannerEnabled() {
		return true;
	}

	@Override
	protected int getBannerLayoutId() {
		return R.layout.ad_banner;
	}

	/**
	 * The answer comes later, once the banner is in its container.
	 */
	@Override
	protected boolean attachBanner(final Activity activity, final View banner) {
		AdSdk.loadBanner((ViewGroup) banner, name, ids, new AdSdk.Listener() {
			@Override
			public void onAdLoaded() {
				releaseBanner();
			}

			@Override
			public void onNoFill() {
				attachBannerView(activity, banner);
			}
		});
		return true;
	}
}
