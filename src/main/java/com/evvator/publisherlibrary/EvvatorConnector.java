package com.evvator.publisherlibrary;

import android.content.Context;
import android.content.Intent;

import com.evvator.publisherlibrary.activity.InterstitialActivity;

/**
 * This class will handle loading the interstitial to the user's view
 * 
 */
public final class EvvatorConnector {
	/**
	 * Application ID
	 */
	private String appID;
	/**
	 * Slot ID
	 */
	private String slotID;
	/**
	 * AffiliationID
	 */
	private String userID;
	
	/**
	 * Parameterized Constructor 
	 * @param mAppID The App id
	 * @param mSlotID The Slot id
	 */
	public EvvatorConnector(final String mAppID, final String mSlotID) {
		this.appID = mAppID;
		this.slotID = mSlotID;
		// Empty, not null, until setAffId is called.
		this.userID = "";
	}
	
	/**
	 * This method will set the affiliation id
	 * @param mUserid The affiliation id
	 */
	public final void setAffId(final String mUserid) {
		userID = mUserid;
	}
	
	/**
	 * This method will return the affiliation id
	 * @return The affiliation id
	 */
	public final String getAffID() {
		return userID;
	}
	
	/**
	 * This method will launch the Interstitial from this side
	 * @param context The Context
	 */
	public final void showInterstitial(final Context context){
		// The extra keys below must match what InterstitialActivity reads. No new-task flag is
		// set, so the context should be an Activity, because Android rejects starting an activity
		// this way from other contexts.
		Intent interstitialIntent = new Intent();
		interstitialIntent.putExtra("appID", appID);
		interstitialIntent.putExtra("slotID", slotID);
		interstitialIntent.putExtra("user_id", userID);
		interstitialIntent.setClass(context, InterstitialActivity.class);
		context.startActivity(interstitialIntent);
	}
}
