/*
 * Base for banner ad helpers, where showBanner inflates the subclass's layout only when the
 * subclass reports banners enabled and lets the subclass attach its ad to that view. It then adds
 * the view to the container and, for UP or DOWN, schedules a slide-out. The shared activeBanner
 * chooser drives fallback: attachBannerView asks it for the next network and releaseBanner resets
 * its position.
 */
package com.mivorio.dev286445.app380017;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AdNetwork {
    private static final String TAG = "BannerHelperBase";

    boolean bannerShown = false;
    AdChooser activeBanner;
    boolean isMivorioAd = false;
    private boolean enabled = false;
    
    protected void onCreate(Activity activity) { }
    protected void onResume(Activity activity) { }
    protected void onPause(Activity activity) { }
    
    public final AdChooser getBanner() {
    	return activeBanner;
    }

    /**
     * Returns true only when a banner view was inflated and added. A null activity or container, a
     * disabled banner or a failed inflation returns false and leaves the container untouched.
     */
    public boolean showBanner(
			Activity activity, ViewGroup container, AdViewUtil.SlideDirection slideDir) {
		if ((activity != null) && (container != null)) {
	    	// Inflate banner
		    LayoutInflater inflater = activity.getLayoutInflater();
		    
			int bannerId = getBannerLayoutId();
			View banner = null;
		    if (isBannerEnabled()) {
			    if (inflater != null) {
			    	banner = inflater.inflate(bannerId, null);
			    	if (banner != null)
			    		attachBanner(activity, banner);
			    }
		    }

		    if (banner != null) {
				container.addView(banner);

				switch (slideDir) {
					case NONE:
						break;
					case UP:
						if (AdViewUtil.AnimationSupport.isAvailable(activity)) {
							// Moves the banner by its own full height upward (to -1.0 relative to
							// itself) over 500 ms. The listener receives the banner so it can act
							// on that view when the animation ends.
							TranslateAnimation animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f);
							animation.setDuration (500);
							animation.setInterpolator(new AccelerateInterpolator(1.0f));
							animation.setAnimationListener(new BannerAnimationListener(banner));
	
							// The Handler binds to the calling thread's looper, so the slide
							// starts 20000 ms after the banner is shown, on that same thread.
							Handler handler = new Handler();
							handler.postDelayed(
									new BannerAnimationRunnable(banner, animation), 20000);
						}
						break;
					case DOWN:
						if (AdViewUtil.AnimationSupport.isAvailable(activity)) {
							TranslateAnimation animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 1.0f);
							animation.setDuration (500);
							animation.setInterpolator(new AccelerateInterpolator(1.0f));
							animation.setAnimationListener(new BannerAnimationListener(banner));
	
							Handler handler = new Handler();
							handler.postDelayed(
									new BannerAnimationRunnable(banner, animation), 20000);
						}
						break;
					default:
						break;
				}
				return true;
			}
		}
		return false;
	}

    protected abstract boolean isBannerEnabled();

    protected abstract boolean attachBanner(Activity activity, View banner);

    protected abstract int getBannerLayoutId();

    /**
     * Resets the chooser's fallback index so the next attach starts again from its first network;
     * does nothing when there is no active chooser.
     */
    protected final void releaseBanner() {
    	if (activeBanner != null)
    		activeBanner.resetFallbackIndex();
    }
    
    protected final void attachBannerView(Activity activity, View bannerView) {
    	if (activeBanner != null)
    		activeBanner.showNextFallbackNetwork(activity, bannerView);
    }
}
