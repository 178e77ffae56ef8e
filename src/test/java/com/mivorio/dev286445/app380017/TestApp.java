/*
 * Helpers that drive the app as a user would: start the dashboard, open a screen by tapping its
 * grid cell, wait for work from other threads, read log messages, and read or write private static
 * fields by reflection. Robolectric queues every started intent on the activity's shadow;
 * startDashboard and openScreen drain that queue, so a test's later checks see only the intents
 * its own actions cause.
 */
package com.mivorio.dev286445.app380017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user does: from the launcher.
 */
final class TestApp {
	static DashboardActivity startDashboard() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// Drains the startup interstitial's intent, if one was started, so it is not mistaken for
		// the intent of a tap.
		drainStarted(dashboard);
		return dashboard;
	}

	/**
	 * Taps the dashboard's cell at position and returns the intent it started, if any.
	 */
	static Intent tapItem(DashboardActivity dashboard, int position) {
		GridView grid = (GridView) dashboard.findViewById(R.id.dashboard_grid);
		// performItemClick needs a cell view, so one is built from the grid's adapter; the
		// position also serves as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(dashboard).getNextStartedActivity();
	}

	static <T extends Activity> T openScreen(Class<T> screen, int position) {
		Intent intent = tapItem(startDashboard(), position);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		drainStarted(activity);
		return activity;
	}

	static void drainStarted(Activity activity) {
		// Each call removes one queued intent, so the loop runs until the queue is empty.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds 10 ms apart, about five seconds, idling the main looper each round so
		// runnables posted from background threads run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// Checks once more after the loop, so a timeout fails the test instead of returning
		// quietly.
		assertTrue(condition.getAsBoolean());
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	static Object field(Class<?> owner, String name) throws ReflectiveOperationException {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// A null receiver works only for static fields; setAccessible lets it reach private ones.
		return field.get(null);
	}

	static void setField(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
