package net.brilano;

import android.content.Context;

import java.util.HashMap;

/**
 * The app's settings, built once by GameApplication.createAppConfig.
 */
public class AppConfig {
	public enum Platform {
		GOOGLE_PLAY
	}

	public int appNameResId;
	public int facebookAppIdResId;
	public int notificationIconId;
	public String admobAppId;
	public boolean supportPayment;
	public String flurryId;
	public String androidPublicKey;
	public HashMap<String, String> adjustEventToken;

	private final Context context;
	private final Platform platform;

	public AppConfig(Context context, Platform platform) {
		this.context = context;
		this.platform = platform;
	}

	/**
	 * The Google Play store page of this package.
	 */
	public String getMarketUrl() {
		return "market://details?id=" + context.getPackageName();
	}
}
