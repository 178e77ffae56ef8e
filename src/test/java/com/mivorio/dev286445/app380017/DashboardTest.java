/*
 * Robolectric tests of the launcher. They check that DashboardActivity resolves as the launcher,
 * that its grid shows five titled cells with the expected icons, and that the class names carry
 * the package prefix. Tapping an item either opens its screen or produces a view intent, and the
 * tap is recorded. Analytics holds its records until a session stop dispatches them. The icon
 * loader answers cached indexes from the cache, loads and stores the others, and skips indexes out
 * of range.
 */
package com.mivorio.dev286445.app380017;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	private static final String PACKAGE = "com.mivorio.dev286445.app380017.";

	@Test
	public void launcherShowsFiveTitledItemsWithTheirIcons() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(DashboardActivity.class.getName(), launcher.activityInfo.name);

		DashboardActivity dashboard = TestApp.startDashboard();
		final GridView grid = (GridView) dashboard.findViewById(R.id.dashboard_grid);
		// Icons arrive from the loader's thread, so the test first waits until the fifth cell's
		// top drawable is set.
		TestApp.waitFor(() -> ((TextView) grid.getAdapter().getView(4, null, grid)).getCompoundDrawables()[1] != null);
		String[] titles = { "Website", "Website 2", "Facebook", "External Website", "YouTube" };
		int[] icons = { R.drawable.icon_website278132, R.drawable.icon_website278133,
				R.drawable.icon_facebook40416, R.drawable.icon_website263334, R.drawable.icon_youtube132057 };
		assertEquals(5, grid.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], cell.getText().toString());
			// Index 1 of getCompoundDrawables is the top drawable, where the dashboard puts each
			// icon.
			assertEquals(icons[i], shadowOf(cell.getCompoundDrawables()[1]).getCreatedFromResId());
		}
		assertArrayEquals(new String[] { PACKAGE + "Website278132", PACKAGE + "Website278133",
				PACKAGE + "Facebook40416", PACKAGE + "Website263334", PACKAGE + "Youtube132057" },
				dashboard.getClassNamesArray(dashboard));
	}

	@Test
	public void tappingAnItemOpensItsScreenOrRunsIt() {
		DashboardActivity dashboard = TestApp.startDashboard();
		// Item 0 is an activity, so tapping it yields an intent naming that class.
		assertEquals(Website278132.class.getName(), TestApp.tapItem(dashboard, 0).getComponent().getClassName());

		// Items 3 and 4 are not activities; running them yields VIEW intents, and the external
		// site's intent also has the browsable category.
		Intent site = TestApp.tapItem(dashboard, 3);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://www.example.com/external", site.getDataString());
		assertTrue(site.hasCategory(Intent.CATEGORY_BROWSABLE));
		Intent video = TestApp.tapItem(dashboard, 4);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://www.example.com/watch?v=example", video.getDataString());
		// Each of these runs is also recorded by analytics under its title.
		assertTrue(TestApp.logs("Analytics").contains("activity: External Website"));
		assertTrue(TestApp.logs("Analytics").contains("activity: YouTube"));
	}

	@Test
	public void analyticsRecordsSessionsAndEventsAndDispatchesThem() {
		Website278132 screen = TestApp.openScreen(Website278132.class, 0);
		shadowOf(screen).clickMenuItem(R.id.about);
		// Records wait in memory, so the About event is not logged before the session stops.
		assertTrue(TestApp.logs("Analytics").isEmpty());
		Analytics.onStop(screen);
		List<String> logs = TestApp.logs("Analytics");
		assertTrue(logs.contains("session start: Website"));
		// The About event has no label, so the string concatenation writes null in the record.
		assertTrue(logs.contains("event: About Dialog / Shown / null"));
		// onStop records the stop and then dispatches, so the stop is the last log line and the
		// record list is left empty.
		assertEquals("session stop: Website", logs.get(logs.size() - 1));
		assertTrue(Analytics.records.isEmpty());
	}

	@Test
	public void iconLoaderServesCachedIconsAndDropsIndexesOutOfRange() throws Exception {
		DashboardActivity dashboard = TestApp.startDashboard();
		final Drawable cached = new ColorDrawable(0xFF00FF00);
		final Map<Integer, Drawable> stored = new HashMap<Integer, Drawable>();
		// A stub cache that holds only index 2 and captures whatever the loader stores.
		IconLoader loader = new IconLoader(new IconLoader.DrawableCache() {
			public boolean hasDrawable(int iconIndex) {
				return iconIndex == 2;
			}

			public Drawable getDrawable(int iconIndex) {
				return iconIndex == 2 ? cached : null;
			}

			public void putDrawable(int iconIndex, Drawable drawable) {
				stored.put(iconIndex, drawable);
			}
		}, dashboard);
		final List<Object> answers = new ArrayList<Object>();
		// Index 2 is cached, 5 and -1 lie outside the five icons, and 0 must be loaded, so only
		// two answers are expected.
		for (int index : new int[] { 2, 5, -1, 0 }) {
			IconLoader.LoadRequest request = loader.new LoadRequest();
			request.iconIndex = index;
			request.callback = drawable -> answers.add(drawable);
			loader.requests.add(request);
		}
		loader.thread.start();
		// Even after the thread has finished, the test still waits until both answers have
		// arrived.
		loader.thread.join();
		TestApp.waitFor(() -> answers.size() == 2);
		// Answers keep request order: first the cached drawable, then index 0 loaded from its
		// resource.
		assertEquals(cached, answers.get(0));
		assertEquals(R.drawable.icon_website278132, shadowOf((Drawable) answers.get(1)).getCreatedFromResId());
		// Only the freshly loaded icon is stored; the cached one is not put back.
		assertEquals(1, stored.size());
		assertEquals(answers.get(1), stored.get(0));
	}
}
