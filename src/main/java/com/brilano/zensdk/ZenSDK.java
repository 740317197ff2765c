/*
 * All state here is static and is set by Initialize and the Add and set methods. onBackPressed,
 * getAndroidId, getAppPackageName and getGaid read the stored activity, listener or context, so
 * Initialize has to run before any of them. Any thread can hand work to the main thread through
 * one Handler, either at once or after a delay.
 */
package com.brilano.zensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK side of the game's activity: it keeps what the app start hands it, hears the activity's
 * lifecycle, runs work on the main thread and answers the game's questions about the device.
 */
public class ZenSDK {
	private static final String TAG = "ZenSDK";
	/**
	 * The handler is bound to the main looper when the class loads, so posting works before
	 * Initialize and from any thread.
	 */
	private static final Handler s_mainHandler = new Handler(Looper.getMainLooper());

	private static Activity s_activity = null;
	private static ZenGameListener s_gameListener = null;
	private static Context s_context = null;
	private static ZenPaymentChannelManagerConfig s_paymentConfig = null;
	private static String s_fileProviderAuthority = null;
	/**
	 * The Add methods append, so adding the same provider twice keeps both copies.
	 */
	private static List<ITrackingProvider> s_trackingProviders = new ArrayList<ITrackingProvider>();
	private static List<ZenSocialSDKAdapter> s_socialManagers = new ArrayList<ZenSocialSDKAdapter>();

	public static void Initialize(Activity activity, ZenGameListener gameListener, Context context) {
		s_activity = activity;
		s_gameListener = gameListener;
		s_context = context;
		ZenLog.print(TAG, "Initialize");
	}

	public static void AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
		s_paymentConfig = config;
	}

	public static void setFileProviderAuthority(String authority) {
		s_fileProviderAuthority = authority;
	}

	public static void AddTrackingProviders(List<ITrackingProvider> providers) {
		s_trackingProviders.addAll(providers);
	}

	public static void AddSocialManagers(List<ZenSocialSDKAdapter> adapters) {
		s_socialManagers.addAll(adapters);
	}

	/**
	 * The lifecycle callbacks from here down to onActivityResult only log.
	 */
	public static void onCreate(Bundle savedInstanceState) {
		ZenLog.print(TAG, "onCreate");
	}

	public static void onStart() {
		ZenLog.print(TAG, "onStart");
	}

	public static void onStop() {
		ZenLog.print(TAG, "onStop");
	}

	public static void onResume() {
		ZenLog.print(TAG, "onResume");
	}

	public static void onPause() {
		ZenLog.print(TAG, "onPause");
	}

	public static void onDestory() {
		ZenLog.print(TAG, "onDestory");
	}

	public static void onNewIntent(Intent intent) {
		ZenLog.print(TAG, "onNewIntent");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZenLog.print(TAG, "onActivityResult (request: " + requestCode + ", result: " + resultCode + ")");
	}

	/**
	 * Back ends the game: the game is told first, then the activity finishes.
	 */
	public static void onBackPressed() {
		ZenLog.print(TAG, "onBackPressed");
		// The game is told before the activity finishes; both fields come from Initialize, and
		// calling this before Initialize throws a NullPointerException.
		s_gameListener.beforeProcessTerminate();
		s_activity.finish();
	}

	public static void AsyncRunOnUiThread(Runnable r) {
		// post always queues the runnable, even when called on the main thread, so r runs later
		// and never inline.
		s_mainHandler.post(r);
	}

	public static void AsyncRunOnUiThreadDelayed(Runnable r, long delayMillis) {
		// The delay is in milliseconds; callers multiply seconds by 1000L, so the product is
		// computed as a long.
		s_mainHandler.postDelayed(r, delayMillis);
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(s_context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppPackageName() {
		return s_context.getPackageName();
	}

	/**
	 * The first IPv4 address of this device that isn't a loopback one, or "" when it has none.
	 */
	public static String getIp() {
		try {
			// Interfaces and addresses are checked in the order the platform lists them, and the
			// first match wins; any exception is logged and leads to the same "" as finding no
			// match.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			ZenLog.print(TAG, "getIp failed: " + e);
		}
		return "";
	}

	/**
	 * The advertising id from Google Play services, or "" when they can't give it.
	 */
	public static String getGaid() {
		try {
			// Google Play services throws when this is called on the main thread; that exception,
			// like any other here, is logged and gives "".
			return AdvertisingIdClient.getAdvertisingIdInfo(s_context).getId();
		} catch (Exception e) {
			ZenLog.print(TAG, "getGaid failed: " + e);
			return "";
		}
	}
}
