package com.mivorio.dev286445.app380017;

import android.app.Activity;
import android.view.View;

/**
 * Walks the fallback order of banner networks for the banner on screen.
 */
interface AdChooser {
	/**
	 * Starts the fallback order again, once a network has shown an ad.
	 */
	void resetFallbackIndex();

	/**
	 * Puts the next fallback network's banner in place of oldView.
	 */
	void showNextFallbackNetwork(Activity activity, View oldView);
}
