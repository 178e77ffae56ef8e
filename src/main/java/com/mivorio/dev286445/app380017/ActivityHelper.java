package com.mivorio.dev286445.app380017;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The action bar and the common menu that the web screens share.
 */
final class ActivityHelper {
	/**
	 * The About dialog's id in each web screen.
	 */
	private static final int DIALOG_ABOUT = 0;

	/**
	 * The style is the colour resource of the app's action bar.
	 */
	static int getActionBarStyle(Context context) {
		return R.color.actionbar_color;
	}

	/**
	 * The home button shows homeIcon and leads back to the dashboard; 0 keeps the app's icon.
	 */
	static void setupActionBar(ActionBar actionBar, boolean homeAsUp, int homeIcon) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		actionBar.setHomeButtonEnabled(true);
		if (homeIcon != 0)
			actionBar.setIcon(homeIcon);
	}

	static void applyActionBarStyle(Context context, ActionBar actionBar, int style) {
		actionBar.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(style)));
	}

	static void updateActionBarStyle(ActionBar actionBar, int style) {
		if (actionBar != null)
			applyActionBarStyle(actionBar.getThemedContext(), actionBar, style);
	}

	static void inflateCommonMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.common_menu, menu);
	}

	/**
	 * About shows the activity's About dialog; Home and the home button go back to the dashboard.
	 */
	static boolean handleCommonMenuItem(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.about:
				activity.showDialog(DIALOG_ABOUT);
				return true;
			case R.id.home:
			case android.R.id.home:
				Intent intent = new Intent(activity, DashboardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Looks resources up by name.
	 */
	static final class AppUtils {
		int getDrawableId(Context context, String name) {
			return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		}
	}
}
