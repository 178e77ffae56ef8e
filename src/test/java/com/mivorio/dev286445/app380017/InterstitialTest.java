/*
 * Tests under Robolectric the interstitial shown once at app start, the weighted draw among
 * interstitial networks, and InterstitialActivity's path from the ad server's reply to a landing
 * page. The InterstitialActivity tests start a local HttpServer from EvvatorServer and set the
 * "evvator.server" system property to its port. stopServer stops that server and clears the
 * property after each test. InterstitialActivity fetches its ad and its click address on
 * background threads and posts results to the main thread, so the tests wait with TestApp.waitFor,
 * which idles the main looper between checks.
 */
package com.mivorio.dev286445.app380017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvator.publisherlibrary.EvvatorConnector;
import com.evvator.publisherlibrary.activity.InterstitialActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;
import java.util.Set;

import stubs.ads.AdSdk;
import stubs.evvator.EvvatorServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private HttpServer server;

	@After
	public void stopServer() {
		// Only the tests that start a server set this field; a delay of 0 stops the server without
		// waiting for exchanges in progress.
		if (server != null)
			server.stop(0);
		System.clearProperty("evvator.server");
	}

	/**
	 * getNextStartedActivity removes each intent it returns, so this consumes the activity's whole
	 * queue; a second call on the same activity counts only intents started since.
	 */
	private static int evvatorStarts(Activity activity) {
		int shown = 0;
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;)
			if (InterstitialActivity.class.getName().equals(intent.getComponent().getClassName()))
				shown++;
		return shown;
	}

	@Test
	public void appStartInitialisesTheSdksAndShowsOneInterstitialOnce() throws Exception {
		// Startup's once-only flag and AdSdk's set of initialised networks are static, so they are
		// reset here to give this test a first start whatever ran before.
		TestApp.setField(Startup.class, "done", false);
		((Set<?>) TestApp.field(AdSdk.class, "initialised")).clear();
		DashboardActivity first = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		assertTrue(AdSdk.isInitialised("StartApp"));
		int dialogs = ShadowDialog.getShownDialogs().size();
		// The drawn network shows either as a dialog or by starting InterstitialActivity, so the
		// two counts together must come to exactly one.
		assertEquals(1, dialogs + evvatorStarts(first));
		// A second dashboard runs Startup.run again, which returns at once because done is set, so
		// neither count may grow.
		DashboardActivity second = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(0, evvatorStarts(second));
	}

	@Test
	public void chooserDrawsFiveNetworksTwentyInAHundredEach() throws Exception {
		// A one-element array lets the anonymous Random read the value the loop sets for each
		// draw.
		final int[] draw = new int[1];
		TestApp.setField(InterstitialAdChooser.class, "random", new Random() {
			@Override
			public int nextInt(int bound) {
				assertEquals(100, bound);
				return draw[0];
			}
		});
		Class<?>[] networks = { EvvatorInterstitial.class, AdMobInterstitial.class,
				StartAppInterstitial.class, MillennialMediaInterstitial.class, MobileCoreInterstitial.class };
		for (int value = 0; value < 100; value++) {
			draw[0] = value;
			InterstitialHelperBase chosen = InterstitialAdChooser.chooseInterstitial();
			// Integer division maps each block of twenty draws to one network: 0 to 19 gives index
			// 0, 40 gives index 2, 99 gives index 4, so each of the five gets twenty values in a
			// hundred.
			assertEquals(networks[value / 20], chosen.getClass());
			assertTrue(chosen.userChosen);
		}
		// Puts a real Random back so later tests draw at random again.
		TestApp.setField(InterstitialAdChooser.class, "random", new Random());
	}

	/**
	 * Goes through EvvatorConnector so the activity receives the extras exactly as the library
	 * puts them on the intent.
	 */
	private InterstitialActivity launch(Activity from, String appId) {
		new EvvatorConnector(appId, "slot-9").showInterstitial(from);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
	}

	/**
	 * Child 0 of the content frame is the vertical layout built in onCreate; inside it, child 0 is
	 * the Close button and child 1 the ad text.
	 */
	private static ViewGroup layout(InterstitialActivity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static TextView adView(InterstitialActivity activity) {
		return (TextView) layout(activity).getChildAt(1);
	}

	@Test
	public void evvatorInterstitialShowsTheServersAdAndOpensItsLandingPage() throws Exception {
		server = EvvatorServer.start(0);
		System.setProperty("evvator.server", "http://localhost:" + server.getAddress().getPort());
		DashboardActivity dashboard = TestApp.startDashboard();

		final InterstitialActivity ad = launch(dashboard, "app-1");
		// showAd runs only after the background fetch posts back, so the text is empty until then.
		TestApp.waitFor(() -> adView(ad).getText().length() > 0);
		assertEquals("Ad for app app-1, slot slot-9", adView(ad).getText().toString());
		assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT),
				TestApp.field(com.evvator.publisherlibrary.data.ServerData.class, "osVersionCode"));
		// openClick fetches the landing address on another thread and finishes only after starting
		// the view intent, so once isFinishing is true the intent is already queued.
		adView(ad).performClick();
		TestApp.waitFor(ad::isFinishing);
		Intent landing = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, landing.getAction());
		assertEquals("https://www.example.com/landing?app_id=app-1&slot_id=slot-9", landing.getDataString());

		final InterstitialActivity closed = launch(dashboard, "app-2");
		TestApp.waitFor(() -> adView(closed).getText().length() > 0);
		// The Close button only calls finish, so nothing is started.
		layout(closed).getChildAt(0).performClick();
		assertTrue(closed.isFinishing());
		assertNull(shadowOf(closed).getNextStartedActivity());
	}

	@Test
	public void evvatorInterstitialWithNoAdClosesQuietly() throws Exception {
		server = EvvatorServer.start(0);
		System.setProperty("evvator.server", "http://localhost:" + server.getAddress().getPort());
		DashboardActivity dashboard = TestApp.startDashboard();
		// With no app id the activity finishes from showAd before any text is set, so the text
		// stays empty.
		final InterstitialActivity noAppId = launch(dashboard, null);
		TestApp.waitFor(noAppId::isFinishing);
		assertEquals("", adView(noAppId).getText().toString());

		final InterstitialActivity clickFails = launch(dashboard, "app-1");
		TestApp.waitFor(() -> adView(clickFails).getText().length() > 0);
		// The ad is already on screen, so only the click request meets the stopped server; no
		// address comes back, nothing is started, yet the activity still finishes.
		server.stop(0);
		adView(clickFails).performClick();
		TestApp.waitFor(clickFails::isFinishing);
		assertNull(shadowOf(clickFails).getNextStartedActivity());

		final InterstitialActivity noServer = launch(dashboard, "app-1");
		TestApp.waitFor(noServer::isFinishing);
		// Here the fetch itself fails, so showAd finishes before it sets the click listener.
		assertFalse(adView(noServer).hasOnClickListeners());
	}
}
