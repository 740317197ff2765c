/*
 * Static helpers that expose device and app services to script code: mail, store and URL intents,
 * orientation, uptime, battery, country and network type. init must be called with the activity
 * first, because most methods read the stored activity, and only getAPNType checks it for null.
 * Methods that start activities post their work to the UI thread through ZenSDK; the rest run on
 * the caller's thread.
 */
package com.prirovik.libzensdkjs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brilano.zensdk.ZenSDK;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JSZenSystemService {
	static final String TAG = "JSZenSystemService" ;
	private static Activity mActivity;
    /**
     * Returns null instead of throwing on malformed JSON, so callers test for null.
     */
    private static final JSONObject parseJson(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException ex) {
        }
        
        return null;
    }
	private static final String getMarketUrl() {
    	String packageName = mActivity.getPackageName();
    	return "market://details?id=" + packageName;
    }

	public static final void init(Activity activity) {
    	mActivity = activity;
    }

    public static final void sendMail(final String jsonString) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = parseJson(jsonString);
                    if (jsonObject == null) {
                        return;
                    }
                    // getString throws if a key is missing, and the catch below then skips sending
                    // the mail.
                    String address = jsonObject.getString("address");
                    String title = jsonObject.getString("title");
                    String body = jsonObject.getString("body");
                    
					PackageManager manager = mActivity.getPackageManager();
					
				    Uri uri = Uri.parse("mailto:" + address);  
				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(),0);
					// The app's versionCode is appended to the subject: a title "Help" with
					// version code 7 becomes "Help(Android 7)".
					intent.putExtra(Intent.EXTRA_SUBJECT, title + "(Android " + info.versionCode + ")");  
					intent.putExtra(Intent.EXTRA_TEXT, body);  
					mActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static final String getSystemUpTime() {
    	return Long.toString(SystemClock.elapsedRealtime());
    }
    
	public static final int getDeviceOrientation() {
		int o = mActivity.getResources().getConfiguration().orientation;
		if (o == Configuration.ORIENTATION_LANDSCAPE) {
			return 1 ; // 1 for landscape
		}
		return 0 ; // 0 for portrait
    }
    
	/**
	 * Input codes differ from getDeviceOrientation: 0 frees rotation to the sensor, 1 locks
	 * portrait, 2 locks landscape, and any other value is only logged.
	 */
	public static final void setDeviceOrientation(int direction) {
		if (direction == 0) {
			mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR ) ;
		} else if (direction == 1) {
			mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) ;
		} else if (direction == 2) {
			mActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) ;
		} else {
			Log.e(TAG, "JSZenSystemService.setDeviceOrientation PARAMETER ERROR");
		}
		
	}
	
	public static final void rateApp() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent launchStore = new Intent(Intent.ACTION_VIEW,  Uri.parse(getMarketUrl()));
				try {
					mActivity.startActivity(launchStore) ;
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static final int getBatteryLevel() {
    	// 50 is the fallback when the battery data lacks level or scale, or when anything throws.
    	int level =  50 ;
    	try {
    		// Registering a null receiver returns the last sticky battery broadcast without
    		// subscribing to later ones.
    		Intent batteryIntent = mActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    		int rawlevel = batteryIntent.getIntExtra("level", -1);
        	int scale = batteryIntent.getIntExtra("scale", -1);
    		if(rawlevel != -1 && scale != -1) {
    			// Level is scaled to a percentage: level 45 with scale 50 gives 90.
    			level = (int) ((rawlevel / (float) scale) * 100 );
    		} 
    	} catch(Exception e) {
    		level = 50 ;
    	}
    	return level ;
    }
	
	public static final void openUrl(final String url) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});	    
	}
	
	public static String getCountryCode() 
	{
		// Country comes from the default locale, not from the SIM or network.
		return Locale.getDefault().getCountry();
	}

	/**
	 * Returns -1 with no activity, 0 with no active network, 1 for Wi-Fi, and 2 to 4 for mobile by
	 * generation; other network types stay 0.
	 */
	public static int getAPNType() 
	{
		Activity context = mActivity;
		if(null == context) {
			return -1;
		}
		
		int netType = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if(networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if(nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if(nType == ConnectivityManager.TYPE_MOBILE) {
			int nSubType = networkInfo.getSubtype();
			TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Roaming always ends in the last branch, so any roaming mobile connection reports 2.
			if(nSubType == TelephonyManager.NETWORK_TYPE_LTE
					&& !mTelephony.isNetworkRoaming()) {
				netType = 4;
			} else if((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
					|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0)
					&& !mTelephony.isNetworkRoaming()) {
				netType = 3;
			} else if((nSubType == TelephonyManager.NETWORK_TYPE_GPRS
					|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE
					|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA)
					&& !mTelephony.isNetworkRoaming()) {
				netType = 2;
			} else {
				netType = 2;
			}
		}
		return netType;
}
}
