/*
 * Checks LoadingLayout through its pull, release, refreshing and reset states, reading the label,
 * arrow and progress views, and checks that the second constructor argument picks the arrow image.
 */
package com.mivorio.dev286445.app380017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {
	@Test
	public void showsPullReleaseAndRefreshingStates() {
		// Mode 1 gives the down arrow; the three texts are passed as release, pull and refreshing
		// labels, in the order the assertions below use them.
		LoadingLayout layout = new LoadingLayout(RuntimeEnvironment.getApplication(), 1,
				"Release to refresh", "Pull to refresh", "Loading...");
		TextView label = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
		ImageView arrow = (ImageView) layout.findViewById(R.id.pull_to_refresh_image);
		View progress = layout.findViewById(R.id.pull_to_refresh_progress);
		assertEquals(R.drawable.pulltorefresh_down_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());

		layout.showPullLabel();
		assertEquals("Pull to refresh", label.getText().toString());
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals(View.GONE, progress.getVisibility());

		layout.showReleaseLabel();
		assertEquals("Release to refresh", label.getText().toString());
		// Release turns the arrow with a rotate animation instead of changing its image.
		assertTrue(arrow.getAnimation() instanceof RotateAnimation);

		layout.showRefreshingLabel();
		assertEquals("Loading...", label.getText().toString());
		// While refreshing the arrow is INVISIBLE, not GONE, so it keeps its space while the
		// progress view shows.
		assertEquals(View.INVISIBLE, arrow.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());

		layout.resetArrow();
		assertEquals("Pull to refresh", label.getText().toString());

		// Mode 2 loads the up arrow instead; empty labels are enough because only the image is
		// checked.
		LoadingLayout up = new LoadingLayout(RuntimeEnvironment.getApplication(), 2, "", "", "");
		ImageView upArrow = (ImageView) up.findViewById(R.id.pull_to_refresh_image);
		assertEquals(R.drawable.pulltorefresh_up_arrow, shadowOf(upArrow.getDrawable()).getCreatedFromResId());
	}
}
