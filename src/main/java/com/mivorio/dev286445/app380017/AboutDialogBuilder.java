package com.mivorio.dev286445.app380017;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Util class for creating an about dialog.
 */
final class AboutDialogBuilder {
	private static final String TAG = "AboutDialogBuilder";

	/**
	 * Reads versionName from the package manager. If the package lookup fails, the empty string is
	 * returned, so the version line shows no number instead of failing.
	 */
	private static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
		}
		return versionName;
	}
	
	static AlertDialog createAboutDialog(final Context context) {
		final String title = context.getString(
				R.string.about_dialog_title,
				context.getString(R.string.app_name));
		// The dialog and its inflated view share this themed context so both pick up the
		// AboutDialog style, while string lookups still go through the plain context.
		final ContextThemeWrapper dialogContext =
				new ContextThemeWrapper(context, R.style.AboutDialog);

		// Prepare custom view
		final View view = View.inflate(dialogContext, R.layout.about_dialog, null);

		// Update app version, developer, build version, and copyright
		TextView textView;
		textView = (TextView)view.findViewById(R.id.app_version);
		// Each view lookup is null-checked, so a layout that omits any of these ids still produces
		// a dialog.
		if (textView != null)
			textView.setText(Html.fromHtml(context.getString(
					R.string.about_dialog_app_version, getAppVersionName(context))));
		textView = (TextView)view.findViewById(R.id.app_developer);
		if (textView != null) {
			// The link movement method is what makes the anchor in the HTML string respond to
			// taps; without it the link renders but does nothing.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setText(Html.fromHtml(context.getString(
					R.string.about_dialog_developed_by,
					"<b><a href=\"http://profiles.example/app-developer\">app-developer</a></b>")));
			textView.setVisibility(View.VISIBLE);
		}
		textView = (TextView)view.findViewById(R.id.build_version);
		if (textView != null)
			textView.setText(context.getString(
					R.string.about_dialog_build_version, "4.5.1/329"));
		textView = (TextView)view.findViewById(R.id.copyright);
		if (textView != null)
			textView.setText(
					context.getString(
					R.string.about_dialog_copyright, "2015"));

		// Create container for click handler
		View.OnClickListener clickListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	try {
		    		UrlUtils.openInBrowser(context, "http://www.mivorio.com/?utm_source=about&utm_medium=app&utm_campaign=mivorio_app");
		    	} catch (ActivityNotFoundException e) {
		    		// If no activity can open the page, a short toast reports the error instead of
		    		// letting the exception escape the click handler.
		    		Toast.makeText(
		    				context, R.string.error_loading_url,
		    				Toast.LENGTH_SHORT).show();
		    		return;
		    	}
			}
		};

		// Prepare mivorio ad
		View mivorioAd = view.findViewById(R.id.about_separator);
		if (mivorioAd != null)
			mivorioAd.setVisibility(View.GONE);
		
		// Add in Mivorio text
	    textView = (TextView)view.findViewById(R.id.about_mivorio);
	    if (textView != null) {
	    	textView.setMovementMethod(LinkMovementMethod.getInstance());
	    	textView.setText(Html.fromHtml(context.getString(
	    			R.string.about_dialog_mivorio_blurb,
					"<b><a href=\"http://profiles.example/app-developer\">Mivorio</a></b>")));
	    }

		// Update link listeners on mivorio ad
	    mivorioAd = view.findViewById(R.id.mivorio_logo);
	    if (mivorioAd != null)
	    	mivorioAd.setOnClickListener(clickListener);
	    mivorioAd = view.findViewById(R.id.mivorio_banner);
	    if (mivorioAd != null)
	    	mivorioAd.setOnClickListener(clickListener);
	    
		// Hide custom text
	    View customText = view.findViewById(R.id.custom_text);
	    if (customText != null)
	    	customText.setVisibility(View.GONE);

	    // Attach analytics disclaimer
	    AboutExtras.prepare();
	    View analyticsNotice = view.findViewById(R.id.analytics_notice);
	    // The notice is visible when Analytics.isEnabled is true for this context and gone
	    // otherwise, so it takes no space when hidden.
	    if (analyticsNotice != null)
	    	analyticsNotice.setVisibility(Analytics.isEnabled(context) ? View.VISIBLE : View.GONE);

	    // Notify analytics library that dialog was shown
	    Analytics.trackEvent("About Dialog", "Shown", null);

	    // Run dialog builder and return it
	    return new AlertDialog.Builder(dialogContext)
			.setTitle(title)
			.setView(view)
			.setPositiveButton(android.R.string.ok, null)
			.setIcon(R.drawable.ic_launcher_icon)
			.create();
	}
	
	static void updateAnalyticsNotice(Dialog dialog) {
	    // Does nothing when analytics is not available, leaving the notice as createAboutDialog
	    // set it.
	    if (Analytics.isAvailable()) {
	    	View analyticsNotice = dialog.findViewById(R.id.analytics_notice);
	    	if (analyticsNotice != null)
	    		analyticsNotice.setVisibility(Analytics.isEnabled(dialog.getContext()) ? View.VISIBLE : View.GONE);
	    }
	}
}
