/*
 * Fixed values shared by the ad code: the invalid markers, the default cache rounds and interval,
 * and the channel names used in logs and reports.
 */
package com.brilano.zensdk;

public class ZenConstants {
	/**
	 * Controllers reset their held show flag to this value once the show's result has been
	 * reported.
	 */
	public static int getInvalidAdFlag() {
		return -1;
	}

	public static String getInvalidAdUnitId() {
		return "";
	}

	public static String getInvalidAdmobUnitId() {
		return "";
	}

	public static int getDefaultValueCacheRoundNum() {
		return 3;
	}

	// seconds
	public static int getDefaultValueCacheInterval() {
		return 5;
	}

	public static String getAdChannelNameBase() {
		return "base";
	}

	public static String getAdChannelNameAdmob() {
		return "admob";
	}

	public static String getAdChannelNameAdmobNoFloor() {
		return "admob_nofloor";
	}

	public static String getAdChannelNameFacebookNativeAd() {
		return "facebook_native";
	}

	public static String getAdChannelNameOneFacebookNativeAd() {
		return "one_facebook_native";
	}
}
