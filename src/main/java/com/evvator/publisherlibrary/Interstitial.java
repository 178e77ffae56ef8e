package com.evvator.publisherlibrary;

import com.evvator.publisherlibrary.data.ServerData;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * This class will make a connection to the server and return the Interstitial object
 * 
 */
public final class Interstitial {
	
	/**
	 * This method will make a connection to the server and return the Interstitial object
	 * @return Returns the JSONObject from the server
	 */
	@SuppressWarnings("null")
	public final JSONObject getInterstitial(){
		// A fresh ServerData starts with no parsed result, so this returns null when the request
		// or the parse fails.
		ServerData serverData = new ServerData();
		
		JSONObject json = null;
		try {
			json = serverData.startServerConnection("interstitial");
		} catch (ClientProtocolException e) {
			
		}
		return json;
	}
}
