/*
 * Launcher screen that builds one text cell per title and gives each cell an icon request whose
 * callback sets the cell's top drawable. It then starts the loader's thread and shows the prebuilt
 * cells in a grid. Tapping a cell looks up the class name at the same position and either starts
 * it as an activity or calls its runIntent(Context) by reflection. Analytics is initialised on
 * create and tracks a session from start to stop, and Startup.run does its one-time work last.
 */
package com.mivorio.dev286445.app380017;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The launcher: a dashboard with one cell per item of the app.
 */
public class DashboardActivity extends SherlockActivity implements ClassNamesProvider {
	private static final String TAG = "Dashboard";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);

		// Reads the analytics setting; until it is read, every record, including the session start
		// in onStart, is dropped.
		Analytics.init(this);

		final String[] classNames = getClassNamesArray(this);
		final String[] titles = getResources().getStringArray(R.array.activity_000_titles);
		final GridView grid = (GridView) findViewById(R.id.dashboard_grid);

		// One cell per item; its icon arrives from the loader's thread.
		IconLoader iconLoader = new IconLoader(new IconLoader.LruDrawableCache(this), this);
		// The cell count follows the titles, so the class-name array needs at least as many
		// entries, or a tap past its end throws.
		final TextView[] cells = new TextView[titles.length];
		for (int i = 0; i < cells.length; i++) {
			final TextView cell = (TextView) getLayoutInflater().inflate(
					R.layout.dashboard_item, grid, false);
			cell.setText(titles[i]);
			IconLoader.LoadRequest request = iconLoader.new LoadRequest();
			request.iconIndex = i;
			request.callback = new IconLoader.DrawableCallback() {
				@Override
				public void onDrawableLoaded(Drawable drawable) {
					cell.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				}
			};
			iconLoader.requests.add(request);
			cells[i] = cell;
		}
		iconLoader.thread.start();

		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return cells.length;
			}

			@Override
			public Object getItem(int position) {
				return classNames[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored; each position always returns its own prebuilt cell, the
				// one the loader's callback writes its icon into.
				return cells[position];
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openItem(classNames[position]);
			}
		});

		Startup.run(this);
	}

	/**
	 * The items' class names, resolved in the app's package.
	 */
	@Override
	public String[] getClassNamesArray(Context context) {
		String[] names = context.getResources().getStringArray(R.array.activity_000_classes);
		// Each short name gets the package as a prefix, so Website278132 becomes the package name,
		// a dot, then Website278132.
		for (int i = 0; i < names.length; i++)
			names[i] = context.getPackageName() + "." + names[i];
		return names;
	}

	/**
	 * Starts an activity item; any other item runs its runIntent(Context).
	 */
	void openItem(String className) {
		try {
			Class<?> itemClass = Class.forName(className);
			// Activity subclasses are started by intent; any other class needs a public
			// no-argument constructor and a runIntent(Context) method.
			if (Activity.class.isAssignableFrom(itemClass)) {
				startActivity(new Intent(this, itemClass));
			} else {
				Object item = itemClass.newInstance();
				itemClass.getMethod("runIntent", Context.class).invoke(item, this);
			}
		} catch (Exception e) {
			// Any failure, including a missing class, a missing method or an exception thrown
			// inside runIntent, is only logged and the tap has no other effect.
			Log.e(TAG, "Cannot open " + className, e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.onStart(this, "Dashboard");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.onStop(this);
	}
}
