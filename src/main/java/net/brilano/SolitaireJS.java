/*
 * Main game activity that hosts the cocos2d-x GL view and forwards lifecycle events to ZenSDK.
 * onCreate stores the activity in the static app field and initializes mobile ads. It then records
 * a tapped notification's extras as a JSON string in ZNativeUtil. Unless a saved state follows a
 * completed setup, it also sets up ZenSDK with the payment, tracking and social channels built by
 * the helper methods. Each resume cancels pending local notifications, and destroying the activity
 * ends the process. rateApp and runOnJavaThread post their work to one shared static handler.
 */
package net.brilano;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.prirovik.libzensdkjs.JSZenSystemService;
import com.brilano.ad.ZenAdManager;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.facebook.ZenSocialSDKAdapterConfigFacebook;
import com.brilano.social.facebook.ZenSocialSDKFacebook;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.codechimp.apprater.AppRater;

public class SolitaireJS extends Cocos2dxActivity implements ZenGameListener {
	/**
	 * Set in onCreate and read by ZNativeUtil; null until the first onCreate.
	 */
	public static SolitaireJS app;

	private static final String TAG = "Solitaire JS";
	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class.
	 */
	static Handler mHandler = new Handler();
	/**
	 * Static, so it outlives activity recreation within one process but resets when the process
	 * restarts.
	 */
	private static boolean isInitialized = false;
	/**
	 * Starts undefined, so the first configuration change with a defined orientation notifies the
	 * ad manager.
	 */
	private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		super.onConfigurationChanged(newConfig);
		// notify the ad manager when the orientation changes
		if (mLastOrientation != newConfig.orientation) {
			mLastOrientation = newConfig.orientation;
			ZenAdManager.getInstance().onOrientationChanged();
		}

	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		Log.e(TAG, "onCreate");
		app = this;

		// Reads appConfig, which the application's onCreate set before any activity was created.
		MobileAds.initialize(this.getApplicationContext(), GameApplication.appConfig.admobAppId);

		Intent activityIntent = getIntent();
		if (activityIntent != null) {
			Bundle intentExtras = activityIntent.getExtras();
			if (intentExtras != null) {
				String tid = intentExtras.getString("extra_tid");
				String notificationTime = intentExtras.getString("extra_notificationTime");
				String launchTime = intentExtras.getString("extra_launchTime");
				String isLaunchFromThis = intentExtras.getString("extra_isLaunchFromThis");
				// All four extras are needed. Example: tid 7, notificationTime 100, launchTime
				// 200, isLaunchFromThis true gives
				// {"tid":"7","notificationTime":"100","launchTime":"200","isLaunchFromThis":"true"};
				// if any extra is missing the stored value is reset to empty.
				if (tid != null && notificationTime != null && launchTime != null && isLaunchFromThis != null) {

					String notifications = "{";
					notifications = notifications + "\"tid\":\"" + tid + "\",";
					notifications = notifications + "\"notificationTime\":\"" + notificationTime + "\",";
					notifications = notifications + "\"launchTime\":\"" + launchTime + "\",";
					notifications = notifications + "\"isLaunchFromThis\":\"" + isLaunchFromThis + "\"}";
					ZNativeUtil.setLaunchNotification(notifications);
				} else {
					ZNativeUtil.setLaunchNotification("");
				}
			} else {
				// With no extras the stored launch notification keeps whatever it already held in
				// this process.
				Log.e(TAG, "extras is null");
			}
		} else {
			Log.e(TAG, "intent is null");
		}

		Log.d(TAG, "b == null: " + (b == null) + ", isInitialized:" + isInitialized);
		// A saved bundle alone is not enough to skip setup: after the process is restored, b is
		// non-null but isInitialized is false again, so setup still runs.
		if (b != null && isInitialized) {
			// already initialized; do not re-initialize on a configuration change
		} else {
			try {
				ZenSDK.Initialize(this, this, this);

				if (GameApplication.appConfig.supportPayment) {
					ZenPaymentChannelManagerConfig paymentConfig = CreateZenPaymentChannelManagerConfig();
					if (paymentConfig != null) {
						ZenSDK.AddPaymentChannelsFromConfig(paymentConfig);
					}
				}

				ZenSDK.setFileProviderAuthority(getPackageName());
				ZenSDK.AddTrackingProviders(CreateTrackingProviders());
				ZenSDK.AddSocialManagers(CreateSocialAdapter());
				AppRater.app_launched(this, GameApplication.appConfig.getMarketUrl());
				GameApplication.InitRewardedVideo(this);

				ZenSDK.onCreate(b);
				JSZenSystemService.init(this);
				// Reached only if every step above succeeded; an exception leaves it false, so the
				// next creation tries the setup again.
				isInitialized = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
		}

        // Runs on every creation, including recreations that skip the SDK setup.
        GameApplication.InitLockScreen(this);
	}

	/**
	 * Returns null when no public key is set, so onCreate adds no payment channel. Otherwise it
	 * holds one selected Google Play channel with the device's Android id.
	 */
	protected ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig() {
		if (GameApplication.appConfig.androidPublicKey == null)
			return null;

		ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
		config.enable = true;
		config.context = this;

		ZenPaymentChannelConfigGooglePlay GOOGLE_PLAY = new ZenPaymentChannelConfigGooglePlay();
		GOOGLE_PLAY.google_public_key = GameApplication.appConfig.androidPublicKey;
		GOOGLE_PLAY.device_id = ZenSDK.getAndroidId();
		GOOGLE_PLAY.selected = true;

		config.AddChannelConfig(GOOGLE_PLAY);
		return config;
	}

	/**
	 * A missing meta-data bundle shows up as a NullPointerException and, like an unknown package,
	 * gives null.
	 */
	private String getManifestMetaDataString(String key) {
		try {
			String packageName = getPackageName();
			ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			return bundle.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return null;
	}

	/**
	 * The Adjust provider is built only when the manifest has a non-empty AdjustAppToken; a
	 * failure while building it is printed and gives null.
	 */
	private ITrackingProvider TryCreateAdjustTrackingProvider() {
		try {
			String AdjustAppToken = getManifestMetaDataString("AdjustAppToken");
			if (AdjustAppToken != null && AdjustAppToken.length() != 0) {
				return new AdjustTrackingProvider(this, GameApplication.appConfig.adjustEventToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns an empty list when no provider could be created.
	 */
	private List<ITrackingProvider> CreateTrackingProviders() {
		List<ITrackingProvider> providers = new ArrayList<ITrackingProvider>();

		// try to create AdjustTrackingProvider
		ITrackingProvider adjust = TryCreateAdjustTrackingProvider();
		if (adjust != null) {
			providers.add(adjust);
		}

		return providers;
	}

	/**
	 * The Facebook adapter is always included, set up with a default config and this activity.
	 */
	private List<ZenSocialSDKAdapter> CreateSocialAdapter() {
		List<ZenSocialSDKAdapter> adapters = new ArrayList<ZenSocialSDKAdapter>();

		ZenSocialSDKAdapter facebook = new ZenSocialSDKFacebook();
		facebook.init(new ZenSocialSDKAdapterConfigFacebook(), this);
		adapters.add(facebook);

		return adapters;
	}

	@Override
	public void runOnJavaThread(Runnable r) {
		mHandler.post(r);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		Log.v(TAG, "activity on start");
		super.onStart();
		try {
			ZenSDK.onStart();
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(TAG, e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "activity on stop");
		try {
			ZenSDK.onStop();
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(TAG, e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pending notifications with ids 1 to 16 are cancelled each time the activity resumes, so
		// the ones queued for the time away are dropped once the player returns.
		ZNativeUtil.cancelAllLocalNotificationsNew();
		try {
			Log.e(TAG, "Begin ZenSDK.onResume()");
			ZenSDK.onResume();
			Log.e(TAG, "End ZenSDK.onResume()");
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			ZenSDK.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZenSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void beforeProcessTerminate() {
        GameApplication.beforeProcessTerminate(this);
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "activity on destroy");
		try {
			super.onDestroy();
			ZenSDK.onDestory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if the SDK teardown threw, so closing the activity always ends the process.
		Cocos2dxHelper.terminateProcess();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			Log.e(TAG, "onNewIntent");
			super.onNewIntent(intent);
			// Later getIntent calls then see this intent; the launch-notification extras are
			// parsed only in onCreate, not here.
			setIntent(intent);
			ZenSDK.onNewIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity is not finished here; back handling
		// is left to ZenSDK.
		ZenSDK.onBackPressed();
	}

	public void rateApp() {
		// Posted to the shared handler; if no app can open the market URL, the error is printed
		// and ignored.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GameApplication.appConfig.getMarketUrl())));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
