package com.evvator.publisherlibrary.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will send all the data to the server and come back with the Interstitial JSONObject and Click URL
 * 
 */
public final class ServerData {
	/**
	 * The Base URL for non-interstitial requests. The system property evvator.server points both
	 * base URLs at another server.
	 */
	private final String BASE_URL = System.getProperty("evvator.server", "https://www.ads-host.example") + "/index.php/c_mobile_library_json/get/";
	
	/**
	 * The Base URL used for interstitial requests
	 */
	private final String BASE_URL_BANNER = System.getProperty("evvator.server", "https://www.ads-host.example") + "/index.php/c_mobile_library_json/get_banner/";
	
	/**
	 * Device Type
	 */
	private final String DEVICE_TYPE = "4";
	
	/**
	 * The sdk version
	 */
	private final String SDK_VERSION = "0.3.0";
	
	/**
	 * This sets the position 
	 */
	private final String POSITION = "manual";

	/**
	 * The Advertising ID
	 */
	private static String advertisingId;
	
	/**
	 * A unique ID representing the publisher
	 */
	private static String appId;
	
	/**
	 * Identifies the device
	 */
	private static String deviceId;
	
	/**
	 * The device sub type
	 */
	private static String deviceSubType;
	
	/**
	 * The IMEI of the device
	 */
	private static String imeiData;
	
	/**
	 * MAC Address
	 */
	private static String macAddress;
	
	/**
	 * Manufacturer name
	 */
	private static String manufacturer;
	
	/**
	 * Mobile Country Code (MCC)
	 * Current registered operator mcc (ISO).
	 */
	private static String mcc;
	
	/**
	 * Mobile Network Code (MNC)
	 * Current registered operator mnc (ISO).
	 */
	private static String mnc;
	
	/**
	 * Current data connection used for the internet communication
	 */
	private static String netType;

	/**
	 * Current device orientation
	 */
	private static String orientation;
	
	/**
	 * Current platform version
	 */
	private static String osVersion;
	
	/**
	 * Current platform build version
	 */
	private static String osVersionCode;
	
	/**
	 * The height of the Screen
	 */
	private static String screenHeight;
	
	/**
	 * The width of the Screen
	 */
	private static String screenWidth;
	
	/**
	 * The slot id
	 */
	private static String slotID;
	
	/**
	 * The user agent
	 */
	private static String useragent;
	
	/**
	 * The user_id from the APP Publisher
	 */
	private static String userid;
	
	/**
	 * The URL for the Connection
	 */
	private String URL = BASE_URL_BANNER;
	
	/**
	 * The json result
	 */
	private String json = "";

	/**
	 * The parsed json result
	 */
	private JSONObject jObj = null;
	
	/**
	 * Input Stream of the server response
	 */
	private InputStream is = null;
	
	
	
	/**
	 * This method will send the device data to the click url
	 * @param mclickUrl The click url to the server
	 * @return This method will return the message from the server response
	 * @throws ClientProtocolException 
	 */
	public final String getClickURL(final String mclickUrl) throws ClientProtocolException {
		// Posts a smaller form than startServerConnection, with no app, slot, network, screen or
		// agent fields. Returns the server's "message" value as text, or null when no JSON with
		// that key is parsed.
		String url = null;
		// defaultHttpClient, shut down once the response is read
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			
			// mclickUrl is used as the full target, and the base URLs are not applied.
			HttpPost httpPost = new HttpPost(mclickUrl);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("advertising_id", advertisingId));
			nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
			nameValuePairs.add(new BasicNameValuePair("device_sub_type", deviceSubType));
			nameValuePairs.add(new BasicNameValuePair("device_type", DEVICE_TYPE));
			nameValuePairs.add(new BasicNameValuePair("imei", imeiData));
			nameValuePairs.add(new BasicNameValuePair("mac", macAddress));
			nameValuePairs.add(new BasicNameValuePair("os_version", osVersion));
			nameValuePairs.add(new BasicNameValuePair("os_version_code", osVersionCode));
			nameValuePairs.add(new BasicNameValuePair("sdk_version", SDK_VERSION));
			
			// UrlEncodedFormEntity without a charset encodes the values as ISO-8859-1, the
			// HttpClient default.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			this.is = httpEntity.getContent();
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		
		try {
			// A failed request leaves is null, and then there is no message to read.
			if (is == null)
				return url;
			// ISO-8859-1 maps each byte to one char, so no byte sequence fails to decode. The 8 is
			// only the buffer size in chars and does not change the text that is read.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line ends, and appending \n keeps tokens on separate lines apart. For
			// example, "a\r\nb" is read as "a\nb\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			this.json = sb.toString();
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		try {
			jObj = new JSONObject(json); 
			// get throws JSONException when "message" is absent, which leaves url null. toString
			// also turns a numeric or nested value into text.
			url = jObj.get("message").toString();
		} catch (JSONException e) {
		}

		return url;
	}
	
	
	/**
	 * This method will start the server connection
	 * @param mType The type of information (banner or interstitial)
	 * @return This method will return the JSONObject
	 * @throws ClientProtocolException 
	 */
	public final JSONObject startServerConnection(final String mType) throws ClientProtocolException {
		// defaultHttpClient, shut down once the response is read
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// mType must not be null, because the NullPointerException is not among the caught
			// types and reaches the caller. "interstitial" selects BASE_URL_BANNER and adds
			// position, and any other value uses BASE_URL.
			if(mType.equals("interstitial")){
				URL = BASE_URL_BANNER;
			}
			else{
				URL = BASE_URL;
			}
			
			HttpPost httpPost = new HttpPost(URL);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Every value here comes from a static field. Each is whatever the last static setter
			// call left, shared by all instances, and any field never set is null.
			nameValuePairs.add(new BasicNameValuePair("advertising_id", advertisingId));
			nameValuePairs.add(new BasicNameValuePair("app_id", appId));
			nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
			nameValuePairs.add(new BasicNameValuePair("device_sub_type", deviceSubType));
			nameValuePairs.add(new BasicNameValuePair("device_type", DEVICE_TYPE));
			nameValuePairs.add(new BasicNameValuePair("imei", imeiData));
			nameValuePairs.add(new BasicNameValuePair("mac", macAddress));
			nameValuePairs.add(new BasicNameValuePair("manufacturer_name", manufacturer));
			nameValuePairs.add(new BasicNameValuePair("mcc", mcc));
			nameValuePairs.add(new BasicNameValuePair("mnc", mnc));
			nameValuePairs.add(new BasicNameValuePair("net_type", netType));
			nameValuePairs.add(new BasicNameValuePair("orientation", orientation));
			nameValuePairs.add(new BasicNameValuePair("os_version", osVersion));
			nameValuePairs.add(new BasicNameValuePair("os_version_code", osVersionCode));
			
				nameValuePairs.add(new BasicNameValuePair("screen_width", screenWidth));
				nameValuePairs.add(new BasicNameValuePair("screen_height", screenHeight));
			
			nameValuePairs.add(new BasicNameValuePair("sdk_version", SDK_VERSION));
			nameValuePairs.add(new BasicNameValuePair("slot_id", slotID));
			nameValuePairs.add(new BasicNameValuePair("user_agent", useragent));
			// aff_id is sent only for a non-null, non-empty userid. Otherwise the key is left out
			// entirely.
			if(userid != null)
				if(!userid.equalsIgnoreCase(""))
					nameValuePairs.add(new BasicNameValuePair("aff_id", userid));
			if(mType.equals("interstitial")){
				nameValuePairs.add(new BasicNameValuePair("position", POSITION));	
			}
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			this.is = httpEntity.getContent();
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		try {
			// Unlike getClickURL, this decodes with the platform default charset, which is UTF-8
			// on Android. If the request failed, is may be null; that error is caught here and
			// json keeps its previous text.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			this.json = sb.toString();
		} catch (Exception e) {
		} finally {
			// Closes the connection under the response stream, also when reading it failed.
			httpClient.getConnectionManager().shutdown();
		}

		try {
			// On failure jObj keeps its earlier value, so null is returned only if this instance
			// has never parsed a reply. A fresh instance, as used by Interstitial, yields null.
			jObj = new JSONObject(json); 
		} catch (JSONException e) {
		}

		return jObj;
	}
	
	
	/**
	 * This will set the advertising_id
	 * @param mAdvertisingId The advertising_id
	 */
	public static void setAdvertisingId(final String mAdvertisingId){
		// Each static setter changes the value for every ServerData instance and every later
		// request in the process. Call them before the first request that needs the value.
		advertisingId = mAdvertisingId;
	}
	
	/**
	 * This will set the app_id
	 * @param mAppId The app_id
	 */
	public static void setAppId(final String mAppId){
		appId = mAppId;
	}
	
	/**
	 * This will set the device_id
	 * @param mdevice_id The device_id
	 */
	public static void setDeviceId(final String mdevice_id){
		deviceId = mdevice_id;
	}
	
	/**
	 * This will set the device_sub_type
	 * @param mDeviceSubType The device_sub_type
	 */
	public static void setDeviceSubType(final String mDeviceSubType){
		deviceSubType = mDeviceSubType;
	}
	
	/**
	 * This will set the imei
	 * @param mimei The imei
	 */
	public static void setImeiData(final String mimei){
		imeiData = mimei;
	}
	
	/**
	 * This will set the mac
	 * @param mmacAddress The mac
	 */
	public static void setMacAddress(final String mmacAddress){
		macAddress = mmacAddress;
	}
	
	/**
	 * This will set the manufacturer_name
	 * @param mmanufacturer_name The manufacturer_name
	 */
	public static void setManufacturer(final String mmanufacturer_name){
		manufacturer = mmanufacturer_name;
	}
	
	/**
	 * This will set the mcc
	 * @param mmcc The mcc
	 */
	public static void setMcc(final String mmcc){
		mcc = mmcc;
	}
	
	/**
	 * This will set the mnc
	 * @param mmnc The mnc
	 */
	public static void setMnc(final String mmnc){
		mnc = mmnc;
	}
	
	/**
	 * This will set the net_type
	 * @param mnet_type The net_type
	 */
	public static void setNetType(final String mnet_type){
		netType = mnet_type;
	}
	
	/**
	 * This will set the orientation
	 * @param morientation The orientation
	 */
	public static void setOrientation(final String morientation){
		orientation = morientation;
	}
	
	/**
	 * This will set the os_version
	 * @param mos_version The os_version
	 */
	public static void setOsVersion(final String mos_version){
		osVersion = mos_version;
	}
	
	/**
	 * This will set the os_version_code
	 * @param mos_version_code The os_version_code
	 */
	public static void setOsVersionCode(final String mos_version_code){
		osVersionCode = mos_version_code;
	}
	
	/**
	 * This will set the screen_height
	 * @param mScreen_height The screen_height
	 */
	public static void setScreenHeight(final String mScreen_height){
		screenHeight = mScreen_height;
	}
	
	/**
	 * This will set the screen_width
	 * @param mScreen_width The screen_width
	 */
	public static void setScreenWidth(final String mScreen_width){
		screenWidth = mScreen_width;
	}
	
	/**
	 * This will set the slot_id
	 * @param mslot_id The slot_id
	 */
	public static void setSlotID(final String mslot_id){
		slotID = mslot_id;
	}
	
	/**
	 * This will set the user_agent
	 * @param muser_agent The user_agent
	 */
	public static void setUseragent(final String muser_agent){
		useragent = muser_agent;
	}
	
	/**
	 * This will set the aff_id
	 * @param muser_id The aff_id
	 */
	public static void setUserid(final String muser_id){
		userid = muser_id;
	}
}
