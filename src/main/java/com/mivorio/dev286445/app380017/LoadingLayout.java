/*
 * A pull-to-refresh header that inflates an arrow, a label and a progress spinner into this frame.
 * Callers switch it between a pull state, a release state (arrow flipped), and a refreshing state
 * (spinner shown, arrow hidden). resetArrow rotates the arrow back. The label setters only store
 * text, which appears on the next state call that uses it.
 */
package com.mivorio.dev286445.app380017;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A re-usable Layout which displays the 'pull to refresh' header.
 */
public class LoadingLayout extends FrameLayout {
	/**
	 * Duration of each arrow flip, in milliseconds.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	private final ImageView arrowView;
	private final ProgressBar progressView;

	private final TextView labelView;
	private final Animation rotateUpAnimation;
	private final Animation rotateDownAnimation;

	private String releaseLabel;
	private String pullLabel;
	private String refreshingLabel;

	public LoadingLayout(Context context, int mode, String releaseLabel,
			String pullLabel, String refreshingLabel) {
		super(context);

		final LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup headerView = (ViewGroup) inflater.inflate(
				R.layout.pull_to_refresh_header, this);

		labelView = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		arrowView = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);

		progressView = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);

		final LinearInterpolator interpolator = new LinearInterpolator();
		// Rotates about the arrow's centre from 0 to -180 degrees; fill-after keeps it flipped
		// once done, and rotateDownAnimation reverses it.
		rotateUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(interpolator);
		rotateUpAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(interpolator);
		rotateDownAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateDownAnimation.setFillAfter(true);

		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		
		// Mode 2 shows an up arrow; any other mode shows a down arrow.
		switch (mode) {
		case 2:
			arrowView.setImageResource(R.drawable.pulltorefresh_up_arrow);
			break;
		default:
			arrowView.setImageResource(R.drawable.pulltorefresh_down_arrow);
			break;
		}
	}

	public final void showPullLabel() {
		labelView.setText(pullLabel);
		arrowView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
	}

	public final void showReleaseLabel() {
		labelView.setText(releaseLabel);
		// Clearing first makes the flip restart from 0 degrees even if a rotation is still
		// running.
		arrowView.clearAnimation();
		arrowView.startAnimation(rotateUpAnimation);
	}
	
	/**
	 * Does not update the visible label until showPullLabel or resetArrow runs.
	 */
	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public final void showRefreshingLabel() {
		labelView.setText(refreshingLabel);
		arrowView.clearAnimation();
		// INVISIBLE keeps the arrow's space in the layout; showPullLabel makes it visible again.
		arrowView.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
	}
	
	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}
	
	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public final void resetArrow() {
		labelView.setText(pullLabel);
		arrowView.clearAnimation();
		arrowView.startAnimation(rotateDownAnimation);
	}
	
	public void setTextColor(int textColor) {
		labelView.setTextColor(textColor);
	}
}
