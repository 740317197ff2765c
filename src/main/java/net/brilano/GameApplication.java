/*
 * Application subclass that builds the process-wide AppConfig on start and passes its notification
 * icon to AlarmHelper. The activity and the native-call helpers read GameApplication.appConfig,
 * which is only set once onCreate has run. The static rewarded-video, lock-screen and termination
 * hooks do nothing here, and isLockScreenConfigValid always returns false.
 */
package net.brilano;

import android.app.Activity;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.lorvetor.basic7.R;

import java.util.HashMap;

public class GameApplication extends MultiDexApplication {
    public static AppConfig appConfig;

    public AppConfig createAppConfig() {
        AppConfig config = new AppConfig(this.getApplicationContext(), AppConfig.Platform.GOOGLE_PLAY);
        config.appNameResId = R.string.app_name;
        config.facebookAppIdResId = R.string.facebook_app_id;
        config.notificationIconId = R.drawable.notify_icon;
        config.admobAppId = "YOUR_ADMOB_APP_ID";
        config.supportPayment = true;
        config.flurryId = "YOUR_FLURRY_API_KEY";

        config.androidPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
        // Maps an event name to its token; SolitaireJS hands this map to the Adjust tracking
        // provider.
        config.adjustEventToken = new HashMap<String, String>();
        config.adjustEventToken.put("Purchase", "YOUR_ADJUST_EVENT_TOKEN");
        return config;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appConfig must be assigned before the next line reads its icon id.
        GameApplication.appConfig = createAppConfig();
        AlarmHelper.getInstance().init(this, appConfig.notificationIconId);
        Log.e("Solitaire World", "App onCreate");
    }

    public static void InitRewardedVideo(Activity context){

    }

    public static void InitLockScreen(Activity context){

    }

    public static void beforeProcessTerminate(Activity context)
    {}

    public static void setLockScreenEnabled(boolean enabled) {

    }

    public static boolean isLockScreenConfigValid() {
        return false;
    }

    public static void showLockScreenSetting() {
    }
}
