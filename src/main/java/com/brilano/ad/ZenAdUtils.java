package com.brilano.ad;

/**
 * Tells the game about loaded and out-of-date ads; the engine's native library receives these calls.
 */
public class ZenAdUtils {
    public static native void doOnLoadAdSucceeded(String adChannelName, String adUnitId, int costTimeInMilliseconds);

    public static native void onReloadOutOfDateAds(String adChannelName, String adUnitId, int millisecondsSinceLoaded);
}
