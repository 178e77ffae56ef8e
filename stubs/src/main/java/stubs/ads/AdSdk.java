package stubs.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad networks' SDKs (AdMob, Amazon, Millennial Media, StartApp, Airpush,
 * MobileCore), which are not in reach here. It serves no real ads: a banner or an interstitial is a
 * plain placeholder that names the network and its ids. setNoFill(true), called only by a test,
 * makes every request answer no ad.
 */
public final class AdSdk {
	private static final String TAG = "AdSdk";

	private static boolean noFill = false;
	private static final Set<String> initialised = new HashSet<String>();

	/**
	 * The answer to a banner request.
	 */
	public interface Listener {
		void onAdLoaded();

		void onNoFill();
	}

	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public static void init(Context context, String network, String... ids) {
		initialised.add(network);
		Log.i(TAG, "init: " + describe(network, ids));
	}

	public static boolean isInitialised(String network) {
		return initialised.contains(network);
	}

	/**
	 * Like an SDK's network request, the answer reaches the listener on the main thread later.
	 */
	public static void loadBanner(final ViewGroup container, final String network,
			final String[] ids, final Listener listener) {
		Log.i(TAG, "banner request: " + describe(network, ids));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (noFill) {
					listener.onNoFill();
					return;
				}
				TextView ad = new TextView(container.getContext());
				ad.setText(describe(network, ids) + " banner ad");
				ad.setTextColor(0xFF222222);
				ad.setBackgroundColor(0xFFFFE082);
				ad.setPadding(16, 16, 16, 16);
				container.addView(ad);
				listener.onAdLoaded();
			}
		});
	}

	/**
	 * Shows the interstitial as a dialog; false when there is no fill.
	 */
	public static boolean showInterstitial(Activity activity, String network, String... ids) {
		Log.i(TAG, "interstitial request: " + describe(network, ids));
		if (noFill)
			return false;
		new AlertDialog.Builder(activity)
				.setTitle(network + " interstitial ad")
				.setMessage(TextUtils.join(", ", ids))
				.setPositiveButton("Close", null)
				.show();
		return true;
	}

	private static String describe(String network, String[] ids) {
		return (ids.length == 0) ? network : network + " (" + TextUtils.join(", ", ids) + ")";
	}
}
