/*
 * Animation listener that hides a banner once its slide ends; the start and repeat callbacks do
 * nothing.
 */
package com.mivorio.dev286445.app380017;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the banner when its slide ends.
 */
final class BannerAnimationListener implements Animation.AnimationListener {
	private final View banner;

	BannerAnimationListener(View banner) {
		this.banner = banner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the banner also gives up its layout space.
		banner.setVisibility(View.GONE);
	}
}
