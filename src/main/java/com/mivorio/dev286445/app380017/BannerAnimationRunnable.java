/*
 * Runnable that starts a stored animation on a stored banner when run, so the slide's start can be
 * deferred as a task.
 */
package com.mivorio.dev286445.app380017;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts the banner's slide.
 */
final class BannerAnimationRunnable implements Runnable {
	private final View banner;
	private final Animation animation;

	BannerAnimationRunnable(View banner, Animation animation) {
		this.banner = banner;
		this.animation = animation;
	}

	@Override
	public void run() {
		banner.startAnimation(animation);
	}
}
