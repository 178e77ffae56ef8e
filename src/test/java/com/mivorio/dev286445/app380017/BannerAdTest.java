/*
 * Robolectric tests of the banner path, read back from the ad SDK stub's log lines. A web screen
 * shows one banner that names the network drawn for it. Under forced no-fill, the fallback chain
 * asks all five networks in a fixed order. A banner slides away between 19 and 21 seconds. The
 * chooser splits its shares evenly, and the fallback order stops after five networks and restarts
 * after a reset.
 */
package com.mivorio.dev286445.app380017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.ads.AdSdk;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
	/**
	 * How the stub names each network in its log: the name, then its ids in brackets, or the bare
	 * name when there are none.
	 */
	private static final List<String> NETWORKS = Arrays.asList(
			"AdMob", "Millennial Media (YOUR_MILLENNIAL_MEDIA_APID)", "Amazon (YOUR_AMAZON_APP_KEY)",
			"StartApp (YOUR_STARTAPP_DEVELOPER_ID, YOUR_STARTAPP_APP_ID)", "Airpush (YOUR_AIRPUSH_APP_ID)");

	/**
	 * The no-fill switch is static on the stub, so each test restores filling to keep it from
	 * leaking into the next one.
	 */
	@After
	public void fill() {
		AdSdk.setNoFill(false);
	}

	private static List<String> bannerRequests() {
		List<String> requests = TestApp.logs("AdSdk");
		// Keeps only the banner request lines and strips their prefix, leaving entries that match
		// NETWORKS.
		requests.removeIf(message -> !message.startsWith("banner request: "));
		requests.replaceAll(message -> message.substring("banner request: ".length()));
		return requests;
	}

	@Test
	public void webScreenShowsABannerNamingTheDrawnNetwork() {
		Website278133 screen = TestApp.openScreen(Website278133.class, 1);
		ShadowLooper.idleMainLooper();
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.contentLayout);
		// The content layout's second child holds the banner, and its first child is the text the
		// stub fills with the network entry followed by " banner ad".
		assertEquals(2, content.getChildCount());
		TextView ad = (TextView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		List<String> requests = bannerRequests();
		assertEquals(1, requests.size());
		assertTrue(NETWORKS.contains(requests.get(0)));
		assertEquals(requests.get(0) + " banner ad", ad.getText().toString());
	}

	@Test
	public void withNoFillTheFallbackChainWalksToItsEnd() {
		AdSdk.setNoFill(true);
		Facebook40416 screen = TestApp.openScreen(Facebook40416.class, 2);
		ShadowLooper.idleMainLooper();
		List<String> requests = bannerRequests();
		// The first request is the randomly drawn network, so only the rest is compared: a fixed
		// order with the third entry before the second, asking all five, which can include the
		// drawn one again.
		assertEquals(Arrays.asList(NETWORKS.get(0), NETWORKS.get(2), NETWORKS.get(1), NETWORKS.get(3),
				NETWORKS.get(4)), requests.subList(1, requests.size()));
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.contentLayout);
		// With no network filling, the banner container ends up with no children.
		assertEquals(0, ((ViewGroup) content.getChildAt(1)).getChildCount());
	}

	@Test
	public void bannerSlidesUpAfterTwentySeconds() {
		Website278132 screen = TestApp.openScreen(Website278132.class, 0);
		LinearLayout container = new LinearLayout(screen);
		screen.setContentView(container);
		AdManager.showBanner(screen, container, AdViewUtil.SlideDirection.UP);
		View banner = container.getChildAt(0);
		// After 19 seconds the banner is still visible; two more seconds, 21 in all, must let the
		// slide start and finish.
		ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, banner.getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void chooserSplitsEvenlyWithCumulativeCutOffs() throws Exception {
		new BannerAdChooser().chooseAdNetwork();
		String[] networks = { "adMob", "millennialMedia", "amazon", "startApp", "airpush" };
		for (int i = 0; i < networks.length; i++) {
			// Five networks at 20 percent each give cumulative cut-offs of 20, 40, 60, 80 and 100,
			// read by reflection.
			assertEquals(20, TestApp.field(BannerAdChooser.class, networks[i] + "Percentage"));
			assertEquals(20 * (i + 1), TestApp.field(BannerAdChooser.class, networks[i] + "CutOff"));
		}
	}

	@Test
	public void fallbackOrderEndsAndStartsAgainAfterAReset() {
		Website278132 screen = TestApp.openScreen(Website278132.class, 0);
		FrameLayout parent = new FrameLayout(screen);
		parent.addView(new View(screen));
		BannerAdChooser chooser = new BannerAdChooser();
		chooser.resetFallbackIndex();
		int before = bannerRequests().size();
		// Six calls against five networks: the sixth asks nothing new, which shows the order ends
		// instead of wrapping around.
		for (int i = 0; i < 6; i++)
			chooser.showNextFallbackNetwork(screen, parent.getChildAt(0));
		List<String> requests = bannerRequests();
		assertEquals(Arrays.asList(NETWORKS.get(0), NETWORKS.get(2), NETWORKS.get(1), NETWORKS.get(3),
				NETWORKS.get(4)), requests.subList(before, requests.size()));
		chooser.resetFallbackIndex();
		chooser.showNextFallbackNetwork(screen, parent.getChildAt(0));
		// After the reset the next call starts again at the first network, and its request lands
		// at index before + 5.
		assertEquals(NETWORKS.get(0), bannerRequests().get(before + 5));
	}
}
