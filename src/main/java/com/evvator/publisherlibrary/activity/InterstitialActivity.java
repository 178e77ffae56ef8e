package com.evvator.publisherlibrary.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvator.publisherlibrary.Interstitial;
import com.evvator.publisherlibrary.data.ServerData;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * This activity will show the Interstitial that the server returns for the ids from
 * EvvatorConnector, and open the address behind it when the user taps it
 * 
 */
public class InterstitialActivity extends Activity {
	/**
	 * The text of the ad in the server's reply
	 */
	static final String AD_TEXT = "ad_text";
	
	/**
	 * The click URL in the server's reply
	 */
	static final String CLICK_URL = "click_url";
	
	/**
	 * The view that shows the ad
	 */
	private TextView adView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ServerData.setAppId(intent.getStringExtra("appID"));
		ServerData.setSlotID(intent.getStringExtra("slotID"));
		ServerData.setUserid(intent.getStringExtra("user_id"));
		setDeviceData();
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button closeButton = new Button(this);
		closeButton.setText("Close");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(closeButton);
		adView = new TextView(this);
		adView.setTextSize(24);
		adView.setPadding(32, 32, 32, 32);
		layout.addView(adView);
		setContentView(layout);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = new Interstitial().getInterstitial();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAd(json);
					}
				});
			}
		}).start();
	}
	
	/**
	 * This method will pass the device data that needs no extra permission to ServerData
	 */
	private void setDeviceData() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ServerData.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		ServerData.setDeviceSubType(Build.MODEL);
		ServerData.setManufacturer(Build.MANUFACTURER);
		ServerData.setOsVersion(Build.VERSION.RELEASE);
		ServerData.setOsVersionCode(String.valueOf(Build.VERSION.SDK_INT));
		ServerData.setScreenWidth(String.valueOf(metrics.widthPixels));
		ServerData.setScreenHeight(String.valueOf(metrics.heightPixels));
		ServerData.setOrientation(getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
		ServerData.setUseragent(WebSettings.getDefaultUserAgent(this));
		TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String operator = (telephony != null) ? telephony.getNetworkOperator() : null;
		// The operator is the MCC (3 digits) followed by the MNC.
		if (operator != null && operator.length() > 3) {
			ServerData.setMcc(operator.substring(0, 3));
			ServerData.setMnc(operator.substring(3));
		}
	}
	
	/**
	 * This method will show the ad, or close quietly when there is none
	 * @param json The server's reply, or null
	 */
	private void showAd(final JSONObject json) {
		final String text = (json != null) ? json.optString(AD_TEXT, null) : null;
		final String clickUrl = (json != null) ? json.optString(CLICK_URL, null) : null;
		if (text == null || clickUrl == null) {
			finish();
			return;
		}
		adView.setText(text);
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openClick(clickUrl);
			}
		});
	}
	
	/**
	 * This method will post to the click URL and open the address that the server answers
	 * @param clickUrl The click URL of the ad
	 */
	private void openClick(final String clickUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String address = null;
				try {
					address = new ServerData().getClickURL(clickUrl);
				} catch (ClientProtocolException e) {
				}
				final String landing = address;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (landing != null) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landing)));
							} catch (ActivityNotFoundException e) {
							}
						}
						finish();
					}
				});
			}
		}).start();
	}
}
