package com.torreno.ad;

/**
 * Tells the game what happened to its ads; the engine's native library receives these calls.
 */
public class ZenInterstitialAdListener {
  public static native void onTryLoadAd(String adChannelName, String adUnitId);

  public static native void onLoadAdFailed(String adChannelName, String adUnitId, String error);

  public static native void onShowAdSucceeded(String adChannelName, int adShowFlag, String adUnitId, int[] cacheStatus);

  public static native void onShowAdFailed(String adChannelName, int adShowFlag);

  public static native void onClickAd(String adChannelName, String adUnitId);
}
