/*
 * Static helpers for device info, notifications and launch state, reaching the activity through
 * SolitaireJS.app. Notifications are batched: beginScheduleNotification clears the list,
 * addNotification and addRepeatNotification append records, and endScheduleNotification hands each
 * record to AlarmHelper and clears the list again. The deep-link URL and the launch-notification
 * JSON sit in static strings that start empty, are set from Java and are read back by getters.
 */
package net.brilano;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZNativeUtil {
	static final String TAG = "ZNativeUtil";
	/**
	 * Shared batch buffer, filled between the begin and end scheduling calls.
	 */
	static List<NotifyRec> notifyList = new ArrayList<NotifyRec>();

	private static String deepLinkUrl = "";
	private static String notifications = "";

	/**
	 * One queued notification: id, delay in seconds, title, text and repeat interval.
	 */
	static class NotifyRec {
		public int id;
		public int seconds;
		public String title;
		public String text;
		public int intervalSeconds;
	}

	/**
	 * Null until SolitaireJS.onCreate runs; the helpers below use it without a check.
	 */
	private static SolitaireJS getGameActivity() {
		return SolitaireJS.app;
	}

	public static final String getUUID() {
		return Settings.Secure.getString(SolitaireJS.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static final boolean isInterfaceLandscape() {
		return SolitaireJS.getContext().getResources()
					   .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static final void sendEmail(final String email, final String subject, final String body) {
		try {
			Uri uri = Uri.parse("mailto:" + email);
			Intent emailIntent = new Intent(Intent.ACTION_VIEW, uri);
			// The version code is appended to the subject, e.g. "Help" with versionCode 12 becomes
			// "Help(Android 12)". Any failure, including no mail app, is printed and ignored.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject + "(Android " + getGameActivity().getPackageManager()
																					   .getPackageInfo(getGameActivity().getPackageName(),
																							   0).versionCode + ")");
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);
			getGameActivity().startActivity(emailIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void openEmailAccount() {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_EMAIL);
		// Opens a chooser among email-category apps; unlike sendEmail, nothing is caught here.
		getGameActivity().startActivity(Intent.createChooser(intent, "Choose.."));
	}

	public static final void rateApp() {
		SolitaireJS.app.rateApp();
	}

	public static final void addNotification(int id, int seconds, String title, String text) {
		Log.e(TAG, "addNotification");
		// An interval of 0 marks a one-shot record.
		addNotifyRec(id, seconds, title, text, 0);
	}

	public static final void addRepeatNotification(int id, int seconds, String title, String text,
										   int intervalSeconds) {
		Log.e(TAG, "addRepeatNotification");
		addNotifyRec(id, seconds, title, text, intervalSeconds);
	}

	/**
	 * Duplicate ids stay as separate records; because scheduling replaces unique work by id, the
	 * last record added for an id wins.
	 */
	private static void addNotifyRec(int id, int seconds, String title, String text, int intervalSeconds) {
		NotifyRec rec = new NotifyRec();
		rec.id = id;
		rec.seconds = seconds;
		rec.title = title;
		rec.text = text;
		rec.intervalSeconds = intervalSeconds;
		notifyList.add(rec);
	}

	public static final void cancelAllLocalNotificationsNew() {
		try {
			AlarmHelper.getInstance().cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void beginScheduleNotification() {
		notifyList.clear();
	}

	/**
	 * Schedules the batch added since beginScheduleNotification; a tap on any of them counts as a
	 * launch from it.
	 */
	public static final void endScheduleNotification() {
		for (NotifyRec rec : notifyList) {
			// Launch flag 1 is positive, so every job marks its notification as a launch source.
			// The text goes in as the job's ALARM_TICKER value.
			AlarmHelper.getInstance().scheduleNotification(rec.id, rec.title, rec.text, rec.seconds, 1);
		}
		// Clearing here stops a second end call from scheduling the same batch again.
		notifyList.clear();
	}

	public static final void goUpdate(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getGameActivity().startActivity(intent);
	}

	public static final void setDeepLinkUrl(String url) {
		deepLinkUrl = url;
	}

	public static final String getDeepLinkUrl() {
		return deepLinkUrl;
	}

	// milliseconds since boot, including time spent in deep sleep
	public static final String getSystemUpTime() {
		return Long.toString(SystemClock.elapsedRealtime());
	}

	public static String getCountryCode() {
		// Region code of the default locale; empty when the locale has no country.
		return Locale.getDefault().getCountry();
	}

	public static final void setLaunchNotification(String msg)
   { 
		// Holds the JSON that SolitaireJS.onCreate built from the tapped notification, or an empty
		// string when its launch extras were incomplete.
		notifications= msg;
		
	}
	
	public static String getLaunchNotification()
    {
    	return notifications;
    }
	
	//stub implementations
	public static void initBannerAdFloor() {
	}

	public static void addAdFloor(String adFloor, int timeoutInSeconds) {
	}

	public static void addBannerAdFloor(String adFloor, int timeoutInSeconds) {
	}
	public static void initAD() {
	}
	public static String getAppPackageName() {
	        return ZenSDK.getAppPackageName();
	    }

	public static void initBanner(String admobId) {
	}

	    public static String getIP() {
	        return ZenSDK.getIp();
	    }

	    public static String GetDeviceModel() {
		return Build.MODEL;
	    }

	    public static String getDeviceCode() {
		// Returns the same model string as GetDeviceModel.
		return Build.MODEL;
	    }

	    public static String GetOSVersion() {
		return Build.VERSION.RELEASE;
	    }

	    public static String GetLanguage() {
	        return Locale.getDefault().getLanguage();
	    }
	    		

		public static String GetExternalStorageDirectory() {
			// Path of the primary shared storage, returned whatever state that storage is in.
			return Environment.getExternalStorageDirectory().getPath();
		}

		public static String GetAndroidId() {
			return ZenSDK.getAndroidId();
		}

		public static String getGaid() {
			return ZenSDK.getGaid();
		}

        public static final String getDeployPlatform() {
                // Fixed value, not read from AppConfig's platform.
                return "googleplay";
        }
        
        //on lockscreen
        public static void setLockScreenEnabled(boolean enabled) {
        	// Lock-screen calls only delegate to GameApplication, whose versions do nothing and
        	// report the config as not valid.
        	GameApplication.setLockScreenEnabled(enabled);
        }
        
        public static boolean isLockScreenConfigValid() {
                return GameApplication.isLockScreenConfigValid();
        }
        
        public static void showLockScreenSetting() {
                GameApplication.showLockScreenSetting();
        }
}
