/*
 * Runs the same checks on each web screen of the dashboard, with one parameter row per screen: its
 * grid position, its activity class and the page it loads first. Each test opens the screen as a
 * user would, through TestApp.openScreen, then calls the WebView's client and download listener
 * directly through Robolectric's shadows and checks which intents start, what the WebView loads
 * and which toast or dialog appears. Native graphics mode lets the action bar be drawn into a
 * bitmap so its colour can be read.
 */
package com.mivorio.dev286445.app380017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebScreenTest {
	/**
	 * The name pattern {1} labels each run with its activity class.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
	public static Collection<Object[]> screens() {
		// The first value of each row is the screen's cell index in the dashboard grid; openScreen
		// asserts that tapping it starts the class in the same row.
		return Arrays.asList(new Object[][] {
				{ 0, Website278132.class, "https://www.example.com/" },
				{ 1, Website278133.class, "https://www.example.org/" },
				{ 2, Facebook40416.class, "https://www.example.net/" } });
	}

	private final int position;
	private final Class<? extends Activity> screen;
	private final String startPage;

	public WebScreenTest(int position, Class<? extends Activity> screen, String startPage) {
		this.position = position;
		this.screen = screen;
		this.startPage = startPage;
	}

	private Activity open() {
		return TestApp.openScreen(screen, position);
	}

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView1);
	}

	private static WebViewClient client(Activity activity) {
		return shadowOf(webView(activity)).getWebViewClient();
	}

	/**
	 * Depth-first search that returns the first view of the given type, or null when there is
	 * none.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void opensWithItsPageActionBarAndMenu() {
		Activity activity = open();
		WebView webView = webView(activity);
		assertEquals(startPage, shadowOf(webView).getLastLoadedUrl());

		View decor = activity.getWindow().getDecorView();
		ImageView home = (ImageView) decor.findViewById(android.R.id.home);
		// The home icon is the grid button drawable that the screen passes to
		// ActivityHelper.setupActionBar.
		assertEquals(R.drawable.button_grid, shadowOf(home.getDrawable()).getCreatedFromResId());
		// The action bar container is looked up by its framework id name because there is no
		// public constant for it.
		View bar = decor.findViewById(decor.getResources().getIdentifier("action_bar_container", "id", "android"));
		Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		// Reads one pixel at mid-width, one row from the top; the bar's ColorDrawable from
		// applyActionBarStyle should fill it with actionbar_color, and both values are ARGB ints.
		assertEquals(activity.getResources().getColor(R.color.actionbar_color), bitmap.getPixel(bar.getWidth() / 2, 1));

		// A spinner stands in the refresh item's place while a page loads.
		client(activity).onPageStarted(webView, startPage, null);
		// Idling lets anything the callback posted to the main thread run before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(find(decor, ProgressBar.class) != null);
		client(activity).onPageFinished(webView, startPage);
		ShadowLooper.idleMainLooper();
		assertNull(find(decor, ProgressBar.class));

		RoboMenu menu = new RoboMenu(activity);
		// Builds the options menu through onCreatePanelMenu as the framework does; the screen's
		// Refresh item comes first, then the common menu's About and Home.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(3, menu.size());
		assertEquals("Refresh", menu.getItem(0).getTitle());
		assertEquals("About", menu.getItem(1).getTitle());
		assertEquals("Home", menu.getItem(2).getTitle());

		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		// The menu's Home item and the framework's home button both reach the same branch of
		// ActivityHelper.handleCommonMenuItem, which starts the dashboard with
		// FLAG_ACTIVITY_CLEAR_TOP.
		shadowOf(activity).clickMenuItem(R.id.home);
		Intent dashboard = shadowOf(activity).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
		assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(DashboardActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void navigationPageExtraLoadsTheAssetPage() {
		// The extra names a page path, and the screen loads it from the asset folder named after
		// its own simple class name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("com.mivorio.dev286445.app380017.NAVIGATION_PAGE", "/index.html");
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		assertEquals("file:///android_asset/" + screen.getSimpleName() + "/index.html",
				shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void backWalksThePageHistoryFirst() {
		Activity activity = open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the WebView can go back, Back consumes the key, goes back one page and leaves the
		// activity open; once it cannot, goBack is not called again.
		shadowOf(webView(activity)).setCanGoBack(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(webView(activity)).setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
	}

	@Test
	public void linksGoWhereTheirKindSays() {
		Activity activity = open();
		WebView webView = webView(activity);
		WebViewClient client = client(activity);

		// A tel link opens the dialer with ACTION_DIAL; mail, vnd.youtube and YouTube watch links
		// go to ACTION_VIEW with the same URI, and none of them loads in the WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5551234"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		for (String url : new String[] { "mailto:me@example.com", "vnd.youtube:abc",
				"https://www.youtube.com/watch?v=abc" }) {
			assertTrue(client.shouldOverrideUrlLoading(webView, url));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
		assertEquals(startPage, shadowOf(webView).getLastLoadedUrl());

		// Other web links load in the WebView itself; the client returns true and starts no
		// activity.
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.com/next"));
		assertEquals("https://www.example.com/next", shadowOf(webView).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
		webView.loadUrl("https://www.example.com/other");
		assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
		assertEquals("https://www.example.com/next", shadowOf(webView).getLastLoadedUrl());
		// The client returns false for asset file URLs, leaving the WebView to load them itself.
		assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/webkit/"));
	}

	@Test
	public void linksWithNoAppToOpenThemStayOrWarn() {
		Activity activity = open();
		WebView webView = webView(activity);
		// With activity checks on, Robolectric throws ActivityNotFoundException for any intent no
		// registered activity resolves, as on a device without such an app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		assertTrue(client(activity).shouldOverrideUrlLoading(webView, "tel:5551234"));
		// With no dialer, a toast tells the user and the page stays as it was.
		assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(startPage, shadowOf(webView).getLastLoadedUrl());
		// With no app to view them, mail and video links are loaded in the WebView instead.
		for (String url : new String[] { "mailto:me@example.com", "vnd.youtube:abc",
				"https://www.youtube.com/watch?v=abc" }) {
			assertTrue(client(activity).shouldOverrideUrlLoading(webView, url));
			assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		}
	}

	@Test
	public void downloadGoesToAnAppForItsTypeElseToTheBrowser() {
		Activity activity = open();
		String file = "https://www.example.com/file.pdf";
		// Before checks are on, the viewer intent starts; it carries the download's MIME type with
		// the file URL.
		shadowOf(webView(activity)).getDownloadListener().onDownloadStart(file, "agent", "", "application/pdf", 10);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/pdf", viewer.getType());
		assertEquals(file, viewer.getDataString());

		// With checks on, no app resolves the typed intent, so registering a browser for the
		// BROWSABLE view intent of the same URL lets the fallback start; that intent has no type,
		// as UrlUtils.openInBrowser builds it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent browser = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(file))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "browser";
		info.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, info);
		shadowOf(webView(activity)).getDownloadListener().onDownloadStart(file, "agent", "", "application/pdf", 10);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertNull(opened.getType());
		assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void aboutDialogShowsTheAppAndItsMaker() throws Exception {
		Activity activity = open();
		// The About item makes handleCommonMenuItem call showDialog with id 0, the id passed to
		// onPrepareDialog below.
		shadowOf(activity).clickMenuItem(R.id.about);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("About Mivorio App", shadowOf(dialog).getTitle().toString());
		assertEquals("Version: 1.0", text(dialog, R.id.app_version));
		assertEquals("Developed by app-developer", text(dialog, R.id.app_developer));
		assertEquals("Build version: 4.5.1/329", text(dialog, R.id.build_version));
		assertEquals("Copyright © 2015", text(dialog, R.id.copyright));
		assertEquals("This app was made with Mivorio.", text(dialog, R.id.about_mivorio));
		assertEquals(View.GONE, dialog.findViewById(R.id.custom_text).getVisibility());

		// The logo starts a view intent for a web address; with activity checks on, nothing
		// resolves the banner's link, so the error_loading_url toast shows.
		dialog.findViewById(R.id.mivorio_logo).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://www.mivorio.com/"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dialog.findViewById(R.id.mivorio_banner).performClick();
		assertEquals(activity.getString(R.string.error_loading_url), ShadowToast.getTextOfLatestToast());

		// The notice follows the analytics setting each time the dialog shows. Robolectric's
		// showDialog prepares a dialog only once, so this calls onPrepareDialog as Android does.
		View notice = dialog.findViewById(R.id.analytics_notice);
		assertEquals(View.VISIBLE, notice.getVisibility());
		notice.setVisibility(View.GONE);
		Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class);
		prepare.setAccessible(true);
		prepare.invoke(activity, 0, dialog);
		assertEquals(View.VISIBLE, notice.getVisibility());
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
